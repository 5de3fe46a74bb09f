package com.dalvilor.dalvilor.pojo.response.course;

import com.dalvilor.dalvilor.pojo.response.feeds.Feed;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.user.User;

import java.util.List;

/**
 * A course of an institution. type and selected are kept on the client only: type tells list rows
 * apart (0 course, 1 heading, 2 add row).
 */
public class Course {
    private String _id;
    private String courseName;
    private String courseCode;
    private String courseUniqueCode;
    private String tags;
    /**
     * ISO-8601 text, so it sorts in time order.
     */
    private String createdOn;
    private List<User> subscribers;
    private List<Feed> feeds;
    private List<Note> notes;
    private int type;
    private boolean selected;

    public Course() {
    }

    public Course(String id) {
        this._id = id;
    }

    public Course(String id, String courseName) {
        this._id = id;
        this.courseName = courseName;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public String getCourseUniqueCode() {
        return courseUniqueCode;
    }

    public String getTags() {
        return tags;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public List<User> getSubscribers() {
        return subscribers;
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Equal when both carry the same non-null id, so list lookups match by id alone.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Course && _id != null && _id.equals(((Course) obj).get_id());
    }

    @Override
    public int hashCode() {
        return _id == null ? 0 : _id.hashCode();
    }
}
