/*
 * A response model that carries a status message and a User payload together with relationship
 * flags (already friends, request sent, request received) and two counts, one for friends and one
 * for notes. Every field is private and reached only through the getters and setters here. These
 * read and write the fields directly with no checks, so any mix of flags can be set and no call
 * order is needed.
 */
package com.dalvilor.dalvilor.pojo.response.freinds;

import com.dalvilor.dalvilor.pojo.response.user.User;

public class ResponseUser {

    private boolean isFriend;

    public void setFriendRequestSent(boolean friendRequestSent) {
        this.friendRequestSent = friendRequestSent;
    }

    public boolean isHasRecievedFriendRequest() {
        return hasRecievedFriendRequest;
    }

    public void setHasRecievedFriendRequest(boolean hasRecievedFriendRequest) {
        this.hasRecievedFriendRequest = hasRecievedFriendRequest;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    private boolean friendRequestSent;
    private boolean hasRecievedFriendRequest;
    private int friendsCount;
    private int notesCount;

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public int getNotesCount() {
        return notesCount;
    }

    private String message;
    private User data;

    public boolean isFriendRequestSent() {
        return friendRequestSent;
    }

    /**
     * Reads the same field as isHasRecievedFriendRequest, so the two getters always return the
     * same value.
     */
    public boolean hasRecievedFriendRequest() {
        return hasRecievedFriendRequest;
    }

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
