package com.dalvilor.dalvilor.pojo.response.course;

/**
 * One subscription of the user: the course and whether the user archived it.
 */
public class SubbcribedData {
    private Course course;
    private boolean archived;

    public Course getCourse() {
        return course;
    }

    public boolean isArchived() {
        return archived;
    }
}
