/*
 * Callbacks for accepting or rejecting a user's request at a list position.
 */
package com.dalvilor.dalvilor.listener;

public interface FriendRequestListener {
    void onAccept(String userId, int position);
    void onReject(String userId, int position);
}
