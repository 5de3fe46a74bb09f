/*
 * Reports a position and its new checked state after a toggle.
 */
package com.dalvilor.dalvilor.listener;

public interface OnItemCheckedListener {
    void onChecked(int position, boolean isChecked);
}
