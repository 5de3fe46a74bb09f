/*
 * Hands over an inserted link's title and its link text as strings.
 */
package com.dalvilor.dalvilor.listener;

public interface OnLinkInsertedListener {
    void onLinkInserted(String title, String link);
}
