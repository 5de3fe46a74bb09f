package com.dalvilor.dalvilor.pojo.response.help;

/**
 * The text, image and link of a launch or sign-up message.
 */
public class MessageDetails {
    private String text;
    private String imageUrl;
    private String url;

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
