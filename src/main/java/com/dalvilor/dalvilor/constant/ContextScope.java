/*
 * String values naming who an item is scoped to: friends, acadmates, courses, a group, only the
 * user, or a set of selected users.
 */
package com.dalvilor.dalvilor.constant;

public class ContextScope {

    public static final String FRIENDS = "friends";

    public static final String ACADMATES = "acadmates";

    public static final String COURSES = "courses";

    public static final String GROUP = "group";

    public static final String ONLY_ME = "onlyMe";

    public static final String SELECTED_USERS = "selectedUsers";
}
