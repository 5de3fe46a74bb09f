package com.dalvilor.dalvilor.pojo.response.feeds;

import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;

import java.util.ArrayList;
import java.util.List;

/**
 * Action object for feed entries of type ShareNote; notesId holds the populated notes.
 */
public class SharedNotes {
    private String _id;
    private String message;
    private List<NotePopulated> notesId;
    private ArrayList<String> like;
    private List<Comment> comments;

    public List<NotePopulated> getNotesId() {
        return notesId;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getLike() {
        return like;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Derived from the size of the comments list, as in Status.
     */
    public int getCommentCount() {
        return comments.size();
    }
}
