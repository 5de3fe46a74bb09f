/*
 * Reports the selected Course together with its position in the list.
 */
package com.dalvilor.dalvilor.listener;

import com.dalvilor.dalvilor.pojo.response.course.Course;

public interface OnCourseSelectedListener {
    void onCourseSelected(Course course, int position);
}
