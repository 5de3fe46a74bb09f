/*
 * Shows the signed-in user's notifications in a swipeable, pull-to-refresh list and lets the user
 * delete, mark read, or answer friend requests from it. The notification list is filled from a
 * server fetch that runs on creation, on pull-to-refresh and whenever an EventNotification is
 * posted on the EventBus. The fetch and the mark-all-read request both report to this activity's
 * own onSuccess and onFailure, which tell them apart by the result type. Row actions start their
 * own requests with inline listeners and then update the shared list and notify the adapter of the
 * exact change.
 */
package com.dalvilor.dalvilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.NotificationsAdapter;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.event.EventNotification;
import com.dalvilor.dalvilor.listener.FriendRequestListener;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.notifications.NotificationData;
import com.dalvilor.dalvilor.pojo.response.notifications.NotificationsResponse;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the listener for its own list and mark-all-read requests, for the adapter's
 * friend-request buttons and for row clicks.
 */
public class ViewNotificationsActivity extends BaseActivity implements FriendRequestListener, OnItemClickListener, ResponseListener {

    RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter and then changed in place here, so each change
     * is followed by a matching adapter notify call.
     */
    private List<NotificationData> notificationDataArrayList;
    private NotificationsAdapter mAdapter;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * Appended to a notification's readsBy list when the user marks it read.
     */
    private String mUserId;
    /**
     * Set from the last fetch and by mark-all-read; it decides whether the clear menu item is
     * enabled.
     */
    private boolean isAllRead;

    /**
     * Creating the list here, before onCreate, gives setupRecyclerView a non-null list to pass to
     * the adapter.
     */
    public ViewNotificationsActivity() {
        this.notificationDataArrayList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notifications);
        setToolbar();
        progressBar = findViewById(R.id.progress_bar);
        setupRecyclerView();

        mUserId = MySharedPreference.getInstance(this).getUserId("");
        // The user id is read before the first fetch so it is ready if a read result arrives.
        getNotifications();

        // start listening
        EventBus.getDefault().register(this);
    }

    /**
     * Passes the activity as listener, so the result reaches onSuccess or onFailure below.
     */
    private void getNotifications() {
        ApiRequester.getInstance().getAllNotifications(this, this);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports RESULT_OK to the calling activity when the toolbar's up arrow closes the
                // screen.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new NotificationsAdapter(this, notificationDataArrayList, this);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // No drag directions and left or right swipe, so a row can only be swiped away, not moved.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Deletes on the server with empty callbacks, so the row is removed locally
                // whatever the server answers.
                ApiRequester.getInstance().deleteNotification(ViewNotificationsActivity.this,
                        notificationDataArrayList.get(viewHolder.getAdapterPosition()).get_id(),
                        new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                            }

                            @Override
                            public void onFailure(String error) {
                            }
                        });

                notificationDataArrayList.remove(viewHolder.getAdapterPosition());
                mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        mySwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mySwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Refresh runs a full fetch; the refreshing spinner is stopped in onSuccess or onFailure.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getNotifications();
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notifications, menu);
        // Before the first fetch returns the list is empty, so the item starts hidden;
        // invalidateOptionsMenu in onSuccess rebuilds the menu once data arrives.
        if (ValidationUtil.isEmptyOrNull(notificationDataArrayList))
            menu.findItem(R.id.action_clear).setVisible(false);

        // With every notification already read there is nothing to mark, so the item stays visible
        // but disabled.
        if (isAllRead) {
            menu.findItem(R.id.action_clear).setEnabled(false);
        } else {
            menu.findItem(R.id.action_clear).setEnabled(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_clear) {
            // Nothing is sent until the user confirms; only then is the loader shown and
            // mark-all-read requested.
            DialogHelper.showAlertMessageWithCancel(this, R.string.action_mark_all_read_sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading();
                    ApiRequester.getInstance().markAllRead(ViewNotificationsActivity.this, ViewNotificationsActivity.this);
                }
            });

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(Object object) {
        // A NotificationsResponse comes from getNotifications; any other result here comes from
        // markAllRead.
        if (object instanceof NotificationsResponse) {
            ViewUtil.hideView(progressBar);
            mySwipeRefreshLayout.setRefreshing(false);
            // Clearing first replaces rather than appends: five old rows and a response of three
            // leave exactly three.
            notificationDataArrayList.clear();

            NotificationsResponse notificationsResponse = (NotificationsResponse) object;
            isAllRead = notificationsResponse.isAllRead();
            // A null or empty data list leaves the cleared list empty, which shows the empty view
            // below.
            if (!ValidationUtil.isEmptyOrNull(notificationsResponse.getData()))
                notificationDataArrayList.addAll(notificationsResponse.getData());

            if (notificationDataArrayList.isEmpty()) {
                ViewUtil.showView(findViewById(R.id.empty_view_notifications));
            } else {
                ViewUtil.hideView(findViewById(R.id.empty_view_notifications));
            }
            mAdapter.notifyDataSetChanged();

            // Rebuilds the menu so the clear item's visibility and enabled state follow the new
            // data.
            invalidateOptionsMenu();
        } else {
            hideLoading();
            // Marks every row read locally without refetching; with three rows, each readsBy list
            // gains the user id once.
            for (NotificationData n : notificationDataArrayList)
                n.getReadsBy().add(mUserId);
            isAllRead = true;
            mAdapter.notifyDataSetChanged();

            invalidateOptionsMenu();
        }
    }

    @Override
    public void onFailure(String error) {
        // The failure may come from the fetch or from mark-all-read, so both the loading dialog
        // and the list progress indicators are dismissed.
        hideLoading();
        ViewUtil.hideView(progressBar);
        mySwipeRefreshLayout.setRefreshing(false);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAccept(final String id, final int position) {
        // The item itself is captured because the list may change while the request is in flight.
        final NotificationData item = notificationDataArrayList.get(position);
        showLoading();
        ApiRequester.getInstance().acceptFriend(this, id, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                hideLoading();
                // The item was captured when the action started; its current position is looked
                // up after the request returns.
                int index = notificationDataArrayList.indexOf(item);
                if (index >= 0) {
                    notificationDataArrayList.remove(index);
                    mAdapter.notifyItemRemoved(index);
                }
                if (notificationDataArrayList.isEmpty())
                    ViewUtil.showView(findViewById(R.id.empty_view_notifications));

                // After accepting, opens the profile screen with the id passed to onAccept under
                // the "id" extra.
                Intent intent = new Intent(ViewNotificationsActivity.this, MyProfileActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                Toast.makeText(ViewNotificationsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onReject(String requestId, final int position) {
        // Same capture, remove and empty-view handling as onAccept, without opening a profile.
        final NotificationData item = notificationDataArrayList.get(position);
        showLoading();
        ApiRequester.getInstance().rejectFriendRequest(this, requestId, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                hideLoading();
                int index = notificationDataArrayList.indexOf(item);
                if (index >= 0) {
                    notificationDataArrayList.remove(index);
                    mAdapter.notifyItemRemoved(index);
                }
                if (notificationDataArrayList.isEmpty())
                    ViewUtil.showView(findViewById(R.id.empty_view_notifications));
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                Toast.makeText(ViewNotificationsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(final int position) {
        // Ignores positions beyond the list, which can happen after rows were removed.
        if (position >= notificationDataArrayList.size())
            return;

        final NotificationData notificationData = notificationDataArrayList.get(position);
        ApiRequester.getInstance().markNotificationRead(this, notificationData.getPushNotificationId(), new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // The row is marked read only after the server confirms; on failure it stays as it
                // was.
                notificationData.getReadsBy().add(mUserId);
                // Refreshes the row at the position captured when it was clicked.
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }


    /**
     * MAIN delivery runs the fetch from the main thread, matching the list and adapter updates in
     * onSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationsUpdated(EventNotification event) {
        getNotifications();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
