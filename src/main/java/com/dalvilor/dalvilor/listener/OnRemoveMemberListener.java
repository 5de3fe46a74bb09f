/*
 * Reports a member removal with its list position, the member's id and name.
 */
package com.dalvilor.dalvilor.listener;

public interface OnRemoveMemberListener {
    void onRemove(int position, String id, String name);
}
