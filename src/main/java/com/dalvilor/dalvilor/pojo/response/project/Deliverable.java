/*
 * Holds one project deliverable: its title, description, reminder lead time, due moment, group
 * flag, assignees and completion percentage. Most fields also have setters.
 */
package com.dalvilor.dalvilor.pojo.response.project;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A deliverable of a project. dueDateTime arrives as an ISO-8601 string and is handed out as
 * epoch millis.
 */
public class Deliverable {
    private String _id;
    private String title;
    private String description;
    private int notifyBefore;
    private Date dueDateTime;
    private boolean createGroup;
    /**
     * This starts as an empty list, so a reply without assignees still gives a list to iterate
     * rather than null.
     */
    private List<Assignee> assignees = new ArrayList<>();
    private int percentageDone;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNotifyBefore() {
        return notifyBefore;
    }

    public void setNotifyBefore(int notifyBefore) {
        this.notifyBefore = notifyBefore;
    }

    /**
     * Wraps the millis in a Long. dueDateTime must have been parsed or set first, because a null
     * Date throws a NullPointerException here.
     */
    public Long getDueDateTime() {
        return dueDateTime.getTime();
    }

    /**
     * Example: passing 0 stores the epoch start, and getDueDateTime then returns 0.
     */
    public void setDueDateTime(long dueDateTime) {
        this.dueDateTime = new Date(dueDateTime);
    }

    public boolean isCreateGroup() {
        return createGroup;
    }

    public void setCreateGroup(boolean createGroup) {
        this.createGroup = createGroup;
    }

    public List<Assignee> getAssignees() {
        return assignees;
    }

    public void setAssignees(List<Assignee> assignees) {
        this.assignees = assignees;
    }

    public int getPercentageDone() {
        return percentageDone;
    }
}
