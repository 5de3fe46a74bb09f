/*
 * String codes for what a notification refers to: unfriending, chat, feed activity, deliverable
 * changes, account updates, friend requests and note updates.
 */
package com.dalvilor.dalvilor.constant;

public class NotificationClickActions {

    public static final String UN_FRIEND = "unfriended";

    public static final String CLICK_ACTION = "click_action";

    /**
     * The value "chat" equals ActionConstant.NAVIGATE_TO_CHAT.
     */
    public static final String CHAT = "chat";

    public static final String FEED_CREATED = "feed_created";

    public static final String FEED_COMMENTED = "feed_commented";

    public static final String FEED_LIKED = "feed_liked";

    public static final String DELIVERABLE_ADDED = "deliverable_added";

    public static final String DELIVERABLE_EDITED = "deliverable_edited";

    public static final String DELIVERABLE_DELETED = "deliverable_deleted";

    public static final String EMAIL_CHANGED = "email_changed";

    public static final String PROFILE_UPDATED = "profile_updated";

    public static final String AVATAR_UPDATED = "avatar_updated";

    public static final String FRIEND_REQUEST_RECEIVED = "friend_request_received";

    /**
     * The value is "friend_accepted", without the "request" that appears in the field name.
     */
    public static final String FRIEND_REQUEST_ACCEPTED = "friend_accepted";

    public static final String NOTE_UPDATED = "note_updated";

}
