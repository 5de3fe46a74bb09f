/*
 * Event object with no fields; its class alone marks a course being added.
 */
package com.dalvilor.dalvilor.event;

public class EventCourseAdded {

    public EventCourseAdded() {
    }
}
