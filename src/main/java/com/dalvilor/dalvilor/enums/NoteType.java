/*
 * Note origin, typed or uploaded, with getLabel returning the matching lowercase string.
 */
package com.dalvilor.dalvilor.enums;

public enum NoteType {
    TYPED("typed"),
    UPLOADED("uploaded"),;
    private String value;

    NoteType(String value) {
        this.value = value;
    }

    public String getLabel() {
        return value;
    }
}
