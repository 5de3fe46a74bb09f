/*
 * Event object with no data; only its class tells it apart from other events.
 */
package com.dalvilor.dalvilor.event;

public class EventCheckInfrastructure {

    public EventCheckInfrastructure() {
    }
}
