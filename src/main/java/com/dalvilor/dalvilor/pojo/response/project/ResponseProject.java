/*
 * Wrapper whose data field holds a single Project, readable through one getter.
 */
package com.dalvilor.dalvilor.pojo.response.project;

public class ResponseProject {
    private Project data;

    public Project getData() {
        return data;
    }
}
