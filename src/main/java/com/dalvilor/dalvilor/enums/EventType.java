/*
 * Event kinds (class schedule, to-do, assignment, project), each exposing a string label through
 * getLabel.
 */
package com.dalvilor.dalvilor.enums;

public enum EventType {
    CLASS("class_schedule"),
    TO_DO("todo"),
    ASSIGNMENT("assignment"),
    PROJECT("project");
    private String value;

    EventType(String value) {
        this.value = value;
    }

    public String getLabel() {
        return value;
    }
}
