/*
 * Plain mutable holder that MessageTabFragment fills from a group snapshot and passes to the row's
 * bindItem and to the chat opener. Only getTimeSpan computes anything: it formats the stored time
 * through DateUtil.
 */
package com.dalvilor.dalvilor.chat;

import com.dalvilor.dalvilor.utils.DateUtil;

/**
 * One chat of the chat list: a group, or a personal chat shown under the other user's name.
 */
public class MessageTabListItem {
    private String id;
    private String name;
    private String recentMessage;
    private String thumbnailUrl;
    private String recipientId;
    /**
     * The list's sort key: the group's last message time, or the member's end message time once
     * the member has exited.
     */
    private long time;
    /**
     * The current user's unread badge count; any value above zero turns on the home badge dot.
     */
    private int count;
    /**
     * Set only by the status listener and carried over when a row is replaced; building an item
     * from a group leaves it false.
     */
    private boolean online;
    private boolean groupChat;
    /**
     * Copied from the group and passed to ChatMessageUtil.getSubTitle when the chat is opened.
     */
    private int groupType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecentMessage() {
        return recentMessage;
    }

    public void setRecentMessage(String recentMessage) {
        this.recentMessage = recentMessage;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    /**
     * Returns a boxed Long so that callers can use compareTo, as the list's newest-first sort
     * does.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeSpan() {
        return DateUtil.getRelativeTimeSpanStringForChat(time);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isGroupChat() {
        return groupChat;
    }

    public void setGroupChat(boolean groupChat) {
        this.groupChat = groupChat;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
