/*
 * Shows the user's scheduled events so they can pick one: the list is first filled from the local
 * database and then refreshed from the server. The toolbar and RecyclerView are set up before
 * loading starts, because both the database callback and the server callback clear and refill the
 * same eventList and then notify the adapter. The database read runs on an io thread, and its
 * result is applied on the main thread. Only after that does syncEvents send the network request;
 * a non-empty server result replaces the list, sorted by start time, and the raw server list is
 * handed to RefreshEventsRunnable on a background executor. A tap turns the chosen event into a
 * TimpliObject, posts it on the default EventBus and closes the screen.
 */
package com.dalvilor.dalvilor.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.SelectScheduleAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.event.EventTimpliObjectClick;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.TimpliObject;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.event.EventListResponse;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.RefreshEventsRunnable;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SelectScheduleActivity extends BaseActivity implements SearchView
        .OnQueryTextListener, OnItemClickListener {
    public static final String TAG = "SelectScheduleActivity";
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SelectScheduleAdapter recyclerAdapter;
    /**
     * The adapter is built with this list, and each load changes it in place with clear and addAll
     * before calling notifyDataSetChanged, so it is never reassigned after setupRecyclerView.
     */
    private ArrayList<EventData> eventList;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_schedule);
        initToolBar();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        setupRecyclerView();
        emptyView = findViewById(R.id.empty_view_schedule);
        // This has to run after setupRecyclerView, because its callback uses eventList and
        // recyclerAdapter, which are null until then.
        setEventListFromDBAndSync();
    }

    /**
     * The sorted list comes from Dao inside fromCallable on Schedulers.io(), and the result is
     * handled on the main thread. If the read throws, the message is only logged and no server
     * sync is started from here.
     */
    private void setEventListFromDBAndSync() {
        Observable.fromCallable(new Callable<ArrayList<EventData>>() {
            @Override
            public ArrayList<EventData> call() throws Exception {
                return Dao.getInstance(SelectScheduleActivity.this).getSortedEventList();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<EventData>>() {
                    @Override
                    public void call(ArrayList<EventData> eventDatas) {
                        // show locally stored list
                        ViewUtil.hideView(progressBar);
                        // The empty view or the list is picked from the database rows alone, so
                        // the local data shows before the network answers.
                        eventList.clear();
                        eventList.addAll(eventDatas);
                        recyclerAdapter.notifyDataSetChanged();
                        if (eventList.isEmpty()) {
                            onEmpty();
                        } else {
                            onItemAdded();
                        }
                        // sync list
                        syncEvents();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.getMessage());
                    }
                });
    }

    /**
     * The progress bar is shown for the length of the request and hidden in both callbacks. On
     * failure nothing else changes, so the list keeps what the database load gave it.
     */
    private void syncEvents() {
        ViewUtil.showView(progressBar);
        ApiRequester.getInstance().getEvents(this, new ResponseListener() {
            @Override
            public void onSuccess(Object responseObject) {
                ViewUtil.hideView(progressBar);
                EventListResponse response = (EventListResponse) responseObject;
                List<EventData> serverList = response.getData();
                // A null or empty server list shows the empty view, but eventList and the adapter
                // still hold whatever the database load put there.
                if (ValidationUtil.isEmptyOrNull(serverList)) {
                    onEmpty();
                } else {
                    eventList.clear();
                    eventList.addAll(serverList);
                    // Events are sorted in ascending order of getStartDateTime, using its
                    // compareTo. Every event therefore needs a non-null start value, or the
                    // comparison throws.
                    Collections.sort(eventList, new Comparator<EventData>() {
                        @Override
                        public int compare(EventData o1, EventData o2) {
                            return o1.getStartDateTime().compareTo(o2.getStartDateTime());
                        }
                    });
                    recyclerAdapter.notifyDataSetChanged();
                    onItemAdded();
                }
                // serverList is passed on as received, including when it is null or empty, and the
                // write runs off the main thread. The listener's onLoaded does nothing, so the
                // screen does not wait for or react to the refresh.
                BackgroundExecutor.getInstance().execute(new RefreshEventsRunnable(new LoadListener() {
                    @Override
                    public void onLoaded() {
                    }
                }, serverList, SelectScheduleActivity.this));
            }

            @Override
            public void onFailure(String message) {
                ViewUtil.hideView(progressBar);
            }
        });
    }

    /**
     * This and onItemAdded are opposites: exactly one of the empty view and the RecyclerView is
     * left visible.
     */
    public void onEmpty() {
        ViewUtil.showView(emptyView);
        ViewUtil.hideView(recyclerView);
    }


    private void onItemAdded() {
        ViewUtil.hideView(emptyView);
        ViewUtil.showView(recyclerView);
    }


    private void setupRecyclerView() {
        eventList = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerAdapter = new SelectScheduleAdapter(eventList, this);
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * The up arrow is replaced by the close drawable, and the navigation click simply finishes the
     * activity without returning a result.
     */
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (null != searchView) {
            searchView.setOnQueryTextListener(this);
            // The search item is hidden if eventList is null or empty at the moment the menu is
            // built.
            if (ValidationUtil.isEmptyOrNull(eventList)) {
                searchItem.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    /**
     * position indexes eventList as it is now, after any refill. The event's type label is matched
     * against the EventType labels to pick an object type string; for example, an event whose type
     * equals EventType.CLASS.getLabel() gets "class_schedule". A label that matches none of the
     * four leaves the object type unset. The object is posted before finish(), so any subscriber
     * on the default bus receives it as this screen closes.
     */
    @Override
    public void onItemClick(int position) {
        TimpliObject timpliObject = new TimpliObject();
        EventData eventData = eventList.get(position);
        timpliObject.setObjectId(eventData.getId());
        timpliObject.setObjectName(eventData.getTitle());
        if (eventData.getEventType().equals(EventType.ASSIGNMENT.getLabel())) {
            timpliObject.setObjectType("assignment");
        } else if (eventData.getEventType().equals(EventType.CLASS.getLabel())) {
            timpliObject.setObjectType("class_schedule");
        } else if (eventData.getEventType().equals(EventType.TO_DO.getLabel())) {
            timpliObject.setObjectType("event");
        } else if (eventData.getEventType().equals(EventType.PROJECT.getLabel())) {
            timpliObject.setObjectType("deliverable");
        }
        EventTimpliObjectClick object = new EventTimpliObjectClick();
        object.setTimpliObject(timpliObject);
        EventBus.getDefault().post(object);
        finish();
    }
}
