/*
 * String constants marking a launch message as one-time or persistent.
 */
package com.dalvilor.dalvilor.enums;

public class LaunchMessageType {
    public static final String ONE_TIME = "one-time";
    public static final String PERSISTENST = "persistent";
}
