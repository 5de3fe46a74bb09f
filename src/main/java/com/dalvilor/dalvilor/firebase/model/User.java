package com.dalvilor.dalvilor.firebase.model;

/**
 * Firebase Realtime Database model of users/{uid}, which the backend writes at sign-in.
 */
public class User {
    private String name;
    /**
     * Null when the account no longer exists.
     */
    private String username;
    private String photourl;

    /**
     * The public no-arg constructor is required by the Firebase deserializer.
     */
    public User() {
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getPhotourl() {
        return photourl;
    }
}
