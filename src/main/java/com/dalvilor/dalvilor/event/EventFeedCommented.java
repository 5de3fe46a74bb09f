/*
 * Event object that holds no data; receivers tell it apart by its type only.
 */
package com.dalvilor.dalvilor.event;

public class EventFeedCommented {

    public EventFeedCommented() {
    }
}
