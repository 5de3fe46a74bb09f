/*
 * Data holder for a chat group read from and written to Firebase Realtime Database, which needs
 * the public no-argument constructor and the getter/setter pairs to map it. Members are kept in a
 * map from string keys to GroupMember records, and the last-message fields hold a summary of the
 * latest message alongside creation data and a details object.
 */
package com.dalvilor.dalvilor.firebase.model;

import com.google.firebase.database.PropertyName;

import java.util.HashMap;

public class Group {
    String id;
    private int groupType;
    private String createdBy;
    private boolean personalChat;
    private HashMap<String, GroupMember> members;
    /**
     * Starts as an empty string rather than null, so a group read without this key still returns a
     * non-null value; the same holds for lastMsg.
     */
    private String lastMsgId = "";
    private String lastMsg = "";
    /**
     * Primitive longs read as 0 when the stored record lacks the key.
     */
    private long lastMsgTime;
    private long createdOn;
    private boolean isPublicGroup;
    private GroupDetails details;

    public Group() {
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }


    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public GroupDetails getDetails() {
        return details;
    }

    public void setDetails(GroupDetails details) {
        this.details = details;
    }

    public boolean isPersonalChat() {
        return personalChat;
    }

    public void setPersonalChat(boolean personalChat) {
        this.personalChat = personalChat;
    }

    /**
     * The annotation fixes the stored key as isPublicGroup; without it the mapper would derive
     * "publicGroup" from the accessor names. Getter and setter must carry the same name or reads
     * and writes would use different keys.
     */
    @PropertyName("isPublicGroup")
    public boolean isPublicGroup() {
        return isPublicGroup;
    }

    @PropertyName("isPublicGroup")
    public void setPublicGroup(boolean publicGroup) {
        isPublicGroup = publicGroup;
    }

    public HashMap<String, GroupMember> getMembers() {
        return members;
    }

    public void setMembers(HashMap<String, GroupMember> members) {
        this.members = members;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }
}
