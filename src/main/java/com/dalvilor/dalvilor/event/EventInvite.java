/*
 * Event object with no fields or arguments; its type is the whole message.
 */
package com.dalvilor.dalvilor.event;

public class EventInvite {

    public EventInvite() {
    }
}
