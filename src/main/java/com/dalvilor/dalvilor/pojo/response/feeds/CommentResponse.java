/*
 * Wraps a response whose data payload is kept as raw JSON for the caller to convert.
 */
package com.dalvilor.dalvilor.pojo.response.feeds;

import com.google.gson.JsonElement;

public class CommentResponse {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
