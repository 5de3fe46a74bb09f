/*
 * Event object that holds no data; receivers tell it apart by type alone.
 */
package com.dalvilor.dalvilor.event;

public class EventUpdated {

    public EventUpdated() {
    }
}
