/*
 * Pairs a Deliverable, held in the data field, with a Group; both can be read only through
 * getters.
 */
package com.dalvilor.dalvilor.pojo.response.project;

import com.dalvilor.dalvilor.pojo.response.group.Group;

public class ResponseDeliverable {

    private Group group;
    private Deliverable data;

    public Deliverable getData() {
        return data;
    }

    public Group getGroup() {
        return group;
    }
}
