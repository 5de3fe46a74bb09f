/*
 * Event object with no fields or arguments; only its class distinguishes it.
 */
package com.dalvilor.dalvilor.event;

public class EventRefreshFeeds {

    public EventRefreshFeeds() {
    }
}
