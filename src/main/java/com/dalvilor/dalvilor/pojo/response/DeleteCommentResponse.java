package com.dalvilor.dalvilor.pojo.response;

/**
 * Reply to deleting a comment; callers only need it to succeed.
 */
public class DeleteCommentResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
