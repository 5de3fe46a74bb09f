/*
 * Replaces every cached note and file with the given notes and the files attached to them, then
 * notifies the listener if present.
 */
package com.dalvilor.dalvilor.runnable;

import android.content.Context;

import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;

import java.util.ArrayList;
import java.util.List;

public class RefreshNotesRunnable implements Runnable {

    private LoadListener mLoadListener;
    private List<NotePopulated> noteList;
    private Dao dao;

    public RefreshNotesRunnable(LoadListener loadListener, List<NotePopulated> notes, Context c) {
        mLoadListener = loadListener;
        noteList = notes;
        dao = Dao.getInstance(c);
    }

    @Override
    public void run() {

        // Both tables are cleared, so files left from notes that are no longer in the list do not
        // remain.
        dao.deleteAllNotes();
        dao.deleteAllFiles();

        dao.insertNotes(noteList);

        List<File> fileList = getAllFiles(noteList);
        dao.insertFiles(fileList);

        if (mLoadListener != null) mLoadListener.onLoaded();
    }

    /**
     * Collects every note's files into one list in note order, for the single insertFiles call.
     */
    private List<File> getAllFiles(List<NotePopulated> notePopulatedList) {
        List<File> fileList = new ArrayList<>();
        for (NotePopulated npl : notePopulatedList) {
            fileList.addAll(npl.getFiles());
        }
        return fileList;
    }
}
