/*
 * A no-argument callback for a key-down press event.
 */
package com.dalvilor.dalvilor.listener;

public interface OnKeyDownPressedListener {
    void onKeyDownPressed();
}
