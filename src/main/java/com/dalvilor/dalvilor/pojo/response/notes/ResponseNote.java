/*
 * Reply with a server message and one populated note under data.
 */
package com.dalvilor.dalvilor.pojo.response.notes;

public class ResponseNote {
    private String message;
    private NotePopulated data;

    public String getMessage() {
        return message;
    }

    public NotePopulated getData() {
        return data;
    }
}
