package com.dalvilor.dalvilor.pojo.response.profile_image;

import com.dalvilor.dalvilor.pojo.response.notes.File;

/**
 * Reply to removing the profile image: the image the user has now.
 */
public class ResponseProfileImage {
    private String message;
    private File data;

    public String getMessage() {
        return message;
    }

    public File getData() {
        return data;
    }
}
