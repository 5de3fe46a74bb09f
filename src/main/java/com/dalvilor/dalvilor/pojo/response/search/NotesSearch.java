/*
 * Holds one note search hit: a type, an id and the NotePopulated in _source, which getSource
 * returns; no field can be changed through a method.
 */
package com.dalvilor.dalvilor.pojo.response.search;

import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;

public class NotesSearch {
    private String type;
    private String id;
    private NotePopulated _source;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public NotePopulated getSource() {
        return _source;
    }
}
