/*
 * Holds one chat message for display: the ids of the message and its group, the text body or a
 * file url, the sender's id and name, the creation time and a type string. It also carries
 * optional payloads: a shared TimpliObject, coordinates and a file size. It holds no logic, only
 * accessors, so the code that builds it decides which fields are filled. The same getter and
 * setter pairs are used throughout.
 */
package com.dalvilor.dalvilor.pojo.response.chat;

import com.dalvilor.dalvilor.pojo.TimpliObject;

import java.util.Date;

/**
 * One chat message as the chat screen shows it, built from a Firebase message.
 */
public class ChatMessage {
    private String id;
    private String groupId;
    private String body;
    private String url;
    /**
     * getCreatedOn hands out this stored Date itself rather than a copy, so changing the returned
     * value changes the message.
     */
    private Date createdOn;
    private String sender;
    private String senderName;
    private String type;
    /**
     * This is left null unless the builder sets it; readers should check for null before using the
     * shared object.
     */
    private TimpliObject timpliObject;
    /**
     * lat and lng are primitive doubles, so a coordinate that was never set reads as 0.0 rather
     * than null.
     */
    private double lat;
    private double lng;
    private String fileSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TimpliObject getTimpliObject() {
        return timpliObject;
    }

    public void setTimpliObject(TimpliObject timpliObject) {
        this.timpliObject = timpliObject;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
