package com.dalvilor.dalvilor.firebase;

import android.text.TextUtils;

import com.dalvilor.dalvilor.firebase.model.FirebaseChatMessage;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.kelvinapps.rxfirebase.RxFirebaseAuth;
import com.kelvinapps.rxfirebase.RxFirebaseChildEvent;
import com.kelvinapps.rxfirebase.RxFirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.AsyncSubject;

/**
 * All Firebase access of the app. Database layout:
 * users/{uid} (User, status 1/0, tokens/{deviceId}), groups/{groupId} (Group),
 * messages/{groupId}/{messageId} (FirebaseChatMessage) beside messages/{groupId}/totalMsgCount,
 * activeGroups/{uid}/{groupId} and exitedGroups/{uid}/{groupId} (true).
 * A write starts when its method is called, whether or not the returned Observable is subscribed.
 * Every result arrives on the main thread, as the SDK's listeners do.
 */
public class FirebaseManager {

    private static final String USERS = "users";
    private static final String GROUPS = "groups";
    private static final String MESSAGES = "messages";
    private static final String ACTIVE_GROUPS = "activeGroups";
    private static final String EXITED_GROUPS = "exitedGroups";
    private static final String MEMBERS = "members";
    private static final String TOTAL_MSG_COUNT = "totalMsgCount";

    private static final Func1<List<DataSnapshot>, ArrayList<DataSnapshot>> TO_ARRAY_LIST =
            new Func1<List<DataSnapshot>, ArrayList<DataSnapshot>>() {
                @Override
                public ArrayList<DataSnapshot> call(List<DataSnapshot> dataSnapshots) {
                    return new ArrayList<>(dataSnapshots);
                }
            };

    FirebaseAuth mFirebaseAuth;
    FirebaseDatabase mFirebaseDatabase;
    MySharedPreference sharedPreference;

    public FirebaseManager() {
    }

    private DatabaseReference ref(String... path) {
        return mFirebaseDatabase.getReference(TextUtils.join("/", path));
    }

    private static Observable<DataSnapshot> once(Query query) {
        return RxFirebaseDatabase.observeSingleValueEvent(query);
    }

    private static DatabaseReference.CompletionListener emit(final AsyncSubject<DatabaseReference> subject,
                                                             final DatabaseReference result) {
        return new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    subject.onError(databaseError.toException());
                } else {
                    subject.onNext(result);
                    subject.onCompleted();
                }
            }
        };
    }

    private static Observable<DatabaseReference> write(DatabaseReference ref, Object value) {
        AsyncSubject<DatabaseReference> subject = AsyncSubject.create();
        ref.setValue(value, emit(subject, ref));
        return subject.observeOn(AndroidSchedulers.mainThread());
    }

    /** Emits result once every path of the update is written. */
    private static Observable<DatabaseReference> update(DatabaseReference ref, Map<String, Object> values,
                                                        DatabaseReference result) {
        AsyncSubject<DatabaseReference> subject = AsyncSubject.create();
        ref.updateChildren(values, emit(subject, result));
        return subject.observeOn(AndroidSchedulers.mainThread());
    }

    /** Reads the group now and writes the paths (relative to the group) that changes makes of it. */
    private Observable<DatabaseReference> updateGroup(String groupId, final Func1<Group, Map<String, Object>> changes) {
        final DatabaseReference group = ref(GROUPS, groupId);
        final AsyncSubject<DatabaseReference> subject = AsyncSubject.create();
        group.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Group value = dataSnapshot.getValue(Group.class);
                Map<String, Object> values = value == null ? new HashMap<String, Object>() : changes.call(value);
                group.updateChildren(values, emit(subject, group));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
            }
        });
        return subject.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The stand-in's sign-in lasts as long as the process; the user id kept at login is the same
     * uid, so it answers after a restart.
     */
    public String getCurrentUserUid() {
        FirebaseUser user = mFirebaseAuth.getCurrentUser();
        return user != null ? user.getUid() : sharedPreference.getUserId("");
    }

    public Observable<AuthResult> signInWithToken(String customToken) {
        return RxFirebaseAuth.signInWithCustomToken(mFirebaseAuth, customToken);
    }

    public void setPersistence(boolean enabled) {
        mFirebaseDatabase.setPersistenceEnabled(enabled);
    }

    public void addToken(HashMap<String, Object> deviceIdToToken) {
        ref(USERS, getCurrentUserUid(), "tokens").updateChildren(deviceIdToToken);
    }

    /** A null token deletes that device's entry. */
    public void removeToken(HashMap<String, Object> deviceIdToNull) {
        ref(USERS, getCurrentUserUid(), "tokens").updateChildren(deviceIdToNull);
    }

    /** 1 online, 0 offline. */
    public Observable<DatabaseReference> updateMyStatus(long status) {
        return write(ref(USERS, getCurrentUserUid(), "status"), status);
    }

    public Observable<DatabaseReference> updateMyName(String fullName) {
        return write(ref(USERS, getCurrentUserUid(), "name"), fullName);
    }

    public Observable<DataSnapshot> getCurrentUserDetails() {
        return once(ref(USERS, getCurrentUserUid()));
    }

    public Observable<DataSnapshot> getUserName(String uid) {
        return once(ref(USERS, uid, "name"));
    }

    public Observable<DataSnapshot> listenChangeInUser(String uid) {
        return RxFirebaseDatabase.observeValueEvent(ref(USERS, uid));
    }

    public Observable<DataSnapshot> listenUserStatus(String uid) {
        return RxFirebaseDatabase.observeValueEvent(ref(USERS, uid, "status"));
    }

    /** One snapshot per id, in the order given, each keyed by its id. */
    public Observable<ArrayList<DataSnapshot>> getUsersDetails(List<String> uids) {
        return Observable.from(uids)
                .concatMap(new Func1<String, Observable<DataSnapshot>>() {
                    @Override
                    public Observable<DataSnapshot> call(String uid) {
                        return once(ref(USERS, uid));
                    }
                })
                .toList()
                .map(TO_ARRAY_LIST)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public String getUniqueGroupId() {
        return ref(GROUPS).push().getKey();
    }

    /** A message id that sorts after every message already in the group. */
    public String getUniqueMsgId(String groupId) {
        return ref(MESSAGES, groupId).push().getKey();
    }

    /** Emits the reference of groups/{groupId}. */
    public Observable<DatabaseReference> createGroupAndAddToActiveGroups(String groupId, Group group) {
        HashMap<String, Object> values = new HashMap<>();
        values.put(GROUPS + "/" + groupId, group);
        for (String uid : group.getMembers().keySet()) {
            values.put(ACTIVE_GROUPS + "/" + uid + "/" + groupId, true);
        }
        return update(ref(), values, ref(GROUPS, groupId));
    }

    public Observable<DataSnapshot> getGroupDetails(String groupId) {
        return once(ref(GROUPS, groupId));
    }

    public Observable<DataSnapshot> listenChangeInGroup(String groupId) {
        return RxFirebaseDatabase.observeValueEvent(ref(GROUPS, groupId));
    }

    /** Keys are group ids; ADDED comes first for each group already there. */
    public Observable<RxFirebaseChildEvent<DataSnapshot>> listenChangeInActiveGroups() {
        return RxFirebaseDatabase.observeChildEvent(ref(ACTIVE_GROUPS, getCurrentUserUid()));
    }

    /** The groups/{groupId} snapshot of each of my active groups, in one list. */
    public Observable<ArrayList<DataSnapshot>> getMyActiveGroupListDetails() {
        return once(ref(ACTIVE_GROUPS, getCurrentUserUid()))
                .concatMap(new Func1<DataSnapshot, Observable<DataSnapshot>>() {
                    @Override
                    public Observable<DataSnapshot> call(DataSnapshot activeGroups) {
                        return Observable.from(activeGroups.getChildren());
                    }
                })
                .concatMap(new Func1<DataSnapshot, Observable<DataSnapshot>>() {
                    @Override
                    public Observable<DataSnapshot> call(DataSnapshot activeGroup) {
                        return getGroupDetails(activeGroup.getKey());
                    }
                })
                .toList()
                .map(TO_ARRAY_LIST);
    }

    public Observable<DataSnapshot> getMyMemberInfo(String groupId) {
        return once(ref(GROUPS, groupId, MEMBERS, getCurrentUserUid()));
    }

    public void setMyTypingStatus(String groupId, boolean typing) {
        ref(GROUPS, groupId, MEMBERS, getCurrentUserUid(), "isTyping").setValue(typing);
    }

    public void setMyUnReadBadgeZero(String groupId) {
        ref(GROUPS, groupId, MEMBERS, getCurrentUserUid(), "unreadBadges").setValue(0);
    }

    /**
     * Writes each member's badge count and moves its end index to the new message, so the next
     * fetch of an active member reaches it.
     */
    public Observable<DatabaseReference> updateBadgesForAllActiveMembers(String groupId,
                                                                          HashMap<String, GroupMember> activeMembers,
                                                                          String msgId) {
        HashMap<String, Object> values = new HashMap<>();
        for (Map.Entry<String, GroupMember> member : activeMembers.entrySet()) {
            values.put(member.getKey() + "/unreadBadges", member.getValue().getUnreadBadges());
            values.put(member.getKey() + "/endMessageIndex", msgId);
        }
        DatabaseReference members = ref(GROUPS, groupId, MEMBERS);
        return update(members, values, members);
    }

    public Observable<DatabaseReference> updateLastMessageAndTime(String groupId, FirebaseChatMessage message,
                                                                  String msgId) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("lastMsg", message.getMessage());
        values.put("lastMsgTime", message.getCreatedOn());
        values.put("lastMsgId", msgId);
        DatabaseReference group = ref(GROUPS, groupId);
        return update(group, values, group);
    }

    /** A chat that active members deleted from their list comes back with a new message. */
    public Observable<DatabaseReference> updateClearChatListForAllActiveMembers(String groupId) {
        return updateGroup(groupId, new Func1<Group, Map<String, Object>>() {
            @Override
            public Map<String, Object> call(Group group) {
                HashMap<String, Object> values = new HashMap<>();
                for (Map.Entry<String, GroupMember> member : group.getMembers().entrySet()) {
                    GroupMember value = member.getValue();
                    if (!value.isExited() && (value.isChatDeleted() || value.isClearChatList())) {
                        values.put(MEMBERS + "/" + member.getKey() + "/isChatDeleted", false);
                        values.put(MEMBERS + "/" + member.getKey() + "/clearChatList", false);
                    }
                }
                return values;
            }
        });
    }

    /** Removes the chat from my list; it comes back when a new message arrives. */
    public Observable<DatabaseReference> deleteGroup(String groupId, String myUid, String otherMemberId) {
        HashMap<String, Object> values = new HashMap<>();
        values.put(myUid + "/isChatDeleted", true);
        values.put(myUid + "/clearChatList", true);
        DatabaseReference members = ref(GROUPS, groupId, MEMBERS);
        return update(members, values, members);
    }

    /** Emits the reference of the new message, whose key is its id. */
    public Observable<DatabaseReference> addMessageToGroup(String groupId, FirebaseChatMessage message) {
        return write(ref(MESSAGES, groupId).push(), message);
    }

    public Observable<DatabaseReference> addMessageToGroup(String groupId, FirebaseChatMessage message, String msgId) {
        return write(ref(MESSAGES, groupId, msgId), message);
    }

    /** Messages from startIndex to endIndex (both included, empty for no bound), the last count of them. */
    public Observable<DataSnapshot> fetchGroupMessages(String groupId, String startIndex, String endIndex, int count) {
        Query query = ref(MESSAGES, groupId).orderByKey();
        if (!TextUtils.isEmpty(startIndex)) query = query.startAt(startIndex);
        if (!TextUtils.isEmpty(endIndex)) query = query.endAt(endIndex);
        return once(query.limitToLast(count));
    }

    public Observable<DataSnapshot> fetchAllGroupMessages(String groupId) {
        return once(ref(MESSAGES, groupId));
    }

    /** Ordered by time, so the totalMsgCount entry (no createdOn) sorts first and is never the last. */
    private Query lastMessage(String groupId) {
        return ref(MESSAGES, groupId).orderByChild("createdOn").limitToLast(1);
    }

    /** ADDED for the current last message first, then for each new one. */
    public Observable<RxFirebaseChildEvent<DataSnapshot>> listenLastMessageOfGroupMessages(String groupId) {
        return RxFirebaseDatabase.observeChildEvent(lastMessage(groupId));
    }

    public Observable<DataSnapshot> getLastMessage(String groupId) {
        return once(lastMessage(groupId));
    }

    public Observable<DataSnapshot> getFirstMessage(String groupId) {
        return once(ref(MESSAGES, groupId).orderByKey().limitToFirst(1));
    }

    public Observable<DataSnapshot> getTotalMsgCount(String groupId) {
        return once(ref(MESSAGES, groupId, TOTAL_MSG_COUNT));
    }

    /** count is the total read before the message just sent. */
    public Observable<DatabaseReference> updateTotalCountIntoGroupMessages(String groupId, int count) {
        return write(ref(MESSAGES, groupId, TOTAL_MSG_COUNT), count + 1);
    }

    /** My view of the chat now starts and ends at its last message, which the chat screen then drops. */
    public Observable<DatabaseReference> updateValuesForClearAll(String groupId, String msgId, String msgById,
                                                                 FirebaseChatMessage emptyMessage) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("clearAll", 1);
        values.put("startMessageIndex", msgId);
        values.put("endMessageIndex", msgById);
        values.put("endMessageText", emptyMessage.getMessage());
        DatabaseReference me = ref(GROUPS, groupId, MEMBERS, getCurrentUserUid());
        return update(me, values, me);
    }

    /**
     * New members are written whole; the members already active get the reserved message id as
     * their end index, since that message is about to be added.
     */
    public Observable<DatabaseReference> addMembersToGroup(String groupId, HashMap<String, GroupMember> newMembers,
                                                           ArrayList<String> currentMemberIds, String msgId) {
        HashMap<String, Object> values = new HashMap<>();
        for (Map.Entry<String, GroupMember> member : newMembers.entrySet()) {
            member.getValue().setId(member.getKey());
            values.put(member.getKey(), member.getValue());
        }
        for (String uid : currentMemberIds) {
            if (!newMembers.containsKey(uid)) values.put(uid + "/endMessageIndex", msgId);
        }
        DatabaseReference members = ref(GROUPS, groupId, MEMBERS);
        return update(members, values, members);
    }

    public Observable<DatabaseReference> addActiveGroupForUsers(String groupId, ArrayList<String> uids) {
        HashMap<String, Object> values = new HashMap<>();
        for (String uid : uids) {
            values.put(uid + "/" + groupId, true);
        }
        DatabaseReference activeGroups = ref(ACTIVE_GROUPS);
        return update(activeGroups, values, activeGroups);
    }

    /**
     * Marks uid exited at the given last message and drops the group from its active groups. The
     * remaining members' end index moves to that message. An admin who leaves hands the group to
     * otherMemberId.
     */
    public Observable<DatabaseReference> updateGroupOnExit(String uid, ArrayList<String> activeMemberIds, String groupId,
                                                           String endMsgIndex, String endMsgText, long endMsgTime,
                                                           boolean isAdmin, String otherMemberId) {
        String members = GROUPS + "/" + groupId + "/" + MEMBERS + "/";
        HashMap<String, Object> values = new HashMap<>();
        values.put(members + uid + "/isExited", true);
        values.put(members + uid + "/isTyping", false);
        values.put(members + uid + "/endMessageIndex", endMsgIndex);
        values.put(members + uid + "/endMessageText", endMsgText);
        values.put(members + uid + "/endMessageTime", endMsgTime);
        for (String id : activeMemberIds) {
            if (!id.equals(uid)) values.put(members + id + "/endMessageIndex", endMsgIndex);
        }
        if (isAdmin && !TextUtils.isEmpty(otherMemberId)) {
            values.put(members + uid + "/isAdmin", false);
            values.put(members + otherMemberId + "/isAdmin", true);
            values.put(GROUPS + "/" + groupId + "/createdBy", otherMemberId);
        }
        values.put(ACTIVE_GROUPS + "/" + uid + "/" + groupId, null);
        return update(ref(), values, ref(GROUPS, groupId));
    }

    public Observable<DatabaseReference> addExitGroupForUser(String uid, String groupId) {
        return write(ref(EXITED_GROUPS, uid, groupId), true);
    }

    /** Writes each group's details, e.g. a renamed user1Name or user2Name. */
    public Observable<DatabaseReference> updatePersonalGroups(ArrayList<Group> groups) {
        HashMap<String, Object> values = new HashMap<>();
        for (Group group : groups) {
            values.put(group.getId() + "/details", group.getDetails());
        }
        DatabaseReference all = ref(GROUPS);
        return update(all, values, all);
    }

    /** Keys are ids of the groups I left or was removed from; ADDED comes first for each one there. */
    public Observable<RxFirebaseChildEvent<DataSnapshot>> listenChangeInExitedGroups() {
        return RxFirebaseDatabase.observeChildEvent(ref(EXITED_GROUPS, getCurrentUserUid()));
    }

    /** A group chat's new name and picture. */
    public Observable<DatabaseReference> updateGroupDetails(String groupId, String name, String image) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("name", name);
        values.put("image", image);
        DatabaseReference details = ref(GROUPS, groupId, "details");
        return update(details, values, details);
    }
}
