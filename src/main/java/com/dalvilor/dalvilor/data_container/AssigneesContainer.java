/*
 * Holds one list of assignees in static state shared across the process. After clear, getAssignees
 * returns null until a new list is set, and the public field can also be written directly.
 */
package com.dalvilor.dalvilor.data_container;

import com.dalvilor.dalvilor.pojo.response.project.Assignee;

import java.util.List;

public class AssigneesContainer {
    public static List<Assignee> assignees;

    public static List<Assignee> getAssignees() {
        return assignees;
    }

    public static void setAssignees(List<Assignee> assignees) {
        AssigneesContainer.assignees = assignees;
    }

    public static void clear(){
        assignees = null;
    }
}
