/*
 * Builds the chat list from two Firebase child streams of group keys, one for active groups and
 * one for exited groups, plus one value listener per group. Each group snapshot goes through
 * updateItem, which removes, replaces or appends the row, re-sorts by time and refreshes the empty
 * view and the home badge. Personal chats also get a status listener that sets the online flag on
 * matching rows. Every subscription joins one CompositeSubscription made in onCreateView and ended
 * in onDestroyView, which also clears the group map and the list so a new view starts from
 * nothing.
 */
package com.dalvilor.dalvilor.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.adapter.recycler_item_decoration.ChatListDivider;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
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
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Home's chat tab: every chat in the user's active and exited groups, newest first, kept live
 * from the groups themselves. A chat the user deleted is left out; an exited one shows the last
 * message the user saw.
 */
public class MessageTabFragment extends Fragment implements MessageTabAdapter.OnChatItemClickListener {

    @Inject
    FirebaseManager firebaseManager;
    private final List<MessageTabListItem> mChatList = new ArrayList<>();
    /**
     * Active member count per group id, taken from that group's latest snapshot; onChatItemClicked
     * reads it to choose the subtitle.
     */
    private final Map<String, Integer> mMemberCounts = new HashMap<>();
    /**
     * Checked before subscribing, so a key that arrives from both streams, or arrives twice, gets
     * only one group listener.
     */
    private final Map<String, Subscription> mGroupListeners = new HashMap<>();
    private CompositeSubscription mSubscription;
    private MessageTabAdapter mAdapter;
    private View mEmptyView;
    private String mUserId;

    private final Action1<Throwable> crashLogAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Crashlytics.logException(throwable);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DalviLor.getApplicationComponent().inject(this);
        // Read once; updateItem looks up this id in every group's member map to find the current
        // user's entry.
        mUserId = MySharedPreference.getInstance(getContext()).getUserId("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_tab, container, false);
        mEmptyView = v.findViewById(R.id.empty_view_chat);
        RecyclerView rvChat = v.findViewById(R.id.rv_message_tab);
        rvChat.setLayoutManager(new LinearLayoutManager(getContext()));
        rvChat.addItemDecoration(new ChatListDivider(getContext()));
        mAdapter = new MessageTabAdapter(getContext(), this, mChatList);
        rvChat.setAdapter(mAdapter);
        // A fresh composite is needed for each view, because a CompositeSubscription that has been
        // unsubscribed at once unsubscribes anything added to it later.
        mSubscription = new CompositeSubscription();
        // Both streams feed the same handler, which reacts only to ADDED events; later changes to
        // a group arrive through that group's own listener.
        mSubscription.add(listenGroups(firebaseManager.listenChangeInActiveGroups()));
        mSubscription.add(listenGroups(firebaseManager.listenChangeInExitedGroups()));
        FirebaseTracker.logEvent(getContext(), FirebaseCustomEvents.ChatListScreenLoad);
        return v;
    }

    private Subscription listenGroups(Observable<RxFirebaseChildEvent<DataSnapshot>> groups) {
        return groups.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxFirebaseChildEvent<DataSnapshot>>() {
                    @Override
                    public void call(RxFirebaseChildEvent<DataSnapshot> event) {
                        if (event.getEventType() == RxFirebaseChildEvent.EventType.ADDED
                                && !mGroupListeners.containsKey(event.getKey())) {
                            listenGroup(event.getKey());
                        }
                    }
                }, crashLogAction);
    }

    private void listenGroup(final String groupId) {
        Subscription subscription = firebaseManager.listenChangeInGroup(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        // A snapshot with no value is skipped, leaving any existing row as it was.
                        if (dataSnapshot == null || dataSnapshot.getValue() == null) return;
                        Group group = dataSnapshot.getValue(Group.class);
                        // The row id comes from the listened key, and indexOf matches later
                        // snapshots against it.
                        group.setId(groupId);
                        updateItem(group);
                    }
                }, crashLogAction);
        mGroupListeners.put(groupId, subscription);
        mSubscription.add(subscription);
    }

    private void updateItem(Group group) {
        int index = indexOf(group.getId());
        GroupMember me = group.getMembers() == null ? null : group.getMembers().get(mUserId);
        // No member map, no entry for this user, or a deleted chat all drop the row. If no row
        // existed, only the sort and the refresh run.
        if (me == null || me.isChatDeleted()) {
            if (index >= 0) mChatList.remove(index);
        } else {
            MessageTabListItem item = getItemFromModel(group, me);
            mMemberCounts.put(group.getId(), ChatMessageUtil.getActiveMemberCount(group.getMembers()));
            if (index >= 0) {
                // Keeps the previous online flag, because a new item starts with online false and
                // its status comes from a separate listener.
                item.setOnline(mChatList.get(index).isOnline());
                mChatList.set(index, item);
            } else {
                mChatList.add(item);
                // A status listener is attached only when a personal chat's row is first added;
                // replacing the row keeps the listener it already has.
                if (!item.isGroupChat()) mSubscription.add(listenUserStatus(item.getRecipientId()));
            }
        }
        // Sorts newest first by comparing rhs to lhs: times 300, 100 and 200 end up as 300, 200,
        // 100.
        Collections.sort(mChatList, new Comparator<MessageTabListItem>() {
            @Override
            public int compare(MessageTabListItem lhs, MessageTabListItem rhs) {
                return rhs.getTime().compareTo(lhs.getTime());
            }
        });
        mAdapter.notifyDataSetChanged();
        showEmptyViewAndBadge();
    }

    /**
     * Status 0 is offline; any other number is online, as in the chat screen.
     */
    private Subscription listenUserStatus(final String userId) {
        return firebaseManager.listenUserStatus(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        if (dataSnapshot == null || dataSnapshot.getValue() == null) return;
                        // The value is parsed through toString: "0" means offline and "1" means
                        // online, and text that is not a number throws NumberFormatException.
                        boolean online = Integer.parseInt(dataSnapshot.getValue().toString()) != 0;
                        // Updates every row whose recipient is this user, not just the first one.
                        for (MessageTabListItem item : mChatList) {
                            if (userId.equals(item.getRecipientId())) item.setOnline(online);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }, crashLogAction);
    }

    private int indexOf(String groupId) {
        for (int i = 0; i < mChatList.size(); i++) {
            // A linear scan by group id; -1 means there is no row yet, which updateItem treats as
            // an add when the user is still a member.
            if (mChatList.get(i).getId().equals(groupId)) return i;
        }
        return -1;
    }

    private void showEmptyViewAndBadge() {
        boolean unread = false;
        for (MessageTabListItem item : mChatList) {
            // Any row with a positive unread count turns the badge on, and an empty list both
            // shows the empty view and hides the badge.
            if (item.getCount() > 0) unread = true;
        }
        if (mChatList.isEmpty()) ViewUtil.showView(mEmptyView);
        else ViewUtil.hideView(mEmptyView);
        // The instanceof test also fails when the fragment is detached and getActivity returns
        // null, so the badge calls are skipped then.
        if (getActivity() instanceof HomeActivity) {
            if (unread) ((HomeActivity) getActivity()).showBadgeDotIfHidden();
            else ((HomeActivity) getActivity()).hideBadgeDot();
        }
    }

    private MessageTabListItem getItemFromModel(Group group, GroupMember me) {
        MessageTabListItem item = new MessageTabListItem();
        item.setId(group.getId());
        item.setGroupType(group.getGroupType());
        item.setCount(me.getUnreadBadges());
        // An exited member's row shows the member's own end message and time, so later messages in
        // the group neither change its text nor move it in the sort.
        if (me.isExited()) {
            item.setRecentMessage(me.getEndMessageText());
            item.setTime(me.getEndMessageTime());
        } else {
            item.setRecentMessage(group.getLastMsg());
            item.setTime(group.getLastMsgTime());
        }
        // In a personal chat the other party is shown: user2 when the current user created the
        // chat, otherwise user1.
        if (group.isPersonalChat()) {
            if (mUserId.equals(group.getCreatedBy())) {
                item.setName(group.getDetails().getUser2Name());
                item.setThumbnailUrl(group.getDetails().getUser2Image());
                item.setRecipientId(group.getDetails().getUser2Id());
            } else {
                item.setName(group.getDetails().getUser1Name());
                item.setThumbnailUrl(group.getDetails().getUser1Image());
                item.setRecipientId(group.getDetails().getUser1Id());
            }
            item.setGroupChat(false);
        } else {
            item.setName(group.getDetails().getName());
            item.setThumbnailUrl(group.getDetails().getImage());
            item.setGroupChat(true);
        }
        return item;
    }

    @Override
    public void onChatItemClicked(int pos, View sharedElement) {
        MessageTabListItem item = mChatList.get(pos);
        Intent intent = new Intent(getContext(), ChatActivity.class);
        intent.putExtra(ChatActivity.GROUP_ID, item.getId());
        intent.putExtra(ChatActivity.TITLE, item.getName());
        intent.putExtra(ChatActivity.IS_GROUP, item.isGroupChat());
        intent.putExtra(ChatActivity.RECIPIENT_IMAGE, item.getThumbnailUrl());
        if (!item.isGroupChat()) {
            intent.putExtra(ChatActivity.RECIPIENT_ID, item.getRecipientId());
            intent.putExtra(ChatActivity.RECIPIENT_NAME, item.getName());
        }
        Integer members = mMemberCounts.get(item.getId());
        // The subtitle treats the chat as having more than two members only when a count is known:
        // 3 gives true, while 2 or no count yet gives false.
        intent.putExtra(ChatActivity.SUB_TITLE, ChatMessageUtil.getSubTitle(item.getGroupType(), members != null && members > 2));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
    }

    @Override
    public void onLongClicked(int pos, View sharedElement) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends every stream, group and status subscription at once. Clearing the map lets the next
        // onCreateView subscribe to each group again, and clearing the list stops rows from being
        // duplicated when those snapshots return.
        mSubscription.unsubscribe();
        mGroupListeners.clear();
        mChatList.clear();
    }
}
