/*
 * String constants for a person's relation: friend, member, or already invited.
 */
package com.dalvilor.dalvilor.enums;

public class FriendStatus {
    public static final String TIMPLI_FRIEND = "timpli_friend";
    public static final String TIMPLI_MEMBER = "timpli_member";
    public static final String ALREADY_INVITED = "already_invited";
}
