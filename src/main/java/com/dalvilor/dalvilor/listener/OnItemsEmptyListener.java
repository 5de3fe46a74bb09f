/*
 * A no-argument callback signalling that a set of items is empty.
 */
package com.dalvilor.dalvilor.listener;

public interface OnItemsEmptyListener {
    void onEmpty();
}
