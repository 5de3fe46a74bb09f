/*
 * Models a note whose dates arrive as ISO 8601 strings and whose tags can arrive either as a
 * bracketed comma-separated string or as a list. The date getters parse createdOn or updatedOn
 * with Gson's ISO8601Utils. They then either format the result as a long month-day-year string in
 * the device locale or return epoch milliseconds, falling back to an empty string or zero when
 * parsing fails. Tags are stored as a list and read back as one hash-prefixed string, while the
 * privacy flag is kept as text and parsed to a boolean on read.
 */
package com.dalvilor.dalvilor.pojo.response.notes;

import android.text.TextUtils;

import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A POJO model for Note Object
 */

public class Note {

    private String courseId;

    private String __course;

    private String parentId;

    private String updatedOn;

    private String creatorId;

    private String creatorName;

    private boolean isSelected;

    private String createdOn;



    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String get__course() {
        return __course;
    }

    public void set__course(String __course) {
        this.__course = __course;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }



    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }



    /**
     *
     * @return
     * This field describes the body of Note
     */


    public String getNoteBody() {
        return noteBody;
    }

    public void setNoteBody(String noteBody) {
        this.noteBody = noteBody;
    }

    private String noteBody = "";

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    private String noteType;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so null, "yes" or "1"
     * all read as false.
     */
    public boolean getIsPrivate() {
        return Boolean.parseBoolean(isPrivate);
    }

    public void setIsPrivate(String IsPrivate) {
        this.isPrivate = IsPrivate;
    }

    /**
     * Kept as text so setIsPrivate takes the raw string; the "false" default makes getIsPrivate
     * return false when it was never set.
     */
    private String isPrivate = "false";

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description = "";


    private List<String> tags;

    /**
     * Expects a value at least two characters long and wrapped in one opening and one closing
     * character, such as "[a,b]". Both ends are cut and the rest is split on commas into "a" and
     * "b". Spaces are kept, so "[a, b]" gives "a" and " b". Empty input or "[]" returns early and
     * leaves any earlier tags in place. Arrays.asList gives a fixed-size list, so calling add or
     * remove on it throws.
     */
    public void setTags(String tagsString) {
        if (TextUtils.isEmpty(tagsString) || tagsString.equals("[]"))
            return;
        tagsString = tagsString.substring(1, tagsString.length() - 1);
        tags = Arrays.asList(tagsString.split(","));

    }

    public void setFiles(ArrayList<File> files) {
        this.files = files;
    }

    private ArrayList<File> files;

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDate() {
        // A new ParsePosition at 0 is made on each call because ISO8601Utils.parse advances it; on
        // ParseException the stack trace is printed and "" is returned.
        ParsePosition pp = new ParsePosition(0);
        String dateInString = "";
        try {
            dateInString = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(ISO8601Utils.parse(this.createdOn, pp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;
    }

    public String getUpdated() {
        // With no update time the creation date is formatted instead, so a note that was never
        // edited shows its creation date.
        if (TextUtils.isEmpty(updatedOn))
            return getDate();
        ParsePosition pp = new ParsePosition(0);
        String dateInString = "";
        try {
            dateInString = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(ISO8601Utils.parse(this.updatedOn, pp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;
    }

    public Long getTimeStamp() {
        ParsePosition pp = new ParsePosition(0);
        // Starts at 0, so a createdOn that fails to parse yields 0 rather than null.
        Long timeStamp = 0L;
        try {
            timeStamp = ISO8601Utils.parse(this.createdOn, pp).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    private String _id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    /**
     * Joins each non-empty tag as "#tag " with a trailing space, so ["a","","b"] gives "#a #b ";
     * when ValidationUtil.isEmptyOrNull reports the list empty, the result is "".
     */
    public String getTags() {

        StringBuilder tags = new StringBuilder();
        if (!ValidationUtil.isEmptyOrNull(this.tags)) {
            for (String tag : this.tags) {
                if (!TextUtils.isEmpty(tag)) {
                    tags.append("#");
                    tags.append(tag);
                    tags.append(" ");


                }
            }
        }
        return tags.toString();
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

}
