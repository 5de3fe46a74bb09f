package com.dalvilor.dalvilor.event;

/**
 * A group's details were edited: its (new) name and the notice to post in its chat.
 */
public class EventGroupDetailsUpdated {
    private final String groupName;
    private final String message;

    public EventGroupDetailsUpdated(String groupName, String message) {
        this.groupName = groupName;
        this.message = message;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMessage() {
        return message;
    }
}
