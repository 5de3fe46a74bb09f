/*
 * Per-member state inside a group, mapped by Firebase through the no-argument constructor and
 * getter/setter pairs. It holds several boolean flags (muted, cleared, deleted, typing, admin,
 * favorite, exited), an int clear counter, the member id, start and end message positions with the
 * end message's text and time, and an unread count. Most boolean keys are pinned with PropertyName
 * so their stored names keep the "is" prefix.
 */
package com.dalvilor.dalvilor.firebase.model;

import com.google.firebase.database.PropertyName;

public class GroupMember {
    private boolean muteNotification;
    private boolean clearChatList;
    private boolean isChatDeleted;
    private boolean isTyping;
    private boolean isAdmin;
    private boolean isFavorite;
    private boolean isExited;
    /**
     * Stored as an int, unlike the boolean flags around it; it reads as 0 when absent.
     */
    private int clearAll;

    private String id;
    /**
     * The message position and text fields default to empty strings, so readers of a member stored
     * without these keys get "" instead of null.
     */
    private String startMessageIndex = "";
    private String endMessageIndex = "";
    private String endMessageText = "";
    private long endMessageTime;
    private int unreadBadges;

    public GroupMember() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Pins the key to "clearChatList"; the getter and setter must both carry this name so reading
     * and writing use the same key.
     */
    @PropertyName("clearChatList")
    public boolean isClearChatList() {
        return clearChatList;
    }

    @PropertyName("clearChatList")
    public void setClearChatList(boolean clearChatList) {
        this.clearChatList = clearChatList;
    }

    /**
     * Without this annotation the mapper would turn isChatDeleted() into the key "chatDeleted";
     * the annotation keeps the stored key equal to the field name, and the same applies to the
     * other "is" flags below.
     */
    @PropertyName("isChatDeleted")
    public boolean isChatDeleted() {
        return isChatDeleted;
    }

    @PropertyName("isChatDeleted")
    public void setChatDeleted(boolean chatDeleted) {
        isChatDeleted = chatDeleted;
    }

    @PropertyName("isTyping")
    public boolean isTyping() {
        return isTyping;
    }

    @PropertyName("isTyping")
    public void setTyping(boolean typing) {
        isTyping = typing;
    }

    @PropertyName("isAdmin")
    public boolean isAdmin() {
        return isAdmin;
    }

    @PropertyName("isAdmin")
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    @PropertyName("isFavorite")
    public boolean isFavorite() {
        return isFavorite;
    }

    @PropertyName("isFavorite")
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    @PropertyName("isExited")
    public boolean isExited() {
        return isExited;
    }

    @PropertyName("isExited")
    public void setExited(boolean exited) {
        isExited = exited;
    }

    /**
     * No annotation here, so the key comes from the accessor names and is stored as
     * "muteNotification".
     */
    public boolean isMuteNotification() {
        return muteNotification;
    }

    public void setMuteNotification(boolean muteNotification) {
        this.muteNotification = muteNotification;
    }

    public int getClearAll() {
        return clearAll;
    }

    public void setClearAll(int clearAll) {
        this.clearAll = clearAll;
    }

    /**
     * Reads as 0 when the stored member has no unreadBadges key.
     */
    public int getUnreadBadges() {
        return unreadBadges;
    }

    public void setUnreadBadges(int unreadBadges) {
        this.unreadBadges = unreadBadges;
    }

    public String getStartMessageIndex() {
        return startMessageIndex;
    }

    public void setStartMessageIndex(String startMessageIndex) {
        this.startMessageIndex = startMessageIndex;
    }

    public String getEndMessageIndex() {
        return endMessageIndex;
    }

    public void setEndMessageIndex(String endMessageIndex) {
        this.endMessageIndex = endMessageIndex;
    }

    public String getEndMessageText() {
        return endMessageText;
    }

    public void setEndMessageText(String endMessageText) {
        this.endMessageText = endMessageText;
    }

    public long getEndMessageTime() {
        return endMessageTime;
    }

    public void setEndMessageTime(long endMessageTime) {
        this.endMessageTime = endMessageTime;
    }
}
