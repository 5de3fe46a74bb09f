/*
 * String codes for chat message kinds: content types such as text, picture and location, plus
 * system entries for joining, creating, updating, leaving or being removed from a group. The
 * nested TimpliObjectType holds the codes for attached objects, which the schedule view holders
 * match exactly to pick icons and colours.
 */
package com.dalvilor.dalvilor.constant;

public class MessageType {

    public static final String TEXT = "text";

    public static final String PICTURE = "picture";

    public static final String VIDEO = "video";

    public static final String DOCUMENT = "document";

    public static final String LINK = "link";

    /**
     * This marks a message that carries an attached object whose kind is one of TimpliObjectType's
     * values.
     */
    public static final String TIMPLI_OBJECT = "timpliobject";

    public static final String LOCATION = "location";

    public static final String JOIN_GROUP = "join_in_group";

    public static final String CREATE_GROUP = "created_group";

    public static final String ADDED_IN_GROUP = "add_in_group";

    public static final String UPDATE_ICON_OR_NAME = "update_in_group";     // Update icon or group name

    public static final String EXIT_GROUP = "exit_group";

    public static final String REMOVED_FROM_GROUP = "removed_from_group";

    /**
     * This is separate from CREATE_GROUP ("created_group"), so code that checks for group creation
     * has to test both values.
     */
    public static final String CREATE_STUDY_GROUP = "created_study_group";

    public static class TimpliObjectType {

        public static final String COURSE = "course";

        public static final String EVENT = "event";

        /**
         * The value is "class_schedule" rather than "class"; the schedule view holders' switch
         * cases match this exact string.
         */
        public static final String CLASS = "class_schedule";

        public static final String PROJECT = "project";

        public static final String DELIVERABLE = "deliverable";

        public static final String NOTES = "notes";

        public static final String ASSIGNMENT = "assignment";
    }

}
