/*
 * A no-argument callback asking the receiver to load further items.
 */
package com.dalvilor.dalvilor.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
