/*
 * Reports a chosen dialog item and which numbered dialog sent it.
 */
package com.dalvilor.dalvilor.listener;

public interface DialogItemClickListener {
    void onItemSelected(String item, int dialogNo);
}
