/*
 * Shows the user's events as a list sorted by start time and scrolls it to the first event on or
 * after a chosen date. On creation and on EventUpdated, stored events are read from the database
 * on an io thread, shown, and then synced from the API. A successful sync replaces and re-sorts
 * the list, hands the server data to RefreshEventsRunnable on BackgroundExecutor, and sends an
 * "event_updated" local broadcast when that finishes. Clicking the date header opens a picker, and
 * the chosen date drives the scroll. The empty view and the list swap visibility through onEmpty
 * and onItemAdded.
 */
package com.dalvilor.dalvilor.fragment.tab_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.EventAdapter;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.event.EventUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.MyDateListener;
import com.dalvilor.dalvilor.listener.OnItemsEmptyListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.event.EventListResponse;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.RefreshEventsRunnable;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * to schedule list which display the event and its information to the user
 */
public class FragmentTab2 extends BaseFragment implements View.OnClickListener, MyDateListener, OnItemsEmptyListener {

    private RecyclerView recyclerView;
    /**
     * Kept in ascending start-time order, which setPositionAsPerDate relies on to stop at the
     * first match.
     */
    private ArrayList<EventData> eventList;
    private EventAdapter recyclerAdapter;
    private TextView txtDateHeader;
    private View emptyView;
    private ProgressBar progressBar;

    /**
     * Each time the tab becomes visible, a fresh server sync is started.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            syncEvents();
        }
    }

    /**
     * to initialize the view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab2, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        setupRecyclerView();

        txtDateHeader = (TextView) rootView.findViewById(R.id.txt_date_header);
        emptyView = rootView.findViewById(R.id.empty_view_schedule);
        // The header shows the value from DateUtil.getHeaderDate() until the user picks a date.
        txtDateHeader.setText(DateUtil.getHeaderDate());

        txtDateHeader.setOnClickListener(this);


        // The database load runs first and then starts the server sync itself, so stored events
        // appear before the network result.
        setEventListFromDBAndSync();

        // The guard prevents EventBus from rejecting a second registration when the view is
        // recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        FirebaseTracker.logEvent(getContext(), FirebaseCustomEvents.ScheduleListScreenLoad);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume scrolls back to the first event on or after the current moment.
        setPositionAsPerDate(Calendar.getInstance().getTime());
    }

    /**
     * set up recycler view with its adapter and a touch listener that hides the keyboard
     */
    private void setupRecyclerView() {
        eventList = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerAdapter = new EventAdapter(eventList, getActivity(), this);
        recyclerView.setAdapter(recyclerAdapter);
        // Returning false lets the list still scroll after the keyboard is hidden.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideKeyboard(getActivity());
                return false;
            }
        });
    }

    /**
     * open the date picker when the date header is clicked
     */
    @Override
    public void onClick(View view) {
        // Only the date header is handled. Clicks on any other view do nothing.
        switch (view.getId()) {
            case R.id.txt_date_header:
                Calendar prevDate = Calendar.getInstance();
                // The picker allows dates from five years before now up to two years after, and it
                // opens on the current date.
                prevDate.add(Calendar.YEAR, -5);
                long startDate = prevDate.getTimeInMillis();

                Calendar nextDate = Calendar.getInstance();
                nextDate.add(Calendar.YEAR, 2);
                long endDate = nextDate.getTimeInMillis();

                DateUtil.getDateUsingDialog(FragmentTab2.this, getActivity(), startDate, endDate, Calendar.getInstance());
                break;
        }
    }

    /**
     * get all events from api
     */
    private void syncEvents() {

        // The progress bar is hidden in both callbacks, so it is shown only while the request is
        // outstanding.
        ViewUtil.showView(progressBar);
        ApiRequester.getInstance().getEvents(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                ViewUtil.hideView(progressBar);
                EventListResponse response = (EventListResponse) object;
                final List<EventData> eventDataList = response.getData();

                // A null or empty result only switches to the empty view; eventList keeps whatever
                // the database load put into it.
                if (ValidationUtil.isEmptyOrNull(eventDataList)) {
                    onEmpty();
                } else {
                    eventList.clear();
                    eventList.addAll(eventDataList);

                    //sort the list by start time
                    Collections.sort(eventList, new Comparator<EventData>() {
                        // Orders events by ascending start time.
                        @Override
                        public int compare(EventData eventData, EventData eventData1) {
                            return eventData.getStartDateTime().compareTo(eventData1.getStartDateTime());
                        }
                    });

                    recyclerAdapter.notifyDataSetChanged();
                    // Scrolling happens after notifyDataSetChanged, so the target index refers to
                    // the newly sorted list.
                    setPositionAsPerDate(Calendar.getInstance().getTime());
                    onItemAdded();
                }

                //refresh stored events in the background and broadcast once completed
                LoadListener loadListener = new LoadListener() {
                    // Runs when RefreshEventsRunnable reports it has finished. It tells
                    // FragmentTab1 through a local broadcast to reload today's events.
                    @Override
                    public void onLoaded() {
                        Intent intent = new Intent("event_updated");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                };
                // The server list is passed as received, including a null or empty result.
                BackgroundExecutor.getInstance().execute(new RefreshEventsRunnable(loadListener, eventDataList, getActivity()));

            }

            @Override
            public void onFailure(String error) {
                ViewUtil.hideView(progressBar);
                if (getContext() != null)
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * set eventList from database and then sync from the server
     */
    private void setEventListFromDBAndSync() {
        ViewUtil.showView(progressBar);
        // The database read runs on an io thread, and the result is delivered on the main thread
        // for the adapter update.
        Observable.fromCallable(new Callable<ArrayList<EventData>>() {
            @Override
            public ArrayList<EventData> call() throws Exception {
                return Dao.getInstance(getActivity()).getSortedEventList();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<EventData>>() {
                    @Override
                    public void call(ArrayList<EventData> eventDataList) {
                        // The database result fully replaces the list, which the Dao method
                        // returns already sorted.
                        ViewUtil.hideView(progressBar);
                        eventList.clear();
                        eventList.addAll(eventDataList);
                        recyclerAdapter.notifyDataSetChanged();
                        setPositionAsPerDate(Calendar.getInstance().getTime());

                        if (eventList.isEmpty()) {
                            onEmpty();
                        } else {
                            onItemAdded();
                        }

                        // Sync starts only after the stored list has been shown. If the read
                        // fails, only the error is logged and no sync is made.
                        syncEvents();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(DalviLor.TAG, throwable.getMessage());
                    }
                });
    }

    /**
     * set the cell according to date
     */
    public void setPositionAsPerDate(Date date) {

        // Walks the sorted list and scrolls to the first event that is on the same short date or
        // starts later. For example, with events on the 3rd, 5th and 9th, a target of the 6th
        // lands on index 2. If no event matches, nothing scrolls.
        for (int i = 0; i < eventList.size(); i++) {
            //check if the event is on the given date or after it
            if (DateUtil.getShortDate(eventList.get(i).getStartDateTime()).equals(DateUtil.getShortDate(date.getTime()))
                    || new Date(eventList.get(i).getStartDateTime()).after(date)) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // An offset of 0 puts the matched event at the top edge.
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /**
     * set date on user select date on dialog
     */
    @Override
    public void onDateSelected(Date date) {
        // Updates the header text and scrolls the list to the selected date.
        txtDateHeader.setText(DateUtil.getHeaderFormat(date));
        setPositionAsPerDate(date);
    }

    @Override
    public void onEmpty() {
        // Also called by EventAdapter, which receives this fragment as its OnItemsEmptyListener.
        ViewUtil.showView(emptyView);
        ViewUtil.hideView(txtDateHeader, recyclerView);
    }

    private void onItemAdded() {
        // Reverses onEmpty once the list has items.
        ViewUtil.hideView(emptyView);
        ViewUtil.showView(txtDateHeader, recyclerView);
    }

    /**
     * Any event change reloads from the database, which then triggers a server sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdated(EventUpdated event) {
        setEventListFromDBAndSync();
    }

    @Override
    public void onDestroy() {
        // Releases the EventBus registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
