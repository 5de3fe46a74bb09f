/*
 * Reports a menu click by the clicked item's integer id.
 */
package com.dalvilor.dalvilor.listener;

public interface OnMenuClickListener {
    void onMenuClick(int itemId);
}
