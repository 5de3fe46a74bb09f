/*
 * Wraps subscription entries and filters them into a fresh list of the courses that are not
 * archived.
 */
package com.dalvilor.dalvilor.pojo.response.course;

import com.dalvilor.dalvilor.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

public class ResponseSubscribedCourseList {

    private List<SubbcribedData> data;

    public List<SubbcribedData> getData() {
        return data;
    }

    /**
     * Builds a new list on every call, and null or empty data yields an empty list. For entries
     * [active, archived, active], the result holds two courses.
     */
    public List<Course> getCourseList() {
        List<Course> courses = new ArrayList<>();

        if (!ValidationUtil.isEmptyOrNull(data)) {
            for (SubbcribedData data : data) {
                if (!data.isArchived()){
                    courses.add(data.getCourse());
                }
            }
        }
        return courses;
    }

    public List<Course> getArchivedCourseList() {
        return null;
    }

}
