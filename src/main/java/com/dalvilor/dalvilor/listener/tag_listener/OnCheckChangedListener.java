/*
 * Reports a tag's new checked state together with the tag string.
 */
package com.dalvilor.dalvilor.listener.tag_listener;

public interface OnCheckChangedListener {
    void onCheckChanged(boolean isChecked, String tag);
}
