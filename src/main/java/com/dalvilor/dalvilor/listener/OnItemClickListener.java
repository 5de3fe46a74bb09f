/*
 * Reports a clicked item only by its integer position.
 */
package com.dalvilor.dalvilor.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
