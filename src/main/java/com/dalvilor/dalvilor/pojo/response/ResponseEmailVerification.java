/*
 * Read-only reply holding an email address and whether that address has been verified.
 */
package com.dalvilor.dalvilor.pojo.response;

public class ResponseEmailVerification {

    private String email;
    private boolean isEmailVerified;

    public String getEmail() {
        return email;
    }


    public boolean isEmailVerified() {
        return isEmailVerified;
    }

}
