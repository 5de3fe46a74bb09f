/*
 * Carries one calendar event as parsed from a response. Its times are stored as Date objects but
 * are accepted and returned as epoch milliseconds. Several setters convert raw input: the list
 * fields arrive as bracketed comma-separated text and are split into lists. The recurring flag is
 * kept as a string and read as a boolean on demand. getBG maps the event type label to a color
 * resource for display.
 */
package com.dalvilor.dalvilor.pojo.response.event;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.pojo.response.feeds.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventData {

    /**
     * String fields start empty rather than null, so getBG's equals calls work on an object whose
     * event type was never set.
     */
    private String eventType = "";
    private int notifyBefore;
    private String description = "";
    private int commentCount;
    private String title = "";
    private java.util.Date startDateTime;
    private java.util.Date endDateTime;
    private java.util.Date endRepeatDateTime;
    private Course __course;
    private String recurringFrequency = "";
    private String recurring = "";
    private String _id;
    private String createdOn = "";
    private ArrayList<String> assignments;
    private ArrayList<String> notes;
    private ArrayList<String> like;
    private List<Comment> comments;
    private String selectedDaysList = "";
    private String isPrivate = "";
    private String deliverableId = "";
    private String deliverableTitle = "";
    private String deliverableDescription = "";
    private int percentageDone;

    public Course get__course() {
        return __course;
    }

    public void set__course(Course __course) {
        this.__course = __course;
    }

    /**
     * Returns 0 when no end-repeat time has been set, so 0 stands for none.
     */
    public long getEndRepeatDateTime() {
        if (endRepeatDateTime != null) {
            return endRepeatDateTime.getTime();
        }
        return 0;
    }

    public void setEndRepeatDateTime(long endRepeatDateTime) {
        this.endRepeatDateTime = new java.util.Date(endRepeatDateTime);
    }

    public int getPercentageDone() {
        return percentageDone;
    }

    public void setPercentageDone(int percentageDone) {
        this.percentageDone = percentageDone;
    }

    /**
     * Counts the comments list rather than reading commentCount, so comments must be set first;
     * with three comments it returns 3 whatever setCommentCount stored.
     */
    public int getCommentCount() {
        return comments.size();
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getDeliverableDescription() {
        return deliverableDescription;
    }

    public void setDeliverableDescription(String deliverableDescription) {
        this.deliverableDescription = deliverableDescription;
    }

    public String getDeliverableId() {
        return deliverableId;
    }

    public void setDeliverableId(String deliverableId) {
        this.deliverableId = deliverableId;
    }

    public String getDeliverableTitle() {
        return deliverableTitle;
    }

    public void setDeliverableTitle(String deliverableTitle) {
        this.deliverableTitle = deliverableTitle;
    }

    public String getRecurring() {
        return recurring;
    }

    /**
     * Boolean.valueOf ignores case and gives true only for the text true, so TRUE gives true,
     * while yes, empty text or null give false.
     */
    public boolean isRecurring() {
        return Boolean.valueOf(recurring);
    }

    public void setRecurring(String recurring) {
        this.recurring = recurring;
    }

    public String getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public ArrayList<String> getAssignments() {
        return assignments;
    }

    /**
     * Accepts a list rendered as text such as [a,b,c]: it strips the first and last characters and
     * splits the rest on commas, giving a, b and c. Null or exactly [] leaves the field as it was,
     * so it stays null if it was never set. Spaces after commas are kept, so [a, b] yields a and "
     * b".
     */
    public void setAssignments(String assignments) {
        if (assignments != null && !assignments.equals("[]")) {
            assignments = assignments.substring(1, assignments.length() - 1);
            this.assignments = new ArrayList<>(Arrays.asList(assignments.split(",")));
        }
    }

    public ArrayList<String> getNotes() {
        return notes;
    }

    /**
     * Uses the same bracket-strip and comma-split parsing as setAssignments, with the same
     * handling of null and [].
     */
    public void setNotes(String notes) {
        if (notes != null && !notes.equals("[]")) {
            notes = notes.substring(1, notes.length() - 1);
            this.notes = new ArrayList<>(Arrays.asList(notes.split(",")));
        }
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public ArrayList<String> getLike() {
        return like;
    }

    public void setLike(ArrayList<String> like) {
        this.like = like;
    }

    public void setSelectedDaysList(String selectedDaysList) {
        this.selectedDaysList = selectedDaysList;
    }

    /**
     * Times arrive as epoch milliseconds and are wrapped in Date objects; the getters unwrap them
     * back to milliseconds.
     */
    public void setStartDateTime(long startDateTime) {
        this.startDateTime = new java.util.Date(startDateTime);
    }

    public void setEndDateTime(long endDateTime) {
        this.endDateTime = new java.util.Date(endDateTime);
    }

    /**
     * Unlike getEndDateTime, this has no null check, so startDateTime must be set before it is
     * called; the result is a boxed Long.
     */
    public Long getStartDateTime() {
        return startDateTime.getTime();
    }

    public long getEndDateTime() {
        if (endDateTime != null) {
            return endDateTime.getTime();
        }
        return 0;
    }

    public int getNotifyBefore() {
        return notifyBefore;
    }

    public void setNotifyBefore(int notifyBefore) {
        this.notifyBefore = notifyBefore;
    }

    public String getSelectedDaysList() {
        return selectedDaysList;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecurringFrequency() {
        return recurringFrequency;
    }

    public void setRecurringFrequency(String recurringFrequency) {
        this.recurringFrequency = recurringFrequency;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Compares the type with each EventType label in turn; any other value, including empty text,
     * falls through to the general event color. The result is a color resource id, not a color
     * value.
     */
    public int getBG() {
        if (eventType.equals(EventType.CLASS.getLabel())) {
            return R.color.class_color_primary;
        } else if (eventType.equals(EventType.ASSIGNMENT.getLabel())) {
            return R.color.assignment_color_primary;
        } else if (eventType.equals(EventType.PROJECT.getLabel())) {
            return R.color.colorPrimary;
        }
        return R.color.event_color_primary;
    }
}
