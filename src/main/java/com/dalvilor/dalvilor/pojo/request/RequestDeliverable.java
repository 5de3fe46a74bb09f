package com.dalvilor.dalvilor.pojo.request;

import java.util.List;

/**
 * One deliverable of a new project, under the same keys AddDeliverableActivity sends. Null
 * assignees are left out of the JSON.
 */
public class RequestDeliverable {
    private String title;
    private String description;
    private String rawDueDateTime;
    private int notifyBefore;
    private boolean createGroup;
    private List<String> assignees;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRawDueDateTime(String rawDueDateTime) {
        this.rawDueDateTime = rawDueDateTime;
    }

    public void setNotifyBefore(int notifyBefore) {
        this.notifyBefore = notifyBefore;
    }

    public void setCreateGroup(boolean createGroup) {
        this.createGroup = createGroup;
    }

    public void setAssignees(List<String> assignees) {
        this.assignees = assignees;
    }
}
