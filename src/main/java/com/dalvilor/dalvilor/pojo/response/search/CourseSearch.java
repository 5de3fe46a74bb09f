/*
 * Wraps one course search hit; the Course itself sits in the _source field and can be read or
 * replaced.
 */
package com.dalvilor.dalvilor.pojo.response.search;

import com.dalvilor.dalvilor.pojo.response.course.Course;

public class CourseSearch {
    private Course _source;

    public Course get_source() {
        return _source;
    }

    public void set_source(Course _source) {
        this._source = _source;
    }
}
