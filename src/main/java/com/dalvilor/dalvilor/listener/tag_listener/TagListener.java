/*
 * A single callback naming the tag string that was removed.
 */
package com.dalvilor.dalvilor.listener.tag_listener;

public interface TagListener {
    void onTagRemoved(String removedTag);
}
