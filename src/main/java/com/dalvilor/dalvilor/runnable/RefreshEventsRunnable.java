/*
 * Replaces every cached event with the given list, then notifies the listener if present.
 */
package com.dalvilor.dalvilor.runnable;

import android.content.Context;

import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;

import java.util.List;

public class RefreshEventsRunnable implements Runnable {

    private LoadListener mLoadListener;
    private List<EventData> eventList;
    private Dao dao;

    public RefreshEventsRunnable(LoadListener loadListener, List<EventData> events, Context c) {
        mLoadListener = loadListener;
        eventList = events;
        dao = Dao.getInstance(c);

    }

    @Override
    public void run() {
        // Deleting before inserting leaves the table holding exactly the given events afterwards.
        dao.deleteAllEvents();
        dao.insertEvents(eventList);
        if (mLoadListener != null) mLoadListener.onLoaded();
    }
}
