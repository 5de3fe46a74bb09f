/*
 * String codes for kinds of status post; STUDY_GROUP is hyphenated, "study-group".
 */
package com.dalvilor.dalvilor.constant;

public class StatusType {

    public static final String STUDY_GROUP = "study-group";

    public static final String TEXT = "text";

    public static final String IMAGE = "image";

    public static final String VIDEO = "video";
}
