/*
 * Carries a list of assignees in a field named data, which the getter and setter expose under the
 * name assignees.
 */
package com.dalvilor.dalvilor.pojo.response.project;

import java.util.List;

public class ResponseAssignees {
    private List<Assignee> data;

    public List<Assignee> getAssignees() {
        return data;
    }

    public void setAssignees(List<Assignee> data) {
        this.data = data;
    }
}
