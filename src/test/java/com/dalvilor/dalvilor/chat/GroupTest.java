/*
 * Exercises the group screens against Firebase and the backend. It covers creating a group with a
 * picture and two friends, picking members, and showing, adding, removing, exiting, deleting and
 * editing a group. It also covers joining a study group from the home feed. Each test builds its
 * group with ChatCase.group and drives the screens through their views, menus and result intents.
 * It then checks Firebase paths such as groups/<id>/members, activeGroups/<uid> and
 * exitedGroups/<uid>, and the system messages written into the group.
 */
package com.dalvilor.dalvilor.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.CreateGroupActivity;
import com.dalvilor.dalvilor.activity.EditGroupActivity;
import com.dalvilor.dalvilor.activity.GroupDetailActivity;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.JoinGroupActivity;
import com.dalvilor.dalvilor.activity.SelectUserActivity;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.enums.GroupType;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import backend.FeedRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupTest extends ChatCase {

    @Test
    public void createsAGroupWithTwoFriendsAndAPicture() throws Exception {
        CreateGroupActivity create = start(CreateGroupActivity.class, new Intent(app, CreateGroupActivity.class));
        TextView next = create.findViewById(R.id.btn_next);
        // Next stays disabled until a group name is typed.
        assertFalse(next.isEnabled());
        ((EditText) create.findViewById(R.id.edt_group_name)).setText("Chem squad");
        assertTrue(next.isEnabled());
        // The camera layout starts a screen for a result, and answer hands a cropped picture back
        // to it.
        create.findViewById(R.id.camera_layout).performClick();
        answer(create, cropped(picture("group.jpg")));
        next.performClick();
        // Next opens SelectUserActivity for a result. The picker runs on that same intent, and its
        // result is fed back to the create screen.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        SelectUserActivity picker = start(SelectUserActivity.class, pick.intent);
        // onCheckChanged is called directly instead of through the list rows.
        picker.onCheckChanged(true, id(ben));
        picker.onCheckChanged(true, id(cy));
        shadowOf(picker).clickMenuItem(R.id.action_done);
        shadowOf(create).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(create::isFinishing);
        // Cy had no group before, so the first key of his activeGroups is the new group's id.
        String g = (String) ((Map<?, ?>) read("activeGroups/" + id(cy))).keySet().iterator().next();
        assertEquals("Chem squad", read("groups/" + g + "/details/name"));
        // The picture is uploaded, and the stored image is a URL under the backend's files/ path.
        assertTrue(((String) read("groups/" + g + "/details/image")).startsWith(backend.url() + "files/"));
        // Three members: Ana as creator plus Ben and Cy.
        assertEquals(3, ((Map<?, ?>) read("groups/" + g + "/members")).size());
        waitFor(() -> messages(g).contains("add_in_group:Ana Ruiz created the group"));
    }

    @Test
    public void picksFriendsNotYetInTheGroup() {
        // memberIds lists people already in the group, so Ben must not be offered and Cy is the
        // one left to pick.
        SelectUserActivity picker = start(SelectUserActivity.class, new Intent(app, SelectUserActivity.class)
                .putExtra("INTENT_AUTO_SELECT_CURRENT_USER", true)
                .putExtra("memberIds", new ArrayList<>(Arrays.asList(id(me), id(ben)))));
        assertFalse(texts(picker).contains("Ben Okafor"));
        picker.onCheckChanged(true, id(cy));
        shadowOf(picker).clickMenuItem(R.id.action_done);
        // With a single pick, the members and names extras are just Cy's id and name.
        assertEquals(id(cy), shadowOf(picker).getResultIntent().getStringExtra("members"));
        assertEquals("Cy Lund", shadowOf(picker).getResultIntent().getStringExtra("names"));
    }

    @Test
    public void showsTheGroupAndItsMembers() {
        String g = group("Chem", GroupType.GROUP_CHAT, me, ben, cy);
        GroupDetailActivity detail = start(GroupDetailActivity.class, details(g));
        // The creator sees their own row as "You : Admin".
        waitFor(() -> texts(detail).containsAll(Arrays.asList("Chem", "Ben Okafor", "Cy Lund", "You : Admin")));
    }

    @Test
    public void addsAMemberAndIgnoresDoneWithNobody() {
        String g = group("Chem", GroupType.GROUP_CHAT, me, ben);
        GroupDetailActivity detail = start(GroupDetailActivity.class, details(g));
        waitFor(() -> texts(detail).contains("Ben Okafor"));
        detail.findViewById(R.id.add_participant).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // A RESULT_OK without data, as from Done with nobody chosen, must change nothing. The
        // second result adds Cy.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, null);
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("members", id(cy)).putExtra("names", "Cy Lund"));
        waitFor(() -> texts(detail).contains("Cy Lund"));
        // Adding puts the group into Cy's activeGroups and writes an add_in_group message naming
        // the adder and the added.
        assertEquals(Boolean.TRUE, read("activeGroups/" + id(cy) + "/" + g));
        assertTrue(messages(g).contains("add_in_group:Ana Ruiz added Cy Lund"));
    }

    @Test
    public void removesAMember() {
        String g = group("Chem", GroupType.GROUP_CHAT, me, ben, cy);
        GroupDetailActivity detail = start(GroupDetailActivity.class, details(g));
        waitFor(() -> texts(detail).contains("Cy Lund"));
        clickRow(detail, "Cy Lund");
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Tapping a member opens a dialog of actions. This test expects the remove action at
        // position 2 of its list.
        shadowOf(actions).performItemClick(2);
        waitFor(() -> !texts(detail).contains("Cy Lund"));
        // Cy stays in members marked isExited, and the group moves from his activeGroups to his
        // exitedGroups.
        assertEquals(Boolean.TRUE, read("groups/" + g + "/members/" + id(cy) + "/isExited"));
        assertNull(read("activeGroups/" + id(cy) + "/" + g));
        assertEquals(Boolean.TRUE, read("exitedGroups/" + id(cy) + "/" + g));
    }

    @Test
    public void exitsAGroupAndHandsItOn() {
        String g = group("Chem", GroupType.GROUP_CHAT, me, ben);
        GroupDetailActivity detail = start(GroupDetailActivity.class, details(g));
        waitFor(() -> texts(detail).contains("Ben Okafor"));
        shadowOf(detail).clickMenuItem(R.id.action_exit);
        waitFor(detail::isFinishing);
        assertEquals(Boolean.TRUE, read("groups/" + g + "/members/" + id(me) + "/isExited"));
        // Exiting as creator hands createdBy to the remaining member, Ben.
        assertEquals(id(ben), read("groups/" + g + "/createdBy"));
        assertEquals(Boolean.TRUE, read("exitedGroups/" + id(me) + "/" + g));
        assertTrue(messages(g).contains("exit_group:Ana Ruiz left the group"));
    }

    @Test
    public void deletesAGroupChat() {
        String g = group("Chem", GroupType.GROUP_CHAT, me, ben);
        GroupDetailActivity detail = start(GroupDetailActivity.class, details(g));
        waitFor(() -> texts(detail).contains("Ben Okafor"));
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        waitFor(detail::isFinishing);
        // Deleting finishes with RESULT_OK and marks isChatDeleted on Ana's member entry.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(Boolean.TRUE, read("groups/" + g + "/members/" + id(me) + "/isChatDeleted"));
    }

    @Test
    public void editsTheNameAndPicture() throws Exception {
        String g = group("Chem", GroupType.GROUP_CHAT, me, ben);
        // This chat stays open so the test can check it picks up the edit: the update message and
        // the new toolbar title.
        ChatActivity chat = start(ChatActivity.class, chat(g, "Chem"));
        GroupDetailActivity detail = start(GroupDetailActivity.class, details(g));
        waitFor(() -> texts(detail).contains("Ben Okafor"));
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        ShadowActivity.IntentForResult editing = shadowOf(detail).getNextStartedActivityForResult();
        EditGroupActivity edit = start(EditGroupActivity.class, editing.intent);
        assertEquals("Chem", ((EditText) edit.findViewById(R.id.edt_group_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_group_name)).setText("Chem club");
        edit.findViewById(R.id.camera_layout).performClick();
        answer(edit, cropped(picture("new.jpg")));
        edit.findViewById(R.id.btn_next).performClick();
        waitFor(edit::isFinishing);
        // The edit screen's result is fed back to the detail screen, which then shows the new name
        // as its title.
        shadowOf(detail).receiveResult(editing.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Chem club", detail.getTitle().toString());
        assertEquals("Chem club", read("groups/" + g + "/details/name"));
        assertTrue(((String) read("groups/" + g + "/details/image")).startsWith(backend.url()));
        waitFor(() -> texts(chat).contains("Ana Ruiz updated the group details"));
        assertEquals("Chem club", ((TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void joinsAnOpenGroupFromTheFeed() {
        // A study group Ana is not in, made by Ben with Cy. Befriending Ben lets his friends-only
        // feed post reach Ana.
        String g = group("Bio study", GroupType.STUDY_GROUP, ben, cy);
        befriend(ben);
        JsonObject status = new JsonObject();
        status.addProperty("statusType", "study-group");
        status.addProperty("body", "Join us");
        status.addProperty("groupId", g);
        FeedRoutes.addFeed(backend, ben, "Status", status, "friends", null);
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        // The feed is scrolled to position 6, and the test waits for the 8 items it is expected to
        // hold with Ben's post among them.
        feed.scrollToPosition(6);
        waitFor(() -> feed.getAdapter().getItemCount() == 8);
        waitFor(() -> texts(home).contains("Bio study"));
        clickRow(home, "Bio study");
        JoinGroupActivity join = start(JoinGroupActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> texts(join).contains("Cy Lund"));
        shadowOf(join).clickMenuItem(R.id.action_join);
        waitFor(join::isFinishing);
        // Joining adds the group to Ana's activeGroups, writes a join_in_group message and opens
        // ChatActivity on the group.
        assertEquals(Boolean.TRUE, read("activeGroups/" + id(me) + "/" + g));
        assertTrue(messages(g).contains("join_in_group:Ana Ruiz joined the group"));
        assertEquals(g, shadowOf(join).getNextStartedActivity().getStringExtra(ChatActivity.GROUP_ID));
    }

    Intent details(String groupId) {
        // GroupDetailActivity reads the group id from the "_id" extra.
        return new Intent(app, GroupDetailActivity.class).putExtra("_id", groupId);
    }

    /** Answers the screen the activity just started for a result. */
    static void answer(Activity activity, Intent data) {
        // Takes the latest start-for-result off the shadow's queue, so it must follow the click
        // that started it. It always answers with RESULT_OK.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }
}
