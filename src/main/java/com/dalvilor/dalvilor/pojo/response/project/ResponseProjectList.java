/*
 * Wrapper whose data field holds a list of Project objects, readable through one getter.
 */
package com.dalvilor.dalvilor.pojo.response.project;

import java.util.List;

public class ResponseProjectList {
    private List<Project> data;

    public List<Project> getData() {
        return data;
    }
}
