/*
 * Event object with no fields; only its class carries meaning to receivers.
 */
package com.dalvilor.dalvilor.event;

public class EventNotification {

    public EventNotification() {
    }
}
