/*
 * Reply body that wraps a single Course under data.
 */
package com.dalvilor.dalvilor.pojo.response.course;

public class ResponseCourse {
    private Course data;

    public Course getData() {
        return data;
    }
}
