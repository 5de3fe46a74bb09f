/*
 * Holds one project as read from a reply: its title, description, creation time, owner and
 * deliverables.
 */
package com.dalvilor.dalvilor.pojo.response.project;

import com.dalvilor.dalvilor.pojo.response.user.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A project with its deliverables; userId arrives as the populated owner.
 */
public class Project {
    private String _id;
    private String title;
    private String description;
    /**
     * This starts as an empty list, so a reply without deliverables still yields a list to
     * iterate.
     */
    private List<Deliverable> deliverables = new ArrayList<>();
    /**
     * The field name is userId, but it holds a whole User, so getUserId returns the owner object,
     * not an id string.
     */
    private User userId;
    private Date createdOn;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<Deliverable> getDeliverables() {
        return deliverables;
    }

    public User getUserId() {
        return userId;
    }

    public Date getCreatedOn() {
        return createdOn;
    }
}
