/*
 * Constants without labels that tell personal chats, group chats and study groups apart.
 */
package com.dalvilor.dalvilor.enums;

public enum GroupType {
    PERSONAL_CHAT,
    GROUP_CHAT,
    STUDY_GROUP
}
