package com.dalvilor.dalvilor.pojo.response.user;

/**
 * Login reply: the API token, the Firebase custom token and the user.
 */
public class ResponseLogin {
    private String token;
    private String firebaseToken;
    private User user;

    public String getToken() {
        return token;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public User getUser() {
        return user;
    }
}
