package com.dalvilor.dalvilor.pojo.response;

/**
 * One invited contact and its status: already_invited, timpli_member or timpli_friend.
 * friendRequestSent and reminded are also set on the client after the matching call.
 */
public class InviteModel {
    private String name;
    private String email;
    private String status;
    private String userId;
    private boolean firstInviter;
    private boolean friendRequestSent;
    private boolean reminded;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFirstInviter() {
        return firstInviter;
    }

    public boolean isFriendRequestSent() {
        return friendRequestSent;
    }

    public void setFriendRequestSent(boolean friendRequestSent) {
        this.friendRequestSent = friendRequestSent;
    }

    public boolean isReminded() {
        return reminded;
    }

    public void setReminded(boolean reminded) {
        this.reminded = reminded;
    }
}
