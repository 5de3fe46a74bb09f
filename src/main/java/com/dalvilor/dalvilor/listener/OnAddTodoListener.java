/*
 * A single no-argument callback fired when adding a to-do is requested.
 */
package com.dalvilor.dalvilor.listener;

public interface OnAddTodoListener {
    void onAddTodoClick();
}
