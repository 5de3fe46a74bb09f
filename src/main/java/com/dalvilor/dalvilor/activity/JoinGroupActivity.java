/*
 * Shows a group's details and participants from the Firebase database and lets the signed-in user
 * join the group, add or remove members, or open a one-to-one chat. onCreate reads the group id
 * and list position from the intent, starts a group-change listener and calls fetchGroupDetails.
 * That method sets admin status and join-menu visibility, then passes the active member ids to
 * fetchUserDetails, which turns each user into a Member row in mMembers, the list the adapter
 * shows. Join, add and remove each chain Firebase writes with flatMap, so each step starts only
 * after the previous write emits. The listener and the refetch after adding members are held in
 * mSubscription, which onDestroy unsubscribes.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.ParticipantsAdapter;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.chat.MessageTabListItem;
import com.dalvilor.dalvilor.event.EventJoinOrExitGroup;
import com.dalvilor.dalvilor.event.EventRefreshFeeds;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.model.FirebaseChatMessage;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
import com.dalvilor.dalvilor.firebase.model.User;
import com.dalvilor.dalvilor.listener.OnMessageButtonClickListener;
import com.dalvilor.dalvilor.listener.OnRemoveMemberListener;
import com.dalvilor.dalvilor.pojo.response.group.Member;
import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.user.Personal;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.ChatMessageUtil;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.GlideImageLoadingUtil;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class JoinGroupActivity extends BaseActivity implements OnRemoveMemberListener, OnMessageButtonClickListener {
    private static final String TAG = "GroupDetailActivity";
    /**
     * Request code handled in onActivityResult; its result carries comma-separated ids under
     * "members" and display names under "names".
     */
    public static final int REQ_ADD_MEMBER = 1;
    /**
     * Role strings that convertFirebaseUserToMember writes into Member.userRole, chosen by the
     * isAdmin flag of the member's GroupMember entry.
     */
    public static final String ADMIN_CONSTANT = "admin";
    public static final String GENERAL_CONSTANT = "general";
    private CompositeSubscription mSubscription;
    private ParticipantsAdapter participantsAdapter;
    @Inject
    FirebaseManager mFirebaseManager;
    /**
     * Same list instance the adapter was built with, so every change must be followed by a notify
     * call. fetchUserDetails only appends to it, so a full refetch must clear it first.
     */
    private List<Member> mMembers = new ArrayList<>();
    private ImageView imageUser;
    /**
     * Set to true only when the current user created the group; nothing here sets it back to
     * false.
     */
    private boolean isMeAdmin;
    private String mUserId;
    private String mGroupId, mGroupName;
    /**
     * Members of the last fetched group keyed by user id; replaced on each fetch and used for
     * admin flags and active ids.
     */
    private HashMap<String, GroupMember> groupMembers;
    /**
     * Filled by onRemove from the removal message and passed to updateGroupOnExit.
     */
    private long endMessageTime;
    private String endMessageIndex = "", endMessageText = "";

    /**
     * Sender name for the system messages this screen posts; starts as the signed-in user's full
     * name, and an edit-group result overwrites it.
     */
    private String mName = "";

    private static final int REQ_EDIT_GROUP = 101;
    private String mImage;

    /**
     * Read by onCreateOptionsMenu; false until the group has loaded, so the join item starts
     * hidden.
     */
    private boolean showOptionMenu;
    /**
     * List position from the intent, -1 when absent, passed on in EventJoinOrExitGroup after a
     * join.
     */
    private int cellPosition;
    private ArrayList<Group> mPersonalGroupList;
    /**
     * Group read during a join, with its id set, so launchChatActivity can open it.
     */
    private Group mGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail_acitivy);
        DalviLor.getApplicationComponent().inject(this);
        mSubscription = new CompositeSubscription();
        // Empty string when no user id is stored.
        mUserId = MySharedPreference.getInstance(this).getUserId("");
        mName = MySharedPreference.getInstance(this).getUser("").getPersonal().getFullName();
        mGroupId = getIntent().getStringExtra("_id");
        cellPosition = getIntent().getIntExtra("position", -1);
        imageUser = (ImageView) findViewById(R.id.img_user);
        RecyclerView rvParticipants = (RecyclerView) findViewById(R.id.recyclerView);
        setupRecyclerView(rvParticipants);
        // Hidden again by either callback in fetchGroupDetails.
        showLoading();

        // The listener has no onNext action and its error handler does nothing; it is kept in
        // mSubscription so onDestroy stops it.
        mSubscription.add(mFirebaseManager.listenChangeInGroup(mGroupId)
                .subscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
                .subscribe());

        fetchGroupDetails(mGroupId);
    }

    /**
     * Resets groupMembers to an empty map so lookups made before the snapshot arrives find no
     * members instead of null.
     */
    public void fetchGroupDetails(String groupId) {
        groupMembers = new HashMap<>();
        mFirebaseManager.getGroupDetails(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {

                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        hideLoading();
                        Group group = dataSnapshot.getValue(Group.class);
                        // Admin status comes only from being the creator, not from the member
                        // entry's admin flag.
                        if (mUserId.equals(group.getCreatedBy())) {
                            isMeAdmin = true;
                        }
                        groupMembers = group.getMembers();
                        // The join option is shown only when the user is not an active member
                        showOptionMenu = groupMembers.get(mUserId) != null && !groupMembers.get(mUserId).isExited() ? false : true;
                        setToolbar(group.getDetails().getName());
                        // Rebuilds the menu so onCreateOptionsMenu applies the new showOptionMenu
                        // value.
                        invalidateOptionsMenu();
                        mGroupName = group.getDetails().getName();
                        if (!TextUtils.isEmpty(group.getDetails().getImage())) {
                            mImage = group.getDetails().getImage();
                            GlideImageLoadingUtil.loadImageWithAnimation(JoinGroupActivity.this, group.getDetails().getImage(), imageUser, R.anim.image_animation);

                        }
                        // Only active members are loaded; fetchUserDetails looks up each returned
                        // snapshot key in groupMembers, so every key must have an entry there.
                        ArrayList<String> ids = ChatMessageUtil.getActiveMemberIds(groupMembers);
                        fetchUserDetails(ids);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        Crashlytics.logException(throwable);
                    }
                });

    }

    /**
     * Appends one Member per user snapshot to mMembers, using the admin flag from that user's
     * GroupMember entry, then refreshes the whole adapter.
     */
    private void fetchUserDetails(List<String> ids) {
        showLoading();
        mFirebaseManager.getUsersDetails(ids).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<DataSnapshot>>() {

                    @Override
                    public void call(ArrayList<DataSnapshot> dataSnapshots) {
                        for (DataSnapshot dataSnapshot : dataSnapshots) {
                            User user = dataSnapshot.getValue(User.class);
                            Member member = convertFirebaseUserToMember(dataSnapshot.getKey(), user, groupMembers.get(dataSnapshot.getKey()).isAdmin());
                            mMembers.add(member);
                        }
                        participantsAdapter.notifyDataSetChanged();
                        hideLoading();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        Crashlytics.logException(throwable);
                    }
                });

    }

    /**
     * Builds the adapter's Member model from a Firebase user; the single photo URL is used as both
     * the original and the thumbnail image.
     */
    private Member convertFirebaseUserToMember(String id, User user, boolean isAdmin) {
        Member member = new Member();
        if (isAdmin) {
            member.setUserRole(ADMIN_CONSTANT);
        } else {
            member.setUserRole(GENERAL_CONSTANT);
        }
        member.set_id(id);
        com.dalvilor.dalvilor.pojo.response.user.User memberUser = new com.dalvilor.dalvilor.pojo.response.user.User();
        memberUser.set_id(id);
        Personal personal = new Personal();
        personal.setFullName(user.getName());
        memberUser.setPersonal(personal);
        File file = new File();
        file.setOriginal(user.getPhotourl());
        file.setThumbnail(user.getPhotourl());
        memberUser.setProfileImage(file);
        member.setUserInfo(memberUser);
        return member;
    }

    /**
     * When name is null the current title is kept; the toolbar's up arrow finishes the activity.
     */
    private void setToolbar(String name) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (name != null) {
            setTitle(name);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_join_group, menu);

        menu.findItem(R.id.action_join).setVisible(showOptionMenu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_join:
                addMeAsMember(mGroupId);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ids of the members currently shown; addMember1 passes them to addMembersToGroup as the
     * existing members.
     */
    private ArrayList<String> getAllMemberIds() {
        ArrayList<String> list = new ArrayList<>();
        for (Member member : mMembers) {
            list.add(member.getId());
        }
        return list;
    }

    /**
     * Returns the first shown member id that is not the current user's, or "" when there is none.
     */
    private String getOtherMemberID() {
        for (Member member : mMembers) {
            if(!member.getId().equals(mUserId)){
                return member.getId();
            }
        }
        return "";
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity serves as both the remove listener and the message-button listener for
        // each row.
        participantsAdapter = new ParticipantsAdapter(this, mGroupId, mMembers, this);
        recyclerView.setAdapter(participantsAdapter);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The add-member result triggers the Firebase writes; the edit-group result only updates
        // the title and image on screen.
        if (resultCode == RESULT_OK && requestCode == REQ_ADD_MEMBER) {
            addMember(data.getStringExtra("members"), data.getStringExtra("names"));
        } else if (resultCode == RESULT_OK && requestCode == REQ_EDIT_GROUP) {
            mName = data.getStringExtra("name");
            mImage = data.getStringExtra("image");
            setTitle(mName);
            GlideImageLoadingUtil.loadImageWithAnimation(JoinGroupActivity.this, mImage, imageUser, R.anim.image_animation);
        }
    }


    /**
     * Example: "a,b" gives ids ["a","b"]. One message id is reserved first, so the new members'
     * start index and the "added" message share that key.
     */
    private void addMember(String members, String names) {
        String[] memberIds = members.split(",");
        String startMessageIndex = mFirebaseManager.getUniqueMsgId(mGroupId);
        addMember1(memberIds, startMessageIndex, names);
    }

    private void addMember1(final String[] memberIds, final String startMessageIndex, final String names) {
        HashMap<String, GroupMember> members = getMembers(memberIds, startMessageIndex);

        // Order: write the new member entries, then add the group to each new member's active
        // groups, then post the "add_in_group" message under the reserved key. When that succeeds,
        // the group is read again.
        mFirebaseManager.addMembersToGroup(mGroupId, members, getAllMemberIds(), startMessageIndex)
                .flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                        ArrayList<String> groupIds = new ArrayList<>();
                        for (int i = 0; i < memberIds.length; i++) {
                            groupIds.add(memberIds[i]);
                        }
                        return mFirebaseManager.addActiveGroupForUsers(mGroupId, groupIds);
                    }
                }).flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
            @Override
            public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                FirebaseChatMessage message = new FirebaseChatMessage();
                message.setCreatedOn(DateUtil.generateTimestamp());
                message.setMessage(ChatMessageUtil.getAddedMessageText(JoinGroupActivity.this, mName, names));
                message.setSentBy(mUserId);
                message.setSentByName(mName);
                message.setMessageType("add_in_group");
                return mFirebaseManager.addMessageToGroup(mGroupId, message, startMessageIndex);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DatabaseReference>() {
                    @Override
                    public void call(DatabaseReference databaseReference) {
                        // Clears the shown rows, then rebuilds them from the freshly read active
                        // member ids.
                        mSubscription.add(mFirebaseManager.getGroupDetails(mGroupId).subscribeOn(Schedulers.io()).subscribe(new Action1<DataSnapshot>() {
                            @Override
                            public void call(DataSnapshot dataSnapshot) {
                                mMembers.clear();
                                Group group = dataSnapshot.getValue(Group.class);
                                groupMembers = group.getMembers();
                                ArrayList<String> ids = ChatMessageUtil.getActiveMemberIds(groupMembers);
                                fetchUserDetails(ids);
                            }
                        }));

                    }
                }, crashLogger);


    }

    /**
     * Shared error handler that only logs the throwable to Crashlytics.
     */
    Action1<Throwable> crashLogger = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Crashlytics.logException(throwable);
        }
    };

    /**
     * Every new member gets the reserved id as both start and end message index. Duplicate ids in
     * the array collapse into one map entry.
     */
    private HashMap<String, GroupMember> getMembers(String[] memberIds, String startMessageIndex) {
        HashMap<String, GroupMember> members = new HashMap<>();
        String endMessageIndex = startMessageIndex;
        for (String memberId : memberIds) {
            GroupMember groupMember = new GroupMember();
            groupMember.setStartMessageIndex(startMessageIndex);
            groupMember.setEndMessageIndex(endMessageIndex);
            members.put(memberId, groupMember);
        }
        return members;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscription.unsubscribe();
    }

    @Override
    public void onRemove(final int position, final String userId, final String userName) {
        FirebaseChatMessage message = new FirebaseChatMessage();
        message.setCreatedOn(DateUtil.generateTimestamp());
        message.setMessage(ChatMessageUtil.getRemovedMessageText(this, mName, userName));
        // Text and time are saved in fields here because the later flatMap step passes them to
        // updateGroupOnExit.
        endMessageText = message.getMessage();
        endMessageTime = message.getCreatedOn();
        message.setSentBy(mUserId);
        message.setSentByName(mName);
        message.setMessageType("removed_from_group");

        mFirebaseManager.addMessageToGroup(mGroupId, message)
                .flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                        // The key of the removal message just written marks where the removed
                        // user's history ends.
                        endMessageIndex = databaseReference.getKey();
                        ArrayList<String> ids = ChatMessageUtil.getActiveMemberIds(groupMembers);
                        return mFirebaseManager.updateGroupOnExit(userId, ids, mGroupId, endMessageIndex, endMessageText, endMessageTime, false, "");
                    }
                }).flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
            @Override
            public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                return mFirebaseManager.addExitGroupForUser(userId, mGroupId);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                mMembers.remove(position - 1);
                participantsAdapter.notifyItemRemoved(position);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Crashlytics.logException(throwable);

            }
        });

    }


    @Override
    public void onChat(com.dalvilor.dalvilor.pojo.response.user.User user) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("RECIPIENT_ID", user.getId());
        intent.putExtra("RECIPIENT_NAME", user.getPersonal().getFullName());
        if (user.getProfileImage() != null) {
            intent.putExtra("RECIPIENT_IMAGE", user.getProfileImage().getThumbnail());
        }
        intent.putExtra("TITLE", user.getPersonal().getFullName());
        String personalGroupId = IsPersonalGroupExist(user.getId());
        if (personalGroupId != null) {
            intent.putExtra("GROUP_ID", personalGroupId);
        }

        startActivity(intent);
    }

    /**
     * Linear search that returns null when the list is null or empty or no group matches; uses a
     * freshly read user id instead of the field.
     */
    private String IsPersonalGroupExist(String recipientId) {
        String mUserId = MySharedPreference.getInstance(this).getUserId("");
        if (mPersonalGroupList == null || mPersonalGroupList.isEmpty()) {
            return null;
        } else {
            for (Group group : mPersonalGroupList) {
                if (isMyGroup(group, mUserId, recipientId)) {
                    return group.getId();
                }
            }
            return null;
        }
    }

    /**
     * Matches the pair in either order, so it does not matter which user is stored as user1.
     */
    private boolean isMyGroup(Group group, String myId, String otherId) {
        return (group.getDetails().getUser1Id().equals(myId) && group.getDetails().getUser2Id().equals(otherId)) ||
                (group.getDetails().getUser1Id().equals(otherId) && group.getDetails().getUser2Id().equals(myId));
    }

    /**
     * Reserves a message id and builds one GroupMember entry for the current user with start and
     * end index both set to it. It then reads the group, adds the user to it with the active ids,
     * adds the group to the user's active list, and posts the join message under the reserved key.
     * On success it posts two EventBus events, opens the chat and finishes; on failure it shows a
     * toast.
     */
    private void addMeAsMember(final String groupId) {
        showLoading();
        final String[] userIds = {mUserId};
        String startMessageIndex = mFirebaseManager.getUniqueMsgId(groupId);
        final HashMap<String, GroupMember> members = new HashMap<>();
        final String endMessageIndex = startMessageIndex;

        GroupMember groupMember = new GroupMember();
        groupMember.setStartMessageIndex(startMessageIndex);
        groupMember.setEndMessageIndex(endMessageIndex);
        members.put(userIds[0], groupMember);

        mFirebaseManager.getGroupDetails(groupId)
                .flatMap(new Func1<DataSnapshot, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DataSnapshot dataSnapshot) {
                        Group group = dataSnapshot.getValue(Group.class);
                        mGroup = group;
                        // The id is set from the argument because launchChatActivity sends
                        // group.getId() as GROUP_ID.
                        mGroup.setId(groupId);
                        // Active ids are taken from this fresh read, not from groupMembers, so the
                        // join uses the current membership.
                        ArrayList<String> ids = ChatMessageUtil.getActiveMemberIds(group.getMembers());
                        return mFirebaseManager.addMembersToGroup(groupId, members, ids, endMessageIndex);
                    }
                }).flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
            @Override
            public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                ArrayList<String> idList = new ArrayList<>();
                idList.add(userIds[0]);
                return mFirebaseManager.addActiveGroupForUsers(groupId, idList);
            }
        }).flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
            @Override
            public Observable<DatabaseReference> call(DatabaseReference databaseReference) {

                FirebaseChatMessage message = new FirebaseChatMessage();
                message.setCreatedOn(DateUtil.generateTimestamp());
                message.setMessage(ChatMessageUtil.getJoinedMessageText(JoinGroupActivity.this));
                message.setSentBy(mUserId);
                message.setSentByName(mName);
                message.setMessageType("join_in_group");

                return mFirebaseManager.addMessageToGroup(groupId, message, endMessageIndex);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DatabaseReference>() {
                    @Override
                    public void call(DatabaseReference databaseReference) {
                        // Lets feed screens reload, and the second event carries the list position
                        // received in the intent.
                        EventBus.getDefault().post(new EventRefreshFeeds());
                        EventJoinOrExitGroup eventJoinOrExitGroup = new EventJoinOrExitGroup();
                        eventJoinOrExitGroup.setCellPosiiton(cellPosition);
                        EventBus.getDefault().post(eventJoinOrExitGroup);
                        hideLoading();
                        // The chat is started before finish, so it replaces this screen rather
                        // than returning to it.
                        launchChatActivity(mGroup);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        Toast.makeText(JoinGroupActivity.this, "error joining group", Toast.LENGTH_SHORT).show();
                        Crashlytics.logException(throwable);
                    }
                });

    }

    /**
     * Opens the group in ChatActivity; RECIPIENT_ID is sent only for personal chats, and a custom
     * slide transition is applied.
     */
    private void launchChatActivity(Group group) {
        MessageTabListItem item = getItemFromModel(group);

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("GROUP_ID", item.getId());
        intent.putExtra("TITLE", item.getName());
        intent.putExtra("IS_GROUP", item.isGroupChat());
        if (!item.isGroupChat()) {
            intent.putExtra("RECIPIENT_ID", item.getRecipientId());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
    }

    /**
     * For a personal chat it shows the other person. Example: if the current user created the
     * chat, user2's name, image and id are used; otherwise user1's are. Group chats use the
     * group's own name and image.
     */
    private MessageTabListItem getItemFromModel(Group group) {
        MessageTabListItem item = new MessageTabListItem();
        item.setId(group.getId());
        item.setRecentMessage(group.getLastMsg());
        item.setTime(group.getLastMsgTime());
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
}
