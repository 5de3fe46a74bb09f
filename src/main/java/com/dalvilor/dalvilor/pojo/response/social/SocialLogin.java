package com.dalvilor.dalvilor.pojo.response.social;

/**
 * Body of a social sign-in: the provider ("facebook" or "googleplus"), the id the provider gave
 * and the profile read from it.
 */
public class SocialLogin {
    private String provider;
    private String facebookId;
    private String googleplusId;
    private String email;
    private String fullName;

    public SocialLogin(String provider) {
        this.provider = provider;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleplusId(String googleplusId) {
        this.googleplusId = googleplusId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
