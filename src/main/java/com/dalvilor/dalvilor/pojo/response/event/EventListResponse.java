/*
 * Reply holding a server message and a list of EventData entries under data.
 */
package com.dalvilor.dalvilor.pojo.response.event;

import java.util.List;

public class EventListResponse {
    private String message;
    private List<EventData> data;

    public String getMessage() {
        return message;
    }

    public List<EventData> getData() {
        return data;
    }
}
