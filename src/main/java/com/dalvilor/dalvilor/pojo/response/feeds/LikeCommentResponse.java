/*
 * Wraps a response whose data payload is a single Comment.
 */
package com.dalvilor.dalvilor.pojo.response.feeds;

public class LikeCommentResponse {
    private Comment data;

    public Comment getData() {
        return data;
    }
}
