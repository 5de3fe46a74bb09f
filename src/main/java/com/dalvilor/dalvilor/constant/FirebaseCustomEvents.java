/*
 * Event name strings grouped by screen: home, schedule, notes, projects, chat and the post screen.
 * The string value is what gets recorded, not the field name. Most values repeat their field name
 * exactly, with two exceptions noted below. The fields are static but not final, so each value is
 * read at the time of use rather than inlined as a constant.
 */
package com.dalvilor.dalvilor.constant;

public class FirebaseCustomEvents {

        public static String HomeScreenPostNotesIconClick = "HomeScreenPostNotesIconClick";

        public static String HomeScreenPostPhotoIconClick = "HomeScreenPostPhotoIconClick";

        public static String HomeScreenPostStudyGroupIconClick = "HomeScreenPostStudyGroupIconClick";

        public static String HomeScreenLoad = "HomeScreenLoad";

        /**
         * Schedule events cover the plus button, the list screen load, the three plus-menu options
         * and the done buttons for event, course schedule and assignment.
         */
        public static String SchedulePlusButtonClick = "SchedulePlusButtonClick";

        public static String ScheduleListScreenLoad = "ScheduleListScreenLoad";

        public static String SchedulePlusOptionsEventButtonClick = "SchedulePlusOptionsEventButtonClick";

        public static String SchedulePlusOptionsClassScheduleButtonClick = "SchedulePlusOptionsClassScheduleButtonClick";

        public static String SchedulePlusOptionsAssignmentButtonClick = "SchedulePlusOptionsAssignmentButtonClick";

        public static String EventDoneButtonClick = "EventDoneButtonClick";

        public static String CourseScheduleDoneButtonClick = "CourseScheduleDoneButtonClick";

        public static String AssignmentDoneButtonClick = "AssignmentDoneButtonClick";

        /**
         * Notes events cover the plus button, the list screen load and the write and capture
         * options on the plus menu.
         */
        public static String NotesPlusButtonClick = "NotesPlusButtonClick";

        public static String NotesListScreenLoad = "NotesListScreenLoad";

        public static String NotesPlusButtonOptionWriteNoteButtonClick = "NotesPlusButtonOptionWriteNoteButtonClick";

        public static String NotesPlusButtonOptionCaptureNoteButtonClick = "NotesPlusButtonOptionCaptureNoteButtonClick";

        /**
         * Project events cover the plus button, the list load, adding a deliverable and the done
         * button.
         */
        public static String ProjectPlusButtonClick = "ProjectPlusButtonClick";

        public static String ProjectListScreenLoad = "ProjectListScreenLoad";

        public static String DeliverablePlusButtonClick = "DeliverablePlusButtonClick";

        public static String ProjectDoneButtonClick = "ProjectDoneButtonClick";

        /**
         * The recorded value is "NotesDoneButtonClick", not the field name, so searches for the
         * field name will not find it in recorded data.
         */
        public static String WriteNotesDoneButtonClick= "NotesDoneButtonClick";

        public static String CaptureNotesDoneButtonClick= "CaptureNotesDoneButtonClick";

        /**
         * Chat events cover the plus button, the list load and the send-message and create-group
         * options.
         */
        public static String ChatPlusButtonClick = "ChatPlusButtonClick";

        public static String ChatListScreenLoad = "ChatListScreenLoad";

        public static String ChatPlusButtonOptionSendMessageButtonClick = "ChatPlusButtonOptionSendMessageButtonClick";

        public static String ChatPlusButtonOptionCreateGroupButtonClick = "ChatPlusButtonOptionCreateGroupButtonClick";

        /**
         * Post-screen events cover the content-type icons, the post button, the audience choices
         * and the camera or gallery source.
         */
        public static String WhatsGoingOnScreenPostStudyGroupIconClick = "WhatsGoingOnScreenPostStudyGroupIconClick";

        public static String WhatsGoingOnScreenPostPhotoVideoIconClick = "WhatsGoingOnScreenPostPhotoVideoIconClick";

        public static String WhatsGoingOnScreenPostNotesIconClick = "WhatsGoingOnScreenPostNotesIconClick";

        public static String WhatsGoingOnScreenPostButtonClick = "WhatsGoingOnScreenPostButtonClick";

        public static String WhatsGoingOnScreenSelectCourseClick = "WhatsGoingOnScreenSelectCourseClick";

        public static String WhatsGoingOnScreenPublicClick = "WhatsGoingOnScreenPublicClick";

        public static String WhatsGoingOnScreenFriendsClick = "WhatsGoingOnScreenFriendsClick";

        public static String WhatsGoingOnScreenOnlyMeClick = "WhatsGoingOnScreenOnlyMeClick";

        public static String WhatsGoingOnScreenPostPhotoVideoCameraClick = "WhatsGoingOnScreenPostPhotoVideoCameraClick";

        public static String WhatsGoingOnScreenPostPhotoVideoGalleryClick = "WhatsGoingOnScreenPostPhotoVideoGalleryClick";

        /**
         * The field name starts lower case, but the value starts with an upper-case W, consistent
         * with the other post-screen events.
         */
        public static String whatsGoingOnScreenLoad = "WhatsGoingOnScreenLoad";

}
