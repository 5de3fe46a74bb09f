/*
 * Links one cached event, found by schedule id, to either a note or an assignment. It then
 * notifies the listener if present.
 */
package com.dalvilor.dalvilor.runnable;

import android.content.Context;

import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.executorservice.LoadListener;

public class UpdateEventRunnable implements Runnable {

    private LoadListener mLoadListener;
    private Context context;
    private String scheduleId;
    private String noteId;
    private String assignmentId;

    public UpdateEventRunnable(Context c, LoadListener loadListener, String sId, String nId, String aId) {
        mLoadListener = loadListener;
        context = c;
        noteId = nId;
        assignmentId = aId;
        scheduleId = sId;
    }


    @Override
    public void run() {
        // A non-null note id wins. Otherwise the assignment id is written, even when it is null
        // too.
        if(noteId != null) {
            Dao.getInstance(context).updateNoteIdInEvent(scheduleId, noteId);
        }else {
            Dao.getInstance(context).updateAssignmentIdInEvent(scheduleId, assignmentId);
        }

        if (mLoadListener != null) mLoadListener.onLoaded();
    }
}
