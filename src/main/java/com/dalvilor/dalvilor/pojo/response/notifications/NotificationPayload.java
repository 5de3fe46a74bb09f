/*
 * Wraps a notification's payload as a raw Gson JsonElement, which callers read and interpret
 * themselves.
 */
package com.dalvilor.dalvilor.pojo.response.notifications;

import com.google.gson.JsonElement;

public class NotificationPayload {
    private JsonElement actualData;

    public JsonElement getActualData() {
        return actualData;
    }
}
