package com.dalvilor.dalvilor.utils;

import android.content.Context;

import com.dalvilor.dalvilor.event.EventNotesUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.runnable.LoadNotesRunnable;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Keeps imported copies of notes in the local store and tells the note screens once they are in.
 */
public class ImportUtil {

    public static void importNotes(List<NotePopulated> notes, Context context) {
        BackgroundExecutor.getInstance().execute(new LoadNotesRunnable(new LoadListener() {
            @Override
            public void onLoaded() {
                EventBus.getDefault().post(new EventNotesUpdated());
            }
        }, notes, context));
    }
}
