/*
 * Builds the home feed screen: one RecyclerView driven by HomeAdapter, which is handed three lists
 * held here: paged feeds, today's events read from the local database, and friend suggestions from
 * the API. The fragment is the ResponseListener for both friend suggestions and feed pages, and
 * onSuccess tells them apart by response type. Load-more pages are appended to the feed list,
 * while pull-to-refresh and EventRefreshFeeds replace it starting from the first page. Feed rows
 * are offset by six: feedList index i is adapter position i + 6 in every position-based update
 * here. Outside changes arrive as EventBus events and an "event_updated" local broadcast, both
 * registered in onCreateView and released in onDestroy.
 */
package com.dalvilor.dalvilor.fragment.tab_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.adapter.recycler_adapter.HomeAdapter;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.database.Tables;
import com.dalvilor.dalvilor.event.EventCommentDeleted;
import com.dalvilor.dalvilor.event.EventFeedDeleted;
import com.dalvilor.dalvilor.event.EventFeedUpdated;
import com.dalvilor.dalvilor.event.EventJoinOrExitGroup;
import com.dalvilor.dalvilor.event.EventRefreshFeeds;
import com.dalvilor.dalvilor.event.EventUserProfileUpdated;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.fragment.BaseFragment;
import com.dalvilor.dalvilor.listener.OnLoadMoreListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.ResponseTodoList;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.feeds.Feed;
import com.dalvilor.dalvilor.pojo.response.feeds.ResponseFeeds;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseFriendList;
import com.dalvilor.dalvilor.pojo.response.to_do.ResponseTodo;
import com.dalvilor.dalvilor.pojo.response.to_do.ToDo;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ValidationUtil;

import java.util.ArrayList;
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
 * home fragment including all the feeds and events, friend suggestions etc
 */
public class FragmentTab1 extends BaseFragment implements ResponseListener {

    private RecyclerView recyclerView;
    /**
     * Feeds in display order. The last one's id is the cursor for the next page, and index i is
     * drawn at adapter position i + 6.
     */
    private ArrayList<Feed> feedList;
    private ArrayList<User> friendList;
    /**
     * Today's events from the local database, refilled in place whenever an event_updated
     * broadcast arrives.
     */
    private ArrayList<EventData> todayEvent;
    private HomeAdapter homeAdapter;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Id of the signed-in user, matched against each feed's creator when the profile image
     * changes.
     */
    private String mUserId;


    /**
     * The same value is used as both the adapter position and the pixel offset from the top, so
     * position 3 lands 3 pixels below the top edge.
     */
    public void setRecyclerViewPosition(int position) {

        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(position, position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mySwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        setupRecyclerView();

        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFeeds();
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("event_updated");
        // Removing the receiver before adding it means a recreated view never leaves two
        // registrations of the same receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, intentFilter);

        //get list of friend suggestions to show
        ApiRequester.getInstance().getFriendSuggestions(getActivity(), this);

        // The fragment instance can outlive its view, and EventBus rejects registering the same
        // subscriber twice, so registration only happens once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (Dao.getInstance(getActivity()).isEmptyTable(Tables.TODO.getLabel())) {
            getTodoListFromApi();
        }

        mUserId = MySharedPreference.getInstance(getActivity()).getUserId("");

        FirebaseTracker.logEvent(getContext(), FirebaseCustomEvents.HomeScreenLoad);

        return rootView;
    }

    /**
     * get todolist from api and insert into db
     */
    private void getTodoListFromApi() {
        // The download result is inserted into the database by insertTodosListIntoDB, and the
        // adapter is redrawn only after that insert completes.
        ApiRequester.getInstance().getTodos(getActivity(), new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                ResponseTodoList response = (ResponseTodoList) object;
                // Null or empty data writes nothing and triggers no redraw.
                if (!ValidationUtil.isEmptyOrNull(response.getData())) {
                    final List<ToDo> toDoList = new ArrayList<>();
                    toDoList.addAll(response.getData());
                    insertTodosListIntoDB(toDoList);
                }
            }

            @Override
            public void onFailure(String error) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The insert runs on an io thread, and the redraw is posted back to the main thread because
     * adapter notifications must happen there. Errors are only logged.
     */
    private void insertTodosListIntoDB(final List<ToDo> toDoList) {
        Observable.fromCallable(new Callable<List<ToDo>>() {
            @Override
            public List<ToDo> call() {
                Dao.getInstance(getActivity()).insertTodoList(toDoList);
                return toDoList;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ToDo>>() {
                    @Override
                    public void call(List<ToDo> feeds) {
                        // Redraws adapter position 4, the same row that onTodosUpdated refreshes.
                        homeAdapter.notifyItemChanged(4);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("insertTodo error: ", throwable.getMessage());
                    }
                });
    }

    /**
     * get the last feed id being shown
     */
    private String getFeedId() {
        // Returns null when nothing is loaded, the same cursor the refresh paths pass in order to
        // start from the first page.
        if (feedList.isEmpty()) {
            return null;
        }

        return feedList.get(feedList.size() - 1).getId();
    }


    private void setupRecyclerView() {
        feedList = new ArrayList<>();
        todayEvent = new ArrayList<>();
        friendList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        //fetch from database
        todayEvent.addAll(Dao.getInstance(getActivity()).getTodayEvent());

        // HomeAdapter requires a HomeActivity. Under any other host, homeAdapter stays unset and
        // no load-more listener is attached.
        if (!(getActivity() instanceof HomeActivity)) {
            return;
        }

        homeAdapter = new HomeAdapter((HomeActivity) getActivity(), feedList, todayEvent, friendList);
        recyclerView.setAdapter(homeAdapter);


        //set pagination listener for recycler view
        homeAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            // Each page request passes the last shown feed id as the cursor. The response comes
            // back to this fragment's onSuccess and is appended there.
            @Override
            public void onLoadMore() {
                //get feeds
                ApiRequester.getInstance().getFeeds(getActivity(), getFeedId(), false, FragmentTab1.this);
            }
        });
    }

    @Override
    public void onSuccess(Object object) {
        // The fragment receives both friend suggestions and feed pages, so the response type
        // decides which list is updated.
        if (object instanceof ResponseFriendList) {
            //populate friend suggestion
            friendList.clear();
            // The suggestions are cleared first, so a null data field leaves the list empty rather
            // than stale.
            ResponseFriendList response = (ResponseFriendList) object;
            if (response.getData() != null)
                friendList.addAll(response.getData());

            homeAdapter.notifyDataSetChanged();
        } else if (object instanceof ResponseFeeds) {
            //populate feeds
            ResponseFeeds response = (ResponseFeeds) object;
            if (response.getData() != null) {
                // If any feed in the incoming page is already in the list, the whole page is
                // dropped. In that case the loaded flag and the adapter are left untouched.
                for (Feed feed : response.getData()) {
                    if (feedList.contains(feed)) {
                        return;
                    }
                }
                feedList.addAll(response.getData());
            }

            // The list is complete when the server reports zero or the count matches what is held.
            // For example, a total of 25 with 20 feeds held keeps paging going, and 25 of 25 stops
            // it.
            int total = response.getTotalCount();
            if (total == 0 || total == feedList.size())
                homeAdapter.setAllLoaded(true);
            else
                homeAdapter.setAllLoaded(false);

            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String error) {
        // Clears the pull-to-refresh spinner so that a failed request does not leave it running.
        mySwipeRefreshLayout.setRefreshing(false);
        if (getContext() != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Both registrations made in onCreateView are released here, so no broadcast or EventBus
        // event reaches the fragment after it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    //get broadcast whenever event data is changed
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Called for each event_updated broadcast, which FragmentTab2 sends after
        // RefreshEventsRunnable finishes. The field is created with the fragment, so it already
        // exists when onCreateView registers it.
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTodayEvents();
        }
    };

    /**
     * Reloads today's events from the database into the existing list object, then redraws every
     * row.
     */
    private void updateTodayEvents() {
        todayEvent.clear();
        todayEvent.addAll(Dao.getInstance(getActivity()).getTodayEvent());
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * update my image in todo and feeds
     */
    public void updateMyImageInUdapter(String imageUrl) {
        // Redraws adapter position 0 first, then each of the user's own feeds.
        homeAdapter.notifyItemChanged(0);

        for (int i = 0; i < feedList.size(); i++) {
            // Only feeds whose creator id equals mUserId and that already have a profile image are
            // changed. For example, a match at index 2 redraws position 8.
            if (feedList.get(i).getActionCreator().get_id().equals(mUserId) && feedList.get(i).getActionCreator().getProfileImage() != null) {
                feedList.get(i).getActionCreator().getProfileImage().setThumbnail(imageUrl);
                homeAdapter.notifyItemChanged(i + 6);
            }
        }
    }

    /**
     * Uses the same adapter position 4 as the database-insert path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodosUpdated(ResponseTodo todosUpdatedEvent) {
        homeAdapter.notifyItemChanged(4);
    }

    /**
     * Without a thread mode, EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onUserProfileUpdated(EventUserProfileUpdated event) {
        homeAdapter.notifyItemChanged(1);
    }

    /**
     * Reloads friend suggestions and, without the swipe delay, reloads the first feed page,
     * replacing the current list.
     */
    @Subscribe
    public void refreshFeeds(EventRefreshFeeds event) {
        ApiRequester.getInstance().getFriendSuggestions(getActivity(), this);
        refreshFeedsImmediately();
    }

    @Subscribe
    public void onJoinGroup(EventJoinOrExitGroup event) {
        homeAdapter.notifyItemChanged(event.getCellPosiiton());
    }

    /**
     * refresh friend suggestions, then refresh the feed after a short delay
     */
    private void refreshFeeds() {

        // Only the HomeActivity host is asked to re-check email verification, and only when the
        // stored flag says the email is unverified.
        if (!MySharedPreference.getInstance(getActivity()).isEmailVerified(false) && getActivity() != null) {
            ((HomeActivity) getActivity()).checkEmailVerificationStatus();
        }

        //get list of friend suggestions to show
        ApiRequester.getInstance().getFriendSuggestions(getActivity(), this);

        // The feed request waits 1500 ms after the suggestions request. The Handler posts on the
        // thread that created it, which here is the main thread that calls onRefresh.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //get feeds
                ApiRequester.getInstance().getFeeds(getActivity(), null, false, new ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // Unlike onSuccess, this replaces the list, so the refresh starts again
                        // from the first page.
                        feedList.clear();
                        //populate feeds
                        ResponseFeeds response = (ResponseFeeds) object;
                        if (response.getData() != null)
                            feedList.addAll(response.getData());

                        int total = response.getTotalCount();
                        if (total == 0 || total == feedList.size())
                            homeAdapter.setAllLoaded(true);
                        else
                            homeAdapter.setAllLoaded(false);

                        homeAdapter.notifyDataSetChanged();

                        // Ends the swipe spinner once the new page is shown.
                        if (mySwipeRefreshLayout.isRefreshing()) {
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        mySwipeRefreshLayout.setRefreshing(false);
                        if (getContext() != null) {
                            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, 1500);


    }

    /**
     * immediately refresh the feed
     */
    private void refreshFeedsImmediately() {

        //get feeds
        ApiRequester.getInstance().getFeeds(getActivity(), null, false, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // The same first-page replacement as the delayed refresh, including the same
                // all-loaded rule and spinner handling on success.
                feedList.clear();
                //populate feeds
                ResponseFeeds response = (ResponseFeeds) object;
                if (response.getData() != null)
                    feedList.addAll(response.getData());

                int total = response.getTotalCount();
                if (total == 0 || total == feedList.size())
                    homeAdapter.setAllLoaded(true);
                else
                    homeAdapter.setAllLoaded(false);

                homeAdapter.notifyDataSetChanged();

                if (mySwipeRefreshLayout.isRefreshing()) {
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(String error) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedUpdated(EventFeedUpdated event) {
        // Event positions are adapter positions, so 6 is subtracted to reach the feed. For
        // example, position 8 updates feedList index 2, copying in its action object and hidden
        // flag.
        feedList.get(event.getmPosition() - 6).setActionObject(event.getFeed().getActionObject());
        feedList.get(event.getmPosition() - 6).hide(event.getFeed().isHidden());
        homeAdapter.notifyItemChanged(event.getmPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(EventCommentDeleted event) {
        // Decrements the comment count on the existing feed object, then redraws its row.
        feedList.get(event.getmPosition() - 6).removeOneComment();
        homeAdapter.notifyItemChanged(event.getmPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedDeleted(EventFeedDeleted event) {
        feedList.remove(event.getmPosition() - 6);
        // notifyItemRemoved lets the adapter shift later rows, keeping the i + 6 mapping valid for
        // the remaining feeds.
        homeAdapter.notifyItemRemoved(event.getmPosition());
    }

}
