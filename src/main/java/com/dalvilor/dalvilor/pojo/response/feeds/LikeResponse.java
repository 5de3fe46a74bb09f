/*
 * Wraps a response whose data payload is a Like holding the like list.
 */
package com.dalvilor.dalvilor.pojo.response.feeds;

public class LikeResponse {
    private Like data;

    public Like getData() {
        return data;
    }
}
