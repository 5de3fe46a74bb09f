/*
 * Inserts the given notes, then the files attached to them, into the local database, then notifies
 * the listener if present. Existing rows are kept; compare the refresh variant, which clears both
 * tables first.
 */
package com.dalvilor.dalvilor.runnable;

import android.content.Context;

import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;

import java.util.ArrayList;
import java.util.List;

public class LoadNotesRunnable implements Runnable {

    private LoadListener mLoadListener;
    private List<NotePopulated> noteList;
    private Dao dao;

    public LoadNotesRunnable(LoadListener loadListener, List<NotePopulated> notes, Context c) {
        mLoadListener = loadListener;
        noteList = notes;
        dao = Dao.getInstance(c);
    }


    @Override
    public void run() {
        dao.insertNotes(noteList);

        List<File> fileList = getAllFiles(noteList);
        dao.insertFiles(fileList);

        if (mLoadListener != null) mLoadListener.onLoaded();
    }

    /**
     * Flattens each note's files into one list in note order. Each note must return a non-null
     * file list for addAll.
     */
    private List<File> getAllFiles(List<NotePopulated> notePopulatedList) {
        List<File> fileList = new ArrayList<>();
        for (NotePopulated npl : notePopulatedList) {
            fileList.addAll(npl.getFiles());
        }
        return fileList;
    }
}
