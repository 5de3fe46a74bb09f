/*
 * Reply body that carries a list of populated notes under data.
 */
package com.dalvilor.dalvilor.pojo.response.notes;

import java.util.List;

public class ResponseNoteList {
    private List<NotePopulated> data;

    public List<NotePopulated> getData() {
        return data;
    }
}
