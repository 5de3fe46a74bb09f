/*
 * Reply body that wraps a single EventData under data.
 */
package com.dalvilor.dalvilor.pojo.response.event;

public class ResponseEvent {
    private EventData data;

    public EventData getData() {
        return data;
    }
}
