/*
 * An activate or deactivate choice, each constant carrying the lowercase label that getLabel
 * returns.
 */
package com.dalvilor.dalvilor.enums;

public enum Action {
    ACTIVATE("activate"),
    DEACTIVATE("deactivate");
    private String value;

    Action(String value) {
        this.value = value;
    }

    public String getLabel() {
        return value;
    }
}
