/*
 * Models a note whose course and author arrive as nested Course and User objects rather than ids,
 * with ISO 8601 date strings and a list of tags. The creator id and name are read through the
 * nested User, so userId must be present before those getters run. The date getters parse with
 * Gson's ISO8601Utils and then either format the result as a long month-day-year string in the
 * device locale or pass the parsed Date to DateUtil. They return an empty string if parsing fails.
 */
package com.dalvilor.dalvilor.pojo.response.notes;

import android.text.TextUtils;

import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A POJO model for Note Object
 */

public class NotePopulated {

    private Course __course;

    private User userId;

    private String parentNoteId;

    private String updatedOn;


    private boolean isSelected;

    private String createdOn;

    public Course get__course() {
        return __course;
    }

    public void set__course(Course __course) {
        this.__course = __course;
    }

    public String getParentNoteId() {
        return parentNoteId;
    }

    public void setParentNoteId(String parentNoteId) {
        this.parentNoteId = parentNoteId;
    }


    public List<String> getTags() {
        return tags;
    }

    /**
     * Each non-empty tag becomes "#tag ", so ["x","y"] gives "#x #y "; the result is "" when
     * ValidationUtil.isEmptyOrNull reports the list empty.
     */
    public String getTagAsString() {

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



    // Falls back to the creation time when the note was never updated
    public String getUpdatedOn() {
        if (TextUtils.isEmpty(updatedOn))
            return createdOn;
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getCreatorId() {
        return userId.getId();
    }


    /**
     * Follows userId to its personal details, so both userId and the value from getPersonal must
     * be non-null or a NullPointerException is thrown.
     */
    public String getCreatorName() {
        return userId.getPersonal().getFullName();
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

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    /**
     * A real boolean here, unlike the string flag in Note, so it defaults to false.
     */
    private boolean isPrivate;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description = "";

    private List<String> tags;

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
        ParsePosition pp = new ParsePosition(0);
        String dateInString = "";
        try {
            // The pattern "MMMM dd, yyyy" gives the full month name in the default locale, a
            // two-digit day and a four-digit year.
            dateInString = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(ISO8601Utils.parse(this.createdOn, pp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;
    }

    public String getDateInRelativeTimeSpan() {
        ParsePosition pp = new ParsePosition(0);
        String dateInString = "";
        try {
            // Passes the parsed Date to DateUtil.getRelativeTimeSpanStringForFeed for its wording;
            // "" is kept if parsing throws ParseException.
            dateInString = DateUtil.getRelativeTimeSpanStringForFeed(ISO8601Utils.parse(this.createdOn, pp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;
    }

    public String getUpdated() {

        ParsePosition pp = new ParsePosition(0);
        String dateInString = "";
        try {
            // Unlike getUpdatedOn, this parses updatedOn directly with no fallback to createdOn; a
            // ParseException leaves the result as "".
            dateInString = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(ISO8601Utils.parse(this.updatedOn, pp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;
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


    public ArrayList<File> getFiles() {
        return files;
    }
}
