/*
 * Event with no data fields; receiving its type is the entire signal.
 */
package com.dalvilor.dalvilor.event;

public class EventNotesUpdated {

    public EventNotesUpdated() {
    }
}
