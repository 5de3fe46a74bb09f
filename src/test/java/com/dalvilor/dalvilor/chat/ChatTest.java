/*
 * Exercises ChatActivity on top of ChatCase. It covers sending text into a group and the unread
 * badges that leaves, and starting a personal chat from the friends list. It also covers sending
 * picked files and refusing an oversized one, sharing an event, a course and a note, clearing the
 * chat, and the load-test batch sender. Results are checked both on screen through texts and in
 * Firebase through read and messages. A screen started for a result is driven by taking its intent
 * from the shadow activity and feeding a result back with receiveResult.
 */
package com.dalvilor.dalvilor.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.FriendsListActivity;
import com.dalvilor.dalvilor.activity.SelectCourseForChatActivity;
import com.dalvilor.dalvilor.activity.SelectNotesActivity;
import com.dalvilor.dalvilor.activity.SelectScheduleActivity;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.GroupType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import backend.CourseRoutes;
import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ChatCase {

    @Test
    public void sendsTwoMessagesAndSeesThem() {
        String g = group("Physics", GroupType.GROUP_CHAT, me, ben);
        ChatActivity chat = start(ChatActivity.class, chat(g, "Physics"));
        // The opening message written by group() is shown before anything is sent.
        waitFor(() -> texts(chat).contains("Physics created"));
        // The send button starts disabled while the input is empty.
        assertFalse(chat.findViewById(R.id.send_button).isEnabled());
        // Whitespace-only text must not be sent. After settling, the group still holds only its
        // opening message.
        send(chat, "   ");
        settle();
        assertEquals(1, messages(g).size());
        send(chat, "Hello Ben");
        // The input is emptied as soon as the send is handled.
        assertEquals("", ((EditText) chat.findViewById(R.id.message_input)).getText().toString());
        // Each sent message raises Ben's unreadBadges by one, to 1 and then 2, while the sender's
        // stays at 0.
        waitFor(() -> Long.valueOf(1).equals(read("groups/" + g + "/members/" + id(ben) + "/unreadBadges")));
        send(chat, "Lab at six?");
        waitFor(() -> texts(chat).containsAll(Arrays.asList("Hello Ben", "Lab at six?")));
        waitFor(() -> Long.valueOf(2).equals(read("groups/" + g + "/members/" + id(ben) + "/unreadBadges")));
        assertEquals(0L, read("groups/" + g + "/members/" + id(me) + "/unreadBadges"));
    }

    @Test
    public void firstMessageToAFriendStartsAPersonalChat() {
        // Ben is added to Ana's backend friends but Cy is not. So although both are stored
        // locally, the list must show Ben and not Cy.
        befriend(ben);
        FriendsListActivity friends = start(FriendsListActivity.class, new Intent(app, FriendsListActivity.class).setAction("chat"));
        waitFor(() -> texts(friends).contains("Ben Okafor") && !texts(friends).contains("Cy Lund"));
        shadowOf((ListView) friends.findViewById(R.id.list_view)).performItemClick(0);
        // The intent the friends list started on the click is reused as is to open the chat.
        ChatActivity chat = start(ChatActivity.class, shadowOf(friends).getNextStartedActivity());
        settle();
        send(chat, "Hi Ben");
        waitFor(() -> texts(chat).contains("Hi Ben"));
        Map<?, ?> bens = (Map<?, ?>) read("activeGroups/" + id(ben));
        // The personal chat has a generated id, taken here as the first key of Ben's activeGroups.
        String g = (String) bens.keySet().iterator().next();
        assertEquals(Boolean.TRUE, read("groups/" + g + "/personalChat"));
        // A personal chat has no opening message, and its first message has no messageType, hence
        // "null:Hi Ben".
        assertEquals(Arrays.asList("null:Hi Ben"), messages(g));

        // The app answers this recipient id with the no-longer-exists toast when a message is
        // sent.
        ChatActivity gone = start(ChatActivity.class, personal("5f00000000000000000000aa", "Gone"));
        settle();
        send(gone, "Hello?");
        assertEquals(app.getString(R.string.this_user_no_longer_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsAPhotoAndADocumentButNotAVideoOver15MB() throws Exception {
        // Granted up front so the gallery, document and video actions are not held up by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String g = group("Physics", GroupType.GROUP_CHAT, me, ben);
        ChatActivity chat = start(ChatActivity.class, chat(g, "Physics"));
        // The files are empty but sized with setLength. A 4096-byte document shows as "4 Kb" (4096
        // / 1024 = 4).
        pick(chat, R.id.action_gallery, "SELECTED_PHOTOS", file("board.jpg", 2048));
        waitFor(() -> messages(g).contains("picture:" + app.getString(R.string.photo_lowercase)));
        pick(chat, R.id.action_document, "SELECTED_DOCS", file("notes.pdf", 4096));
        waitFor(() -> messages(g).contains("document:" + app.getString(R.string.document_lowercase)));
        waitFor(() -> texts(chat).contains("4 Kb"));

        // 16 * 1024 * 1024 = 16777216 bytes, over the 15 MB limit. A size-error dialog appears and
        // the count stays at 3: opening, photo and document.
        pick(chat, R.id.action_gallery, "SELECTED_PHOTOS", file("lecture.mp4", 16L * 1024 * 1024));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogTexts().contains(app.getString(R.string.file_size_error)));
        assertEquals(3, messages(g).size());
        // Robolectric resolves no intents by default, so a camera activity is registered for
        // ACTION_VIDEO_CAPTURE before the video action is tried.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                ShadowResolveInfo.newResolveInfo("Camera", "com.android.camera", "com.android.camera.VideoCamera"));
        shadowOf(chat).clickMenuItem(R.id.action_video);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(chat).getNextStartedActivity().getAction());
    }

    @Test
    public void sharesAnEventACourseAndANote() {
        String g = group("Physics", GroupType.GROUP_CHAT, me, ben);
        ChatActivity chat = start(ChatActivity.class, chat(g, "Physics"));
        shadowOf(chat).clickMenuItem(R.id.action_attach_course);
        start(SelectCourseForChatActivity.class, shadowOf(chat).getNextStartedActivity());
        // Ana is not yet enrolled anywhere, so the course picker shows the no-institution dialog.
        assertTrue(dialogTexts().contains(app.getString(R.string.no_institution)));

        // Enrols Ana at a school and adds a course. SignedIn.as runs again so the device prefs
        // come from a sign-in reply taken after the enrolment.
        CourseRoutes.addCourse(backend, CourseRoutes.enrol(backend, me, "Pune High School"), "Optics", "", ",", me);
        SignedIn.as(app, me);
        // These rows go straight into the backend's tables and belong to Ana through $owner or
        // userId.
        backend.table("events").add(event("Lab report"));
        backend.table("notes").add(note("Lens notes"));
        shadowOf(chat).clickMenuItem(R.id.action_attach_schedule);
        // Each picker is started with the intent the chat started. pick waits for the title,
        // clicks its row and requires the picker to finish.
        pick(start(SelectScheduleActivity.class, shadowOf(chat).getNextStartedActivity()), "Lab report");
        shadowOf(chat).clickMenuItem(R.id.action_attach_course);
        pick(start(SelectCourseForChatActivity.class, shadowOf(chat).getNextStartedActivity()), "Optics");
        shadowOf(chat).clickMenuItem(R.id.action_attach_notes);
        // The notes picker is started for a result, and its result is fed back to the chat by hand
        // with receiveResult.
        ShadowActivity.IntentForResult notes = shadowOf(chat).getNextStartedActivityForResult();
        SelectNotesActivity select = start(SelectNotesActivity.class, notes.intent);
        // Waits until the notes have reached the local database before picking one.
        waitFor(() -> !Dao.getInstance(app).getNotesList().isEmpty());
        pick(select, "Lens notes");
        shadowOf(chat).receiveResult(notes.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> texts(chat).containsAll(Arrays.asList("Lab report", "Optics", "Lens notes")));
        // Four messages: the opening one plus the event, the course and the note.
        assertEquals(4, messages(g).size());
    }

    /**
     * A pick is expected to end with the picker finishing, which the last assertion checks.
     */
    private static void pick(Activity list, String title) {
        waitFor(() -> texts(list).contains(title));
        clickRow(list, title);
        assertTrue(list.isFinishing());
    }

    /**
     * A to-do owned by Ana with all three date fields set to one hour from now (3600000 ms), in
     * the backend's ISO form.
     */
    private JsonObject event(String title) {
        JsonObject e = new JsonObject();
        e.add("$owner", me.get("_id"));
        e.addProperty("eventType", "todo");
        e.addProperty("title", title);
        e.addProperty("$offset", "Z");
        for (String at : new String[]{"startDateTime", "endDateTime", "endRepeatDateTime"}) {
            e.addProperty(at, Backend.iso(System.currentTimeMillis() + 3600000));
        }
        return e;
    }

    /**
     * A public uploaded note by Ana with no files or tags. updatedOn reuses the createdOn element.
     */
    private JsonObject note(String title) {
        JsonObject n = new JsonObject(), writer = new JsonObject();
        writer.add("_id", me.get("_id"));
        writer.add("personal", me.get("personal"));
        n.add("userId", writer);
        n.addProperty("title", title);
        n.addProperty("noteType", "uploaded");
        n.addProperty("isPrivate", false);
        n.add("files", new JsonArray());
        n.add("tags", new JsonArray());
        n.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
        n.add("updatedOn", n.get("createdOn"));
        return n;
    }

    @Test
    public void clearsTheChatAfterConfirming() {
        String g = group("Physics", GroupType.GROUP_CHAT, me, ben);
        ChatActivity chat = start(ChatActivity.class, chat(g, "Physics"));
        send(chat, "Old news");
        waitFor(() -> texts(chat).contains("Old news"));
        shadowOf(chat).clickMenuItem(R.id.action_clear);
        confirm();
        waitFor(() -> !texts(chat).contains("Old news"));
        // Clearing sets Ana's clearAll to 1 in the group's members, and a chat opened afterwards
        // still hides the old message.
        assertEquals(1L, read("groups/" + g + "/members/" + id(me) + "/clearAll"));
        ChatActivity again = start(ChatActivity.class, chat(g, "Physics"));
        settle();
        assertFalse(texts(again).contains("Old news"));
    }

    @Test
    public void loadTestSendsWholeBatchesOfTen() {
        String g = group("Physics", GroupType.GROUP_CHAT, me, ben);
        ChatActivity chat = start(ChatActivity.class, chat(g, "Physics"));
        // Confirming the load-test dialog without a count sends nothing, so only the opening
        // message remains.
        chat.findViewById(R.id.add_file).performClick();
        confirm();
        settle();
        assertEquals(1, messages(g).size());
        chat.findViewById(R.id.add_file).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("25");
        confirm();
        waitFor(() -> messages(g).size() == 21);
        assertTrue(messages(g).contains("video:" + app.getString(R.string.video_lowercase)));
        waitFor(() -> texts(chat).contains("message18"));
    }

    /**
     * Opens a personal chat by recipient id and name, with neither a group id nor IS_GROUP.
     */
    static Intent personal(String recipientId, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.RECIPIENT_ID, recipientId)
                .putExtra(ChatActivity.RECIPIENT_NAME, name).putExtra(ChatActivity.TITLE, name);
    }

    /**
     * Clicks a menu item and answers the picker it started with RESULT_OK and a one-path list
     * under key. The item must start a screen for a result, or picker is null.
     */
    static void pick(Activity chat, int menuItem, String key, File file) {
        shadowOf(chat).clickMenuItem(menuItem);
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(file.getPath()))));
    }

    /**
     * Makes a file of exactly size bytes in the cache dir. Only its length matters; nothing is
     * written into it.
     */
    File file(String name, long size) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }
}
