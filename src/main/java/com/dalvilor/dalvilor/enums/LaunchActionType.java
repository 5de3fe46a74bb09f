/*
 * String constants naming launch action formats: HTML, URL, media message, text message, or text
 * plus media.
 */
package com.dalvilor.dalvilor.enums;

public class LaunchActionType {
    public static final String HTML = "html";
    public static final String URL = "url";
    public static final String MEDIA = "media-message";
    public static final String TEXT = "text-message";
    public static final String TEXT_AND_MEDIA = "text-and-media";
}
