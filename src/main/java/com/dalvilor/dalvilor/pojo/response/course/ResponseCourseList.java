/*
 * Reply body that carries a list of Course entries under data.
 */
package com.dalvilor.dalvilor.pojo.response.course;

import java.util.List;

public class ResponseCourseList {
    private List<Course> data;

    public List<Course> getData() {
        return data;
    }
}
