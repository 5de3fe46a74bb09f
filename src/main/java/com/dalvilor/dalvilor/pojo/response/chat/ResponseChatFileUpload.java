/*
 * Upload reply whose data field lists the notes File objects returned for a chat.
 */
package com.dalvilor.dalvilor.pojo.response.chat;

import com.dalvilor.dalvilor.pojo.response.notes.File;

import java.util.ArrayList;

public class ResponseChatFileUpload {

    private ArrayList<File> data;

    public ArrayList<File> getData() {
        return data;
    }
}
