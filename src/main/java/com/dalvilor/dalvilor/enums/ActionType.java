/*
 * String constants naming kinds of action: event creation, study group, status and note sharing.
 */
package com.dalvilor.dalvilor.enums;

public class ActionType {
    public static final String EVENT = "CreateEvent";
    public static final String STUDY_GROUP = "StudyGroup";
    public static final String STATUS = "Status";
    public static final String SHARE_NOTE = "ShareNote";
}
