/*
 * Event object with no data; its type alone tells receivers what happened.
 */
package com.dalvilor.dalvilor.event;

public class EventProjectUpdated {

    public EventProjectUpdated() {
    }
}
