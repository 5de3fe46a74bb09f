/*
 * Reply to a group call: a server message and one Group under data.
 */
package com.dalvilor.dalvilor.pojo.response.group;

public class ResponseGroup {
    private String message;
    private Group data;

    public String getMessage() {
        return message;
    }

    public Group getData() {
        return data;
    }
}
