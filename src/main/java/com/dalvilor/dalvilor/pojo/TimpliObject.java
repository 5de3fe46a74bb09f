package com.dalvilor.dalvilor.pojo;

/**
 * An event, course or note shared in a chat message: its id, name and type. Firebase maps it as
 * a bean, so it keeps a no-arg constructor and public accessors.
 */
public class TimpliObject {
    private String objectId;
    private String objectName;
    private String objectType;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }
}
