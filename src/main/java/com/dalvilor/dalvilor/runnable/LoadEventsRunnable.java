/*
 * Inserts the given events into the local database through Dao on whatever thread runs it, then
 * calls the listener if one was given. Existing rows are not deleted first.
 */
package com.dalvilor.dalvilor.runnable;

import android.content.Context;

import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;

import java.util.List;

public class LoadEventsRunnable implements Runnable {

    private LoadListener mLoadListener;
    private List<EventData> eventList;
    private Context context;

    public LoadEventsRunnable(LoadListener loadListener, List<EventData> events, Context c) {
        mLoadListener = loadListener;
        eventList = events;
        context = c;
    }


    @Override
    public void run() {
        Dao.getInstance(context).insertEvents(eventList);
        if (mLoadListener != null) mLoadListener.onLoaded();
    }
}
