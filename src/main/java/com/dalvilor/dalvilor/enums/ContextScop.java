/*
 * Visibility scope options (public, friends, only me or group), each exposing a lowercase string
 * label.
 */
package com.dalvilor.dalvilor.enums;

public enum ContextScop {
    PUBLIC("public"),
    FRIENDS("friends"),
    ONLY_ME("only_me"),
    GROUP("group");

    private String value;

    ContextScop(String value) {
        this.value = value;
    }

    public String getLabel() {
        return value;
    }
}
