/*
 * Builds the localized system texts shown in group chats (member added, removed, exited or joined,
 * group created) and filters member maps down to members who have not exited. Each text is a
 * string resource filled in with String.format. The exit and join texts take the current user's
 * full name from MySharedPreference.
 */
package com.dalvilor.dalvilor.utils;

import android.content.Context;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.enums.GroupType;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
import com.dalvilor.dalvilor.preference.MySharedPreference;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatMessageUtil {
    public static String getAddedMessageText(Context context, String addedBy, String users) {
        // users is a comma-joined list, and a space is added after each comma, so "Ann,Bob"
        // becomes "Ann, Bob".
        return String.format(context.getString(R.string.chat_user_added), addedBy, users.replace(",", ", "));
    }

    public static String getGroupCreatedMessageText(Context context, String creatorName) {
        return String.format(context.getString(R.string.user_created_group_chat), creatorName);
    }

    public static String getStudyGroupCreatedMessageText(Context context, String creatorName) {
        return String.format(context.getString(R.string.user_created_study_group), creatorName);
    }

    public static String getRemovedMessageText(Context context, String removedBy, String user) {
        return String.format(context.getString(R.string.chat_user_removed), removedBy, user);
    }

    public static String getExitMessageText(Context context) {
        // The name comes from the signed-in user stored in preferences, so this text only ever
        // describes the local user leaving.
        String name = MySharedPreference.getInstance(context).getUser("").getPersonal().getFullName();
        return String.format(context.getString(R.string.chat_user_exited), name);
    }

    public static String getJoinedMessageText(Context context) {
        String name = MySharedPreference.getInstance(context).getUser("").getPersonal().getFullName();
        return String.format(context.getString(R.string.chat_user_join), name);
    }

    /**
     * Returns a new map that holds only the entries whose member has not exited. A null input
     * gives an empty map, and the input map is never changed.
     */
    public static HashMap<String, GroupMember> getActiveMembers(HashMap<String, GroupMember> members) {
        HashMap<String, GroupMember> activeMembers = new HashMap<>();
        if (members == null) {
            return activeMembers;
        }
        for (String memberId : members.keySet()) {
            if (!members.get(memberId).isExited()) {
                activeMembers.put(memberId, members.get(memberId));
            }
        }
        return activeMembers;
    }

    /**
     * Counts the same members that getActiveMembers would keep, without building a map. A null
     * input gives 0.
     */
    public static int getActiveMemberCount(HashMap<String, GroupMember> members) {
        int membersCount = 0;
        if (members == null) {
            return membersCount;
        }
        for (String memberId : members.keySet()) {
            if (!members.get(memberId).isExited()) {
                membersCount = membersCount + 1;
            }
        }
        return membersCount;
    }

    /**
     * Ids follow the map's key iteration order, which a HashMap does not fix.
     */
    public static ArrayList<String> getActiveMemberIds(HashMap<String, GroupMember> members) {
        ArrayList<String> members1 = new ArrayList<>();
        if (members == null) {
            return members1;
        }
        for (String memberId : members.keySet()) {
            if (!members.get(memberId).isExited()) {
                members1.add(memberId);
            }
        }
        return members1;
    }

    public static int getSubTitle(int groupType, boolean isBigMember) {
        // groupType is compared by enum ordinal, so the stored int must follow the order in which
        // GroupType is declared. A study group takes priority over isBigMember.
        if (groupType == GroupType.STUDY_GROUP.ordinal()) {
            return R.string.study_group;
        } else if (isBigMember) {
            return R.string.group_chat;
        } else {
            return R.string.nothing;
        }
    }
}
