/*
 * Splits courses into two lists, the subscribed ones and the rest, each with a getter and a
 * setter. ResponseAllCourses carries this object as its data.
 */
package com.dalvilor.dalvilor.pojo.response.course;

import java.util.List;

public class AllCoursesData {
    List<Course> subscribedCourses;
    List<Course> otherCourses;

    public List<Course> getSubscribedCourses() {
        return subscribedCourses;
    }

    public void setSubscribedCourses(List<Course> subscribedCourses) {
        this.subscribedCourses = subscribedCourses;
    }

    public List<Course> getOtherCourses() {
        return otherCourses;
    }

    public void setOtherCourses(List<Course> otherCourses) {
        this.otherCourses = otherCourses;
    }
}
