/*
 * Lets the user pick one of their study groups and returns it to the calling screen as an activity
 * result. onCreate reads the user id, builds the list and adapter, then subscribes to changes in
 * active groups. Each added key is resolved to its group details, and the group is accepted when
 * it is a study group in which this user is a member who has neither exited nor deleted the chat.
 * An accepted group is appended to both the shown list and a backup list, and its active member
 * count is stored by group id. A removed key drops the matching item from both lists. Searching
 * rebuilds the shown list from the backup by name prefix, and a tap sends the group's name, image,
 * id and member count back with RESULT_OK.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.chat.MessageTabAdapter;
import com.dalvilor.dalvilor.chat.MessageTabListItem;
import com.dalvilor.dalvilor.enums.GroupType;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.pojo.OpenGroupData;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.ChatMessageUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.kelvinapps.rxfirebase.RxFirebaseChildEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SelectStudyGroupActivity extends BaseActivity implements SearchView
        .OnQueryTextListener, MessageTabAdapter.OnChatItemClickListener {
    /**
     * mChatList is the list handed to the adapter and shown on screen. mChatDuplicateList holds
     * every accepted group and is the source that searches filter from. Both lists hold the same
     * item objects.
     */
    private List<MessageTabListItem> mChatList;
    private View mEmptyView;
    private MessageTabAdapter mMessageTabAdapter;
    private List<MessageTabListItem> mChatDuplicateList;
    /**
     * Maps a group id to its active member count. It is filled when a group is accepted and read
     * when a result is returned; REMOVED events do not delete entries from it.
     */
    private Map<String, Integer> groupIdWithMemeberCount;
    private CompositeSubscription mSubscription;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_study_group);
        mEmptyView = findViewById(R.id.empty_view_chat);
        mChatList = new ArrayList<>();
        mChatDuplicateList = new ArrayList<>();
        groupIdWithMemeberCount = new HashMap<>();
        // This id is used to find the user's own entry in a group's members map and, for personal
        // chats, to decide which participant is the other user.
        mUserId = MySharedPreference.getInstance(this).getUserId("");
        setToolbar();
        setupRecyclerView();
        mSubscription = new CompositeSubscription();
        // The subscription is kept in mSubscription so that onDestroy can stop the Firebase
        // listener.
        mSubscription.add(attachActiveGroupChildEventListener());
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * While no group has been accepted, no menu is inflated. setEmptyView calls
     * invalidateOptionsMenu when the first item arrives, and that rebuilds the menu with search.
     * The done item is hidden, because a tap on a row already returns the selection.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mChatList.isEmpty()) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(R.menu.menu_done_with_search, menu);
        MenuItem doneItem = menu.findItem(R.id.action_done);
        doneItem.setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (null != searchView) {
            searchView.setOnQueryTextListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Callback method called when list item is clicked.
     *
     * @param pos           Position of clicked item
     * @param sharedElement Clicked view
     */
    @Override
    public void onChatItemClicked(int pos, View sharedElement) {
        finishAndSetResult(mChatList.get(pos));
    }

    /**
     * Callback method called when list item is long clicked; ignored here.
     *
     * @param pos           Position of long clicked item
     * @param sharedElement Long clicked view
     */
    @Override
    public void onLongClicked(int pos, View sharedElement) {

    }

    /**
     * The group is returned under "group_data", and its member count under "count". Every item in
     * mChatList was added through setLastMessageAndNotifyAdapter, which stored its count under the
     * same id, so the lookup finds a value for any listed item.
     */
    private void finishAndSetResult(MessageTabListItem chatItem) {
        Intent returnIntent = new Intent();
        OpenGroupData data = new OpenGroupData();
        data.setGroupName(chatItem.getName());
        data.setImagePath(chatItem.getThumbnailUrl());
        data.setGroupId(chatItem.getId());
        returnIntent.putExtra("group_data", data);
        returnIntent.putExtra("count", groupIdWithMemeberCount.get(chatItem.getId()));
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    private void setupRecyclerView() {
        RecyclerView rvChat = (RecyclerView) findViewById(R.id.rv_message_tab);
        mMessageTabAdapter = new MessageTabAdapter(this, this, mChatList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvChat.setLayoutManager(linearLayoutManager);
        rvChat.setAdapter(mMessageTabAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        callSearch(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        callSearch(newText);
        return true;
    }

    /**
     * Child events from firebaseManager.listenChangeInActiveGroups() are turned into group detail
     * snapshots by flatMap. Only ADDED keys produce snapshots, and each snapshot is handled on the
     * main thread in the subscriber.
     */
    private Subscription attachActiveGroupChildEventListener() {
        return firebaseManager.listenChangeInActiveGroups()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<RxFirebaseChildEvent<DataSnapshot>, Observable<DataSnapshot>>
                        () {
                    @Override
                    public Observable<DataSnapshot> call(RxFirebaseChildEvent<DataSnapshot>
                                                                 rxFirebaseChildEvent) {
                        // ADDED fetches the group details, and REMOVED drops the first item with a
                        // matching id from the shown list and from the duplicate list. Changed and
                        // moved events emit nothing.
                        String groupId = rxFirebaseChildEvent.getKey();
                        if (rxFirebaseChildEvent.getEventType() == RxFirebaseChildEvent
                                .EventType.ADDED) {
                            String key = rxFirebaseChildEvent.getKey();
                            return firebaseManager.getGroupDetails(key);
                        }
                        if (rxFirebaseChildEvent.getEventType() == RxFirebaseChildEvent
                                .EventType.REMOVED) {
                            Iterator<MessageTabListItem> iterator = mChatList.iterator();
                            while (iterator.hasNext()) {
                                MessageTabListItem item = iterator.next();
                                if (item.getId().equals(groupId)) {
                                    iterator.remove();
                                    mMessageTabAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            Iterator<MessageTabListItem> duplicateIterator = mChatDuplicateList.iterator();
                            while (duplicateIterator.hasNext()) {
                                if (duplicateIterator.next().getId().equals(groupId)) {
                                    duplicateIterator.remove();
                                    break;
                                }
                            }
                        }
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                        Log.e(DalviLor.TAG + "186", throwable.getMessage());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        // A missing snapshot, or one with no value, is skipped, so a key that
                        // resolves to nothing adds no row.
                        if (dataSnapshot == null || null == dataSnapshot.getValue()) {
                            return;
                        }
                        Group group = dataSnapshot.getValue(Group.class);
                        if (group != null) {
                            // The id is taken from the snapshot key. Removal, the member-count map
                            // and the returned result all match groups by this id.
                            group.setId(dataSnapshot.getKey());
                            setLastMessageAndNotifyAdapter(group);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                        Log.e(DalviLor.TAG + "204", throwable.getMessage());
                    }
                });
    }

    /**
     * Groups that are not STUDY_GROUP fall into the empty branch and are not added. The list is
     * still re-sorted, the adapter notified and the empty view checked for every group received.
     * For a study group, the user's member entry must exist and be neither exited nor
     * chat-deleted; for example, a group the user left has isExited() true and is skipped.
     */
    private void setLastMessageAndNotifyAdapter(Group lastMessageModel) {
        if (lastMessageModel.getGroupType() != GroupType.STUDY_GROUP.ordinal()) {

        } else if (lastMessageModel.getMembers().get(mUserId) != null && !lastMessageModel.getMembers()
                .get(mUserId).isExited() && !lastMessageModel.getMembers().get(mUserId).isChatDeleted()) {
            MessageTabListItem listItem = getItemFromModel(lastMessageModel);
            mChatList.add(listItem);
            mChatDuplicateList.add(listItem);
            // The count is stored only for accepted groups, keyed by the same id used in the list
            // item.
            int count = ChatMessageUtil.getActiveMemberCount(lastMessageModel.getMembers());
            groupIdWithMemeberCount.put(lastMessageModel.getId(), count);
        }
        sortListByRecency();
        mMessageTabAdapter.notifyDataSetChanged();
        setEmptyView();
    }

    /**
     * This only ever hides the empty view. The first time the list becomes non-empty while the
     * empty view is visible, it hides the view and invalidates the menu so that search appears.
     * Later calls find the view already hidden and do nothing.
     */
    private void setEmptyView() {
        if (!mChatList.isEmpty() && ViewUtil.isVisible(mEmptyView)) {
            ViewUtil.hideView(mEmptyView);
            invalidateOptionsMenu();
        }
    }

    /**
     * Comparing rhs to lhs gives descending order of getTime, so the group with the most recent
     * last message is first. Only mChatList is sorted; mChatDuplicateList keeps the order in which
     * groups were accepted.
     */
    private void sortListByRecency() {
        Collections.sort(mChatList, new Comparator<MessageTabListItem>() {
            @Override
            public int compare(MessageTabListItem lhs, MessageTabListItem rhs) {
                return rhs.getTime().compareTo(lhs.getTime());
            }
        });
    }

    /**
     * For a personal chat, the row shows the other participant: if the current user created the
     * chat, the user2 fields are used, otherwise the user1 fields. A group chat uses the group's
     * own name and image and sets no recipient id.
     */
    private MessageTabListItem getItemFromModel(Group lastMessageModel) {
        MessageTabListItem item = new MessageTabListItem();
        item.setId(lastMessageModel.getId());
        item.setGroupType(lastMessageModel.getGroupType());
        item.setRecentMessage(lastMessageModel.getLastMsg());
        item.setTime(lastMessageModel.getLastMsgTime());
        if (lastMessageModel.isPersonalChat()) {
            if (mUserId.equals(lastMessageModel.getCreatedBy())) {
                item.setName(lastMessageModel.getDetails().getUser2Name());
                item.setThumbnailUrl(lastMessageModel.getDetails().getUser2Image());
                item.setRecipientId(lastMessageModel.getDetails().getUser2Id());
            } else {
                item.setName(lastMessageModel.getDetails().getUser1Name());
                item.setThumbnailUrl(lastMessageModel.getDetails().getUser1Image());
                item.setRecipientId(lastMessageModel.getDetails().getUser1Id());
            }
            item.setGroupChat(false);
        } else {
            item.setName(lastMessageModel.getDetails().getName());
            item.setThumbnailUrl(lastMessageModel.getDetails().getImage());
            item.setGroupChat(true);
        }
        return item;
    }


    /**
     * An empty query restores every accepted group from the backup list, and any other query keeps
     * only the name-prefix matches. The rebuilt list is not re-sorted, so it follows the backup
     * list's acceptance order until the next group arrives and triggers sortListByRecency.
     */
    private void callSearch(final String query) {
        mChatList.clear();
        if (TextUtils.isEmpty(query)) {
            mChatList.addAll(mChatDuplicateList);
        } else {
            mChatList.addAll(filterStudyGroup(query));
        }
        mMessageTabAdapter.notifyDataSetChanged();
    }

    private List<MessageTabListItem> filterStudyGroup(String query) {
        List<MessageTabListItem> filteredList = new ArrayList<>();
        for (MessageTabListItem item : mChatDuplicateList) {
            // The match is a case-insensitive prefix test. For example, "ma" matches "Math 101"
            // but not "Applied Math".
            if (item.getName().toLowerCase().startsWith(query.toLowerCase())) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    @Override
    public void onDestroy() {
        // The Firebase listener is stopped before the activity is torn down, so no callbacks reach
        // the list or adapter after destruction.
        mSubscription.unsubscribe();
        super.onDestroy();
    }
}
