/*
 * String action names for content changes, uploads, navigation targets and screen modes such as
 * info-only or people-only search. Code that shares one of these names matches by string value, so
 * two constants with equal values are interchangeable wherever they meet.
 */
package com.dalvilor.dalvilor.constant;

public class ActionConstant {

    public static final String ACTION_LIKE_CHANGED = "like_changed";

    public static final String ACTION_COMMENT_ADDED = "comment_Added";

    public static final String ACTION_VIEW = "view_increased";

    public static final String ACTION_TODAY = "today";

    public static final String ACTION_UPLOAD_STATUS = "upload_status";

    public static final String ACTION_GROUP_CREATED = "group_created";

    public static final String ACTION_UPLOAD_NOTES = "upload_notes";

    public static final String ACTION_FRIENDS_LOADED = "friends_loaded";

    /**
     * This value, "chat", equals NotificationClickActions.CHAT, so a comparison by value cannot
     * tell the two apart.
     */
    public static final String NAVIGATE_TO_CHAT = "chat";

    public static final String NAVIGATE_TO_USER = "user";

    public static final String ACTION_EVENT_UPDATED = "event_updated";

    public static final String ACTION_PROFILE_IMAGE_UPDATED = "profile_image_updated";

    public static final String SHOW_INFO_ONLY = "show_info_only";

    public static final String SEARCH_PEOPLE_ONLY = "search_people_only";

    public static final String SEARCH_NOTES_ONLY = "search_notes_only";

    public static final String LOAD_SIGN_UP = "signup";

    /**
     * This value is the same "edit" as IntentConstant.EDIT.
     */
    public static final String EDIT = "edit";

    public static final String ADD_TODO = "add_todo";

}
