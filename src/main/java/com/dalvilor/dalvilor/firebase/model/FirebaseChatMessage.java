/*
 * Plain bean that the Firebase Realtime Database client fills and reads through its public getters
 * and setters, which are matched to the property names of each message node. Text, media, location
 * and the attached object share one shape; a given message sets only some of these fields.
 * Properties missing from a node keep their Java defaults: null for objects, 0 for numbers.
 */
package com.dalvilor.dalvilor.firebase.model;

import com.dalvilor.dalvilor.pojo.TimpliObject;

/**
 * Firebase Realtime Database model for one chat message under messages/{groupId}.
 */
public class FirebaseChatMessage {
    private String message;
    /**
     * Null for plain text; otherwise one of the MessageType values.
     */
    private String messageType;
    private String url;
    private String thumbnail;
    /**
     * A primitive long, so a node without this key reads back as 0 rather than null.
     */
    private long createdOn;
    private String sentBy;
    private String sentByName;
    /**
     * Nested object, stored as a child node of the message and mapped through TimpliObject's own
     * properties.
     */
    private TimpliObject timpliObject;
    /**
     * Latitude and longitude are primitives, so a message with no location reads back as 0.0, 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * Stored as a String, so the value is kept exactly as written and is not a number the code can
     * compare or sum.
     */
    private String fileSize;

    /**
     * The public no-arg constructor is required by the Firebase deserializer.
     */
    public FirebaseChatMessage() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public String getSentBy() {
        return sentBy;
    }

    public void setSentBy(String sentBy) {
        this.sentBy = sentBy;
    }

    public String getSentByName() {
        return sentByName;
    }

    public void setSentByName(String sentByName) {
        this.sentByName = sentByName;
    }

    public TimpliObject getTimpliObject() {
        return timpliObject;
    }

    public void setTimpliObject(TimpliObject timpliObject) {
        this.timpliObject = timpliObject;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
