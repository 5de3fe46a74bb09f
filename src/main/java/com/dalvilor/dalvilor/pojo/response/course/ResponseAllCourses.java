/*
 * Reply wrapper whose data field holds an AllCoursesData with subscribed and other courses.
 */
package com.dalvilor.dalvilor.pojo.response.course;

public class ResponseAllCourses {

    private AllCoursesData data;

    public AllCoursesData getData() {
        return data;
    }

    public void setData(AllCoursesData data) {
        this.data = data;
    }

}
