/*
 * Institution kinds, school or collage, each exposing its lowercase label through getLabel.
 */
package com.dalvilor.dalvilor.enums;

public enum InstitutionType {
    SCHOOL("school"),
    COLLAGE("collage");
    private String value;

    InstitutionType(String value) {
        this.value = value;
    }

    public String getLabel() {
        return value;
    }
}
