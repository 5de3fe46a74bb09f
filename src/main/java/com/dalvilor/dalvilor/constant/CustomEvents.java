/*
 * Two event names, spaces included, for the start and completion of inviting friends during
 * onboarding.
 */
package com.dalvilor.dalvilor.constant;

public class CustomEvents {

    public static final String ONBOARDING_INVITE_FRIENDS_START = "Onboarding Invite Friends Start";
    public static final String ONBOARDING_INVITE_FRIENDS_COMPLETE = "Onboarding Invite Friends Complete";

}
