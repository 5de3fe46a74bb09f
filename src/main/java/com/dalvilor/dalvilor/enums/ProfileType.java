package com.dalvilor.dalvilor.enums;

public enum ProfileType {
    STUDENT("student"),
    TO_DO("todo"),
    TEACHER("teacher");
    private String value;

    ProfileType(String value) {
        this.value = value;
    }

    public String getLabel() {
        return value;
    }
}
