/*
 * Event with no fields; its class alone identifies the profile update signal.
 */
package com.dalvilor.dalvilor.event;

public class EventUserProfileUpdated {

    public EventUserProfileUpdated() {
    }
}
