/*
 * Request body for creating a project, holding a title, a description and its deliverables. It has
 * setters only and no getters, so it is filled on the client and written out under its field
 * names.
 */
package com.dalvilor.dalvilor.pojo.request;

import java.util.List;

/**
 * Body of a new project: title, description and its deliverables.
 */
public class RequestProject {
    private String title;
    private String description;
    private List<RequestDeliverable> deliverables;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeliverables(List<RequestDeliverable> deliverables) {
        this.deliverables = deliverables;
    }
}
