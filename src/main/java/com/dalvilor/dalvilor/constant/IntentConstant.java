/*
 * Key strings used when passing values between screens. A sender and a receiver agree only if both
 * use the same constant, since lookups match the string value itself. Most values are lower-case
 * snake case, with the exceptions noted below.
 */
package com.dalvilor.dalvilor.constant;

public class IntentConstant {

    public static final String POSITION = "position";

    public static final String FILE_PATH = "file_path";

    public static final String VIEW = "view";

    public static final String ADD = "add";

    public static final String NAME = "name";

    public static final String TYPE = "type";

    public static final String EMAIL = "email";

    public static final String NUMBER = "number";

    public static final String COURSE_ID = "course_id";

    public static final String CONTEXT_SCOPE = "context_scope";

    public static final String IMPORT = "import";

    /**
     * "notes" is also the value of MessageType.TimpliObjectType.NOTES.
     */
    public static final String NOTES = "notes";

    public static final String SHOW_WARNING = "show_warning";

    public static final String ID = "id";

    /**
     * This is the same "edit" value as ActionConstant.EDIT.
     */
    public static final String EDIT = "edit";

    /**
     * The value is "post_action", which differs from the field name ACTION.
     */
    public static final String ACTION = "post_action";

    public static final String EMAILS = "emails";

    public static final String GROUP_DATA = "group_data";

    public static final String COURSE_NAME = "course_name";

    public static final String TITLE = "title";

    public static final String DESC = "desc";

    public static final String DATE = "date";

    public static final String COUNT = "count";

    public static final String THROUGH_ME = "through_me";

    /**
     * The value is "log_invite", with no trace of the word "INVENT" from the field name.
     */
    public static final String LOG_INVITE_INVENT = "log_invite";

    public static final String PROJECT_TITLE = "project_title";

    public static final String DOC = "doc";

    public static final String THUMBNAIL = "thumbnail";

    public static final String VIDEO_URL = "video_url";

    public static final String IMAGE_URL = "image_url";

    public static final String ACTION_TYPE = "action_type";

    public static final String SHARE_NOTE = "share_note";

    public static final String WEBVIEW_URL = "webview_url";

    public static final String IS_ME_OWNER = "is_me_owner";

    public static final String SHARE_PHOTO = "share_photo";

    /**
     * "image" is also the value of StatusType.IMAGE.
     */
    public static final String IMAGE = "image";

    public static final String LAUNCH_KEYBOARD = "launch_keyboard";

    public static final String SHARE_STUDY_GROUP = "share_study_group";

    /**
     * This value and GROUP_ID are camel case ("projectId", "groupId"), unlike the snake-case keys
     * here, so they must be written exactly this way.
     */
    public static final String PROJECT_ID = "projectId";

    public static final String GROUP_ID = "groupId";

    public static final String MOBILE = "mobile";

    public static final String NAMES = "names";

    public static final String SUBSCRIBE_COURSE = "subscribe_course";

    public static final String EDIT_LOCALLY = "edit_locally";

    public static final String COUNTRY_CODE = "country_code";
}
