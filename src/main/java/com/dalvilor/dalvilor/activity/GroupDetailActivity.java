/*
 * Shows one chat group's details (its name, image and active members) and lets the current user
 * edit, delete, exit or join the group, add or remove members, or open a one-to-one chat with a
 * member. On creation it reads the current user from shared preferences and the group id from the
 * intent. It then loads the group record, which sets the admin and exited flags, the toolbar and
 * the image, and next loads user records for the active member ids into mMembers, the list behind
 * the recycler adapter. At the same time it loads the user's active groups so the chat button can
 * find an existing personal chat. Membership changes run as chains of Firebase calls that also
 * post a system message into the group. The groupMembers map from the latest group load is shared
 * by exit, remove and member loading, so those actions depend on that load having arrived.
 */
package com.dalvilor.dalvilor.activity;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.ParticipantsAdapter;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.enums.GroupType;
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
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GroupDetailActivity extends BaseActivity implements
        OnMessageButtonClickListener, OnRemoveMemberListener {
    /**
     * Request code for EditGroupActivity; its OK result carries the new name and image back into
     * onActivityResult.
     */
    private static final int REQ_EDIT_GROUP = 101;
    private static final String TAG = "GroupDetailActivity";
    /**
     * Request code for the add-member screen, whose OK result carries comma-separated ids and a
     * names string.
     */
    public static final int REQ_ADD_MEMBER = 1;
    /**
     * Role strings written into each Member by convertFirebaseUserToMember, chosen from the
     * Firebase per-member admin flag.
     */
    public static final String GENERAL_CONSTANT = "general";
    public static final String ADMIN_CONSTANT = "admin";
    @Inject
    FirebaseManager mFirebaseManager;
    private String mGroupId;
    /**
     * Members shown by the list; this same instance is handed to ParticipantsAdapter, so it is
     * changed in place and then notified, never reassigned.
     */
    private List<com.dalvilor.dalvilor.pojo.response.group.Member> mMembers = new ArrayList<>();
    private ParticipantsAdapter participantsAdapter;
    private String mUserId;
    /**
     * isMeAdmin is set only when the current user created the group; isExited is set when the
     * user's own member entry is marked exited. onCreateOptionsMenu reads both.
     */
    private boolean isMeAdmin, isExited;
    /**
     * These three hold the message key, text and timestamp passed to updateGroupOnExit as the
     * point where a leaving member's history ends; exitGroup fills them from the last message,
     * onRemove from the removal notice it just wrote.
     */
    private String endMessageIndex = "";
    private String endMessageText = "";
    private long endMessageTime;
    private String mName = "";
    /**
     * Position of this group's cell in the calling list, from the "position" extra, or -1 if
     * absent; sent back inside EventJoinOrExitGroup on exit.
     */
    private int cellPosition;
    private String mGroupName;
    private String mImage;
    private ImageView imageUser;
    private CompositeSubscription mSubscription;
    /**
     * The user's personal one-to-one groups, filled by checkIfPersonalGroupExist and searched by
     * onChat; a chat tap before loading finishes finds none and opens without a group id.
     */
    private ArrayList<Group> mPersonalGroupList;
    /**
     * Member map from the most recent group load, keyed by user id; replaced by fetchGroupDetails
     * and by the reload after adding members.
     */
    private HashMap<String, GroupMember> groupMembers;
    /**
     * Shared error handler that only logs to Crashlytics, used by the chains whose failure gives
     * no on-screen feedback.
     */
    Action1<Throwable> crashLogAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Crashlytics.logException(throwable);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail_acitivy);
        // Dependency injection runs before any Firebase call below.
        DalviLor.getApplicationComponent().inject(this);
        // Collects the subscriptions that onDestroy unsubscribes.
        mSubscription = new CompositeSubscription();
        mUserId = MySharedPreference.getInstance(this).getUserId("");
        // Assumes the stored user has personal details; mName becomes the sender name on every
        // system message this screen posts.
        mName = MySharedPreference.getInstance(this).getUser("").getPersonal().getFullName();
        mGroupId = getIntent().getStringExtra("_id");
        imageUser = findViewById(R.id.img_user);
        // The adapter is built after mGroupId is read, since ParticipantsAdapter takes the group
        // id at construction.
        setupRecyclerView((RecyclerView) findViewById(R.id.recyclerView));
        cellPosition = getIntent().getIntExtra("position", -1);
        // The loading indicator is hidden by the group-details and member callbacks;
        // checkIfPersonalGroupExist shows and hides it too.
        showLoading();
        // Keeps a listener on this group alive until onDestroy; its emissions are not consumed
        // here and its errors are ignored.
        mSubscription.add(firebaseManager.listenChangeInGroup(mGroupId)
                .subscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })

                .subscribe());
        fetchGroupDetails(mGroupId);
        checkIfPersonalGroupExist();

    }

    /**
     * Loads the group record once, then on the main thread sets the flags, header, toolbar and
     * image, and chains into fetchUserDetails for the active member ids.
     */
    public void fetchGroupDetails(String id) {
        // Starts empty, so any action that reads it before the load returns sees no members.
        groupMembers = new HashMap<>();
        firebaseManager.getGroupDetails(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataSnapshot>() {
                    @Override
                    public void call(DataSnapshot dataSnapshot) {
                        hideLoading();
                        Group group = dataSnapshot.getValue(Group.class);
                        // Admin here means creator; the per-member admin flag in groupMembers is
                        // used only for the role labels.
                        if (mUserId.equals(group.getCreatedBy())) isMeAdmin = true;
                        groupMembers = group.getMembers();
                        // Only the current user's own entry decides isExited; a missing entry
                        // leaves it false.
                        if (groupMembers.get(mUserId) != null && groupMembers.get(mUserId).isExited())
                            isExited = true;
                        // Study groups get a different header text over the member list; other
                        // types keep the layout default.
                        if (group.getGroupType() == GroupType.STUDY_GROUP.ordinal()) {
                            TextView textView = findViewById(R.id.header_group_members);
                            textView.setText(R.string.study_group_members);
                        }
                        setToolbar(group.getDetails().getName());
                        // Rebuilds the menu now that isMeAdmin and isExited are known, because
                        // onCreateOptionsMenu may already have run with both still false.
                        invalidateOptionsMenu();
                        mGroupName = group.getDetails().getName();
                        // The image is remembered and loaded only when non-empty; otherwise mImage
                        // stays null and is passed as null to the edit screen.
                        if (!TextUtils.isEmpty(group.getDetails().getImage())) {
                            mImage = group.getDetails().getImage();
                            GlideImageLoadingUtil.loadImage(GroupDetailActivity.this, group.getDetails().getImage(),
                                    imageUser);
                        }
                        // Only the ids ChatMessageUtil reports as active are loaded and shown.
                        ArrayList<String> userIds = ChatMessageUtil.getActiveMemberIds(groupMembers);
                        fetchUserDetails(userIds);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                    }
                });
    }

    /**
     * Resolves each user id to a Firebase user, appends a Member to mMembers, then notifies the
     * adapter. It appends without clearing, so a caller that reloads must clear mMembers first, as
     * addMember1 does.
     */
    private void fetchUserDetails(List<String> userIds) {
        showLoading();
        firebaseManager.getUsersDetails(userIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<DataSnapshot>>() {
                    @Override
                    public void call(ArrayList<DataSnapshot> dataSnapshots) {
                        for (DataSnapshot dataUser : dataSnapshots) {
                            User user = dataUser.getValue(User.class);
                            // The role is looked up in groupMembers by the snapshot key, so each
                            // returned user must be present in the current groupMembers map.
                            com.dalvilor.dalvilor.pojo.response.group.Member member = convertFirebaseUserToMember(dataUser.getKey(), user,
                                    groupMembers.get(dataUser.getKey()).isAdmin());
                            mMembers.add(member);
                        }
                        participantsAdapter.notifyDataSetChanged();
                        hideLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                    }
                });
    }

    /**
     * Maps a Firebase user into the REST-style Member model the adapter expects: role from the
     * admin flag, the id on both Member and the nested User, the name into Personal, and the
     * single photo URL as both original and thumbnail.
     */
    private com.dalvilor.dalvilor.pojo.response.group.Member convertFirebaseUserToMember(String id, User user,
                                                                                       boolean isAdmin) {
        com.dalvilor.dalvilor.pojo.response.group.Member member
                = new com.dalvilor.dalvilor.pojo.response.group.Member();
        if (isAdmin) {
            member.setUserRole(ADMIN_CONSTANT);
        } else {
            member.setUserRole(GENERAL_CONSTANT);
        }
        member.set_id(id);

        com.dalvilor.dalvilor.pojo.response.user.User user1 = new com.dalvilor.dalvilor.pojo.response.user.User();
        user1.set_id(id);
        Personal personal = new Personal();
        personal.setFullName(user.getName());
        user1.setPersonal(personal);
        File file = new File();
        file.setOriginal(user.getPhotourl());
        file.setThumbnail(user.getPhotourl());
        user1.setProfileImage(file);
        member.setUserInfo(user1);
        return member;
    }

    /**
     * Called on every group load; the navigation arrow finishes the activity rather than
     * navigating up.
     */
    private void setToolbar(String groupName) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (groupName != null)
            setTitle(groupName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Edit is shown only to the creator; an exited user sees neither edit nor exit. Every other
     * item stays as inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_detail, menu);
        if (!isMeAdmin) {
            menu.findItem(R.id.action_edit).setVisible(false);
        }
        if (isExited) {
            menu.findItem(R.id.action_exit).setVisible(false);
            menu.findItem(R.id.action_edit).setVisible(false);

        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Delete passes getOtherMemberID, which depends on mMembers being loaded; on success
            // the caller receives RESULT_OK.
            case R.id.action_delete:
                firebaseManager.deleteGroup(mGroupId, mUserId, getOtherMemberID()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Crashlytics.logException(throwable);
                    }
                });
                return true;
            case R.id.action_exit:
                // The exit notice is written to the group first, and exitGroup starts only after
                // that write succeeds, so the notice can be the last message exitGroup then reads.
                FirebaseChatMessage chatMessage = new FirebaseChatMessage();
                chatMessage.setCreatedOn(DateUtil.generateTimestamp());
                chatMessage.setMessage(ChatMessageUtil.getExitMessageText(this));
                chatMessage.setSentBy(mUserId);
                chatMessage.setSentByName(mName);
                chatMessage.setMessageType("exit_group");
                firebaseManager.addMessageToGroup(mGroupId, chatMessage)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<DatabaseReference>() {
                            @Override
                            public void call(DatabaseReference databaseReference) {
                                exitGroup();
                            }
                        }, crashLogAction);

                return true;
            case R.id.action_edit:
                // The edit screen receives the current id, image and name; its OK result is
                // handled in onActivityResult under REQ_EDIT_GROUP.
                Intent intent = new Intent(this, EditGroupActivity.class);
                intent.putExtra("id", mGroupId);
                intent.putExtra("image", mImage);
                intent.putExtra("name", mGroupName);
                startActivityForResult(intent, REQ_EDIT_GROUP);
                return true;
            case R.id.action_join:
                // Joining finishes the screen on success instead of refreshing it.
                addMeAsMember(mGroupId);

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chains four Firebase steps: read the first message (its value is unused), read the last
     * message, update the group for the leaving user, then record the group as exited for that
     * user. Only after all four succeed does it post the feed-refresh and join/exit events and
     * close with RESULT_OK.
     */
    private void exitGroup() {
        firebaseManager.getFirstMessage(mGroupId)
                .flatMap(new Func1<DataSnapshot, Observable<DataSnapshot>>() {
                    @Override
                    public Observable<DataSnapshot> call(DataSnapshot dataSnapshot) {
                        return firebaseManager.getLastMessage(mGroupId);
                    }
                }
                )
                .flatMap(new Func1<DataSnapshot, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DataSnapshot dataSnapshots) {
                        // Takes the first child that is not the totalMsgCount counter as the last
                        // message; if there is no such child, the end fields keep their earlier
                        // values.
                        for (DataSnapshot dataSnapshot : dataSnapshots.getChildren()) {
                            if (dataSnapshot.getKey().equals("totalMsgCount"))
                                continue;
                            endMessageIndex = dataSnapshot.getKey();
                            FirebaseChatMessage lastMessage = dataSnapshot.getValue(FirebaseChatMessage.class);
                            endMessageText = lastMessage.getMessage();
                            endMessageTime = lastMessage.getCreatedOn();
                            break;
                        }
                        ArrayList<String> userIds = ChatMessageUtil.getActiveMemberIds(groupMembers);


                        // Active ids come from groupMembers, which is still empty if the group
                        // load has not completed.
                        return firebaseManager.updateGroupOnExit(mUserId, userIds, mGroupId, endMessageIndex,
                                endMessageText, endMessageTime, isMeAdmin, getOtherMemberID());
                    }
                })
                .flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                        return firebaseManager.addExitGroupForUser(mUserId, mGroupId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object aVoid) {
                        EventBus.getDefault().post(new EventRefreshFeeds());
                        EventJoinOrExitGroup eventJoinOrExitGroup = new EventJoinOrExitGroup();
                        eventJoinOrExitGroup.setCellPosiiton(cellPosition);
                        EventBus.getDefault().post(eventJoinOrExitGroup);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }, crashLogAction);

    }

    /**
     * Ids of every member currently in mMembers, in list order; passed to addMembersToGroup as the
     * existing members.
     */
    private ArrayList<String> getAllMemberIds() {
        ArrayList<String> members = new ArrayList<>();
        for (com.dalvilor.dalvilor.pojo.response.group.Member member : mMembers) {
            members.add(member.getId());
        }
        return members;
    }

    /**
     * Returns the first member id that is not the current user; for members [me, A, B] it returns
     * A, and with no other member loaded it returns "".
     */
    private String getOtherMemberID() {
        String id = "";
        for (com.dalvilor.dalvilor.pojo.response.group.Member member : mMembers) {
            if (!member.getId().equals(mUserId))
                return member.getId();
        }
        return id;
    }


    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity serves both as the context and as the listener for the adapter's chat and
        // remove callbacks.
        participantsAdapter = new ParticipantsAdapter(this, mGroupId, mMembers, this);
        recyclerView.setAdapter(participantsAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Add-member result: data is required here, and both extras are passed on as-is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_ADD_MEMBER && data != null) {
            String members = data.getStringExtra("members");
            String names = data.getStringExtra("names");
            addMember(members, names);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQ_EDIT_GROUP) {
            mGroupName = data.getStringExtra("name");
            mImage = data.getStringExtra("image");
            setTitle(mGroupName);
            GlideImageLoadingUtil.loadImage(this, mImage,
                    imageUser);

        }
    }

    /**
     * Splits the comma-separated ids, so "u1,u2" gives two ids, and reserves one group message key
     * that is each new member's start and end index and also the key of the "added" notice.
     */
    private void addMember(final String ids, final String names) {
        String[] arrayId = ids.split(",");
        String messageId = firebaseManager.getUniqueMsgId(mGroupId);
        addMember1(arrayId, messageId, names);
    }

    /**
     * Writes the new member entries, marks the group active for each new id, then writes the
     * notice under the reserved key; afterwards it reloads the group and rebuilds mMembers.
     */
    private void addMember1(final String arrayId[], final String messageId, final String names) {
        HashMap<String, GroupMember> members = getMembers(arrayId, messageId);
        firebaseManager.addMembersToGroup(mGroupId, members, getAllMemberIds(), messageId)
                .flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                        ArrayList<String> memberIds = new ArrayList<>();
                        // Copies every requested id, including any that were already members, into
                        // the list for addActiveGroupForUsers.
                        for (int i = 0; i < arrayId.length; i++) {
                            memberIds.add(arrayId[i]);
                        }
                        return firebaseManager.addActiveGroupForUsers(mGroupId, memberIds);


                    }
                })
                .flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                        FirebaseChatMessage chatMessage = new FirebaseChatMessage();
                        chatMessage.setCreatedOn(DateUtil.generateTimestamp());
                        chatMessage.setMessage(ChatMessageUtil.getAddedMessageText
                                (GroupDetailActivity.this, mName, names));
                        chatMessage.setSentBy(mUserId);
                        chatMessage.setSentByName(mName);
                        chatMessage.setMessageType("add_in_group");
                        return firebaseManager.addMessageToGroup(mGroupId, chatMessage, messageId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DatabaseReference>() {
                    @Override
                    public void call(DatabaseReference aVoid) {
                        //now also update the views
                        mSubscription.add(firebaseManager.getGroupDetails(mGroupId)
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Action1<DataSnapshot>() {
                                    @Override
                                    public void call(DataSnapshot dataSnapshot) {
                                        // Cleared before the reload because fetchUserDetails only
                                        // appends.
                                        mMembers.clear();
                                        Group groupDetails = dataSnapshot.getValue(Group.class);
                                        groupMembers = groupDetails.getMembers();
                                        ArrayList<String> userIds = ChatMessageUtil.getActiveMemberIds(groupMembers);
                                        fetchUserDetails(userIds);
                                    }
                                }));
                    }
                }, crashLogAction);

    }

    /**
     * Builds one GroupMember per id with both start and end index set to messageId; duplicate ids
     * collapse into one map entry.
     */
    private HashMap<String, GroupMember> getMembers(String[] ids, String messageId) {
        HashMap<String, GroupMember> groupMemberIds = new HashMap<>();
        for (String id : ids) {
            GroupMember groupMember = new GroupMember();
            groupMember.setStartMessageIndex(messageId);
            groupMember.setEndMessageIndex(messageId);
            groupMemberIds.put(id, groupMember);
        }
        return groupMemberIds;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the group listener and the post-add reload; the other chains were never
        // added to mSubscription.
        mSubscription.unsubscribe();
    }

    /**
     * Removes another member: writes a "removed" notice, uses that message's key, text and time as
     * the removed member's end point, updates the group with admin false and an empty other-member
     * id, marks the group exited for that user, then drops the row.
     */
    @Override
    public void onRemove(final int position, final String mId, final String name) {

        FirebaseChatMessage chatMessage = new FirebaseChatMessage();
        chatMessage.setCreatedOn(DateUtil.generateTimestamp());
        chatMessage.setMessage(ChatMessageUtil.getRemovedMessageText
                (GroupDetailActivity.this, mName, name));
        // Captured from the message before it is written, so the same text and time go with the
        // key the write returns.
        endMessageText = chatMessage.getMessage();
        endMessageTime = chatMessage.getCreatedOn();
        chatMessage.setSentBy(mUserId);
        chatMessage.setSentByName(mName);
        chatMessage.setMessageType("removed_from_group");
        firebaseManager.addMessageToGroup(mGroupId, chatMessage)
                .flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DatabaseReference databaseReference) {

                        endMessageIndex = databaseReference.getKey();
                        ArrayList<String> userIds = ChatMessageUtil.getActiveMemberIds(groupMembers);
                        return firebaseManager.updateGroupOnExit(mId, userIds, mGroupId,
                                endMessageIndex, endMessageText, endMessageTime, false, "");
                    }
                })

                .flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                        return firebaseManager.addExitGroupForUser(mId, mGroupId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object s) {
                        // Adapter positions run one ahead of list indices here, so position 1
                        // removes mMembers index 0 while the adapter is told position 1.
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

    /**
     * Loads the user's active groups and keeps those flagged as personal chats, setting each one's
     * id from its snapshot key so onChat can pass it on. Loading hides on completion or on error.
     */
    private void checkIfPersonalGroupExist() {
        showLoading();
        mPersonalGroupList = new ArrayList<>();
        firebaseManager.getMyActiveGroupListDetails()
                .subscribeOn(Schedulers.io())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Action1<ArrayList<DataSnapshot>>() {
                    @Override
                    public void call(ArrayList<DataSnapshot> dataSnapshots) {
                        for (DataSnapshot activeGroup : dataSnapshots) {
                            Group group = activeGroup.getValue(Group.class);
                            if (group.isPersonalChat()) {
                                group.setId(activeGroup.getKey());
                                mPersonalGroupList.add(group);
                            }
                        }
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
     * Opens ChatActivity for the tapped member with id, name, thumbnail if there is one, and
     * title; GROUP_ID is added only when an existing personal group with that member is found.
     */
    @Override
    public void onChat(com.dalvilor.dalvilor.pojo.response.user.User mMember) {
        Intent chatPage = new Intent(this, ChatActivity.class);
        chatPage.putExtra("RECIPIENT_ID", mMember.getId());
        chatPage.putExtra("RECIPIENT_NAME", mMember.getPersonal().getFullName());
        if (mMember.getProfileImage() != null) {
            chatPage.putExtra("RECIPIENT_IMAGE", mMember.getProfileImage().getThumbnail());
        }
        chatPage.putExtra("TITLE", mMember.getPersonal().getFullName());
        String mPersonalGroupId = IsPersonalGroupExist(mMember.getId());
        if (mPersonalGroupId != null) {
            chatPage.putExtra("GROUP_ID", mPersonalGroupId);
        }
        startActivity(chatPage);

    }

    /**
     * Linear search over mPersonalGroupList; returns the first matching group's id, or null when
     * nothing matches or the list is empty.
     */
    private String IsPersonalGroupExist(String recipientId) {
        String myId = MySharedPreference.getInstance(this).getUserId("");
        if (mPersonalGroupList.isEmpty())
            return null;
        else {
            for (Group group : mPersonalGroupList) {

                if (isMyGroup(group, myId, recipientId)) {
                    return group.getId();
                }
            }
        }
        return null;

    }

    /**
     * Matches in either order, user1 as me and user2 as recipient or the reverse; details (A, B)
     * match myId B with recipientId A.
     */
    private boolean isMyGroup(Group group, String myId, String recipientId) {
        if (((group.getDetails().getUser1Id().equals(myId))
                && (group.getDetails().getUser2Id().equals(recipientId)))
                || ((group.getDetails().getUser1Id().equals(recipientId))
                && (group.getDetails().getUser2Id().equals(myId)))) {
            return true;
        }
        return false;
    }

    /**
     * Joins the current user: reserves a message key, builds one member entry whose start and end
     * indices are that key, reads the group for its current active ids, adds the entry, marks the
     * group active for this user, then posts a "joined" notice under the same key. Success closes
     * the screen; failure shows a toast.
     */
    private void addMeAsMember(final String groupId) {
        showLoading();
        final String[] userIds = {mUserId};
        // The same key serves as the new member's start and end index and as the key of the join
        // notice.
        final String messageId = firebaseManager.getUniqueMsgId(groupId);
        final HashMap<String, GroupMember> members = new HashMap<>();
        GroupMember groupMember = new GroupMember();
        groupMember.setStartMessageIndex(messageId);
        groupMember.setEndMessageIndex(messageId);
        members.put(userIds[0], groupMember);
        firebaseManager.getGroupDetails(groupId)
                .flatMap(new Func1<DataSnapshot, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DataSnapshot dataSnapshot) {
                        Group group = dataSnapshot.getValue(Group.class);
                        // Uses a fresh read of the group rather than groupMembers, so the existing
                        // active ids are the stored ones at join time.
                        ArrayList<String> userIds = ChatMessageUtil.getActiveMemberIds(group.getMembers());
                        return firebaseManager.addMembersToGroup(groupId, members, userIds, messageId);
                    }
                })
                .flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                        ArrayList<String> memberIds = new ArrayList<>();
                        memberIds.add(userIds[0]);
                        return firebaseManager.addActiveGroupForUsers(groupId, memberIds);
                    }
                })
                .flatMap(new Func1<DatabaseReference, Observable<DatabaseReference>>() {
                    @Override
                    public Observable<DatabaseReference> call(DatabaseReference databaseReference) {
                        FirebaseChatMessage chatMessage = new FirebaseChatMessage();
                        chatMessage.setCreatedOn(DateUtil.generateTimestamp());
                        chatMessage.setMessage(ChatMessageUtil.getJoinedMessageText
                                (GroupDetailActivity.this));
                        chatMessage.setSentBy(mUserId);
                        chatMessage.setSentByName(mName);
                        chatMessage.setMessageType("join_in_group");
                        return firebaseManager.addMessageToGroup(groupId, chatMessage,
                                messageId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DatabaseReference>() {
                    @Override
                    public void call(DatabaseReference aVoid) {
                        hideLoading();
                        // Success closes the screen without refreshing the member list.
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        Toast.makeText(GroupDetailActivity.this, "error joining group",
                                Toast.LENGTH_SHORT).show();
                        Crashlytics.logException(throwable);
                    }
                });

    }
}
