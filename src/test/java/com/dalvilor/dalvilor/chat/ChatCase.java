/*
 * Base for the chat tests. Before each test it creates three backend users and gives Ben and Cy a
 * backend sign-in, so they count as having used the app. It then signs Ana in on the device and
 * stores Ben and Cy as local friends. Helpers build groups through the app's FirebaseManager, read
 * raw values back from Firebase, start activities, and read or click the TextViews on screen and
 * in dialogs. The helpers that wait, such as read, group and settle, block through waitFor, which
 * runs the main looper.
 */
package com.dalvilor.dalvilor.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.GroupType;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.model.FirebaseChatMessage;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.firebase.model.GroupDetails;
import com.dalvilor.dalvilor.firebase.model.GroupMember;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.Backend;
import backend.SignIn;

/** Ana is signed in, with Ben and Cy as friends who have used the app; helpers for groups and the screen's texts. */
@Config(qualifiers = "w360dp-h800dp")
abstract class ChatCase extends AppTestCase {

    /**
     * Each user is held as the backend returns it. Its "_id" is the key used in Firebase paths
     * such as activeGroups/<id> and members/<id>.
     */
    JsonObject me;
    JsonObject ben;
    JsonObject cy;
    /**
     * Taken from the application component only after Ana is signed in, in people().
     */
    FirebaseManager fm;

    @Before
    public void people() {
        me = SignedIn.newUser("Ana", "Ruiz");
        ben = SignedIn.newUser("Ben", "Okafor");
        cy = SignedIn.newUser("Cy", "Lund");
        // These sign Ben and Cy in on the backend only and leave the device prefs alone. Ana's
        // SignedIn.as comes last, so the prefs and the Firebase sign-in are hers.
        SignIn.reply(backend, ben);
        SignIn.reply(backend, cy);
        SignedIn.as(app, me);
        // Stores Ben and Cy locally, so the device already keeps them as friends before any screen
        // opens.
        Dao.getInstance(app).insertFriends(Arrays.asList(user(ben), user(cy)));
        fm = DalviLor.getApplicationComponent().firebaseManager();
    }

    /** Makes the backend list friend as a friend of me (the device already keeps Ben and Cy). */
    void befriend(JsonObject friend) {
        // This changes Ana's backend record in place and creates "$friends" on first use.
        // Befriending the same friend twice adds the id twice.
        if (!me.has("$friends")) me.add("$friends", new com.google.gson.JsonArray());
        me.getAsJsonArray("$friends").add(friend.get("_id"));
    }

    static User user(JsonObject o) {
        return new Gson().fromJson(Backend.publicUser(o), User.class);
    }

    static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    /** A group created by the first member, with its opening message, as CreateGroupActivity writes one. */
    String group(String name, GroupType type, JsonObject... members) {
        // The first member is the creator and admin. Admin is decided by reference, so only the
        // JsonObject passed first is admin.
        Group group = new Group();
        // The type is stored as the enum's ordinal, so the stored number depends on GroupType's
        // declaration order.
        group.setGroupType(type.ordinal());
        group.setCreatedBy(id(members[0]));
        group.setCreatedOn(System.currentTimeMillis());
        group.setLastMsg(name + " created");
        group.setLastMsgTime(System.currentTimeMillis());
        GroupDetails details = new GroupDetails();
        details.setName(name);
        details.setImage("");
        group.setDetails(details);
        // Members are keyed by user id, so a user passed twice ends up in the map once.
        HashMap<String, GroupMember> map = new HashMap<>();
        for (JsonObject m : members) {
            GroupMember member = new GroupMember();
            member.setId(id(m));
            member.setAdmin(m == members[0]);
            map.put(id(m), member);
        }
        group.setMembers(map);
        // The same generated id is used for the group, its active-group entries and its opening
        // message.
        String groupId = fm.getUniqueGroupId();
        fm.createGroupAndAddToActiveGroups(groupId, group);
        FirebaseChatMessage message = new FirebaseChatMessage();
        message.setMessage(name + " created");
        message.setMessageType("add_in_group");
        message.setSentBy(id(members[0]));
        message.setCreatedOn(System.currentTimeMillis());
        fm.addMessageToGroup(groupId, message);
        // Blocks until the opening message can be read back, so messages(groupId) already holds
        // one entry for callers.
        waitFor(() -> read("messages/" + groupId) != null);
        return groupId;
    }

    /** The value at path in the Firebase stand-in (Map, String, Long, Boolean or null). */
    static Object read(String path) {
        // value[1] marks that the read has answered, because a null value[0] is also a valid
        // answer for a path with no data.
        final Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // If onCancelled fires instead, value[1] stays false and waitFor fails after 10 s.
        waitFor(() -> (Boolean) value[1]);
        return value[0];
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() creates, starts, resumes and shows the activity, so callers get a screen that is
        // already visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Texts of the TextViews shown on the activity's window. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view drops its whole subtree. Visible views scrolled out of sight
        // are still collected if they exist.
        if (v.getVisibility() != View.VISIBLE) return;
        // TextView subclasses such as Button and EditText are collected as well.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static Intent chat(String groupId, String title) {
        // Opens a group chat by group id with IS_GROUP set. ChatTest.personal passes a recipient
        // instead.
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.GROUP_ID, groupId)
                .putExtra(ChatActivity.IS_GROUP, true).putExtra(ChatActivity.TITLE, title);
    }

    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_input)).setText(text);
        // The text goes through the screen's own send handler, so blank text is handled as the
        // screen handles it, not filtered here.
        chat.findViewById(R.id.send_button).performClick();
    }

    /** The messages of a group, oldest first, by their type and text. */
    static List<String> messages(String groupId) {
        List<String> out = new ArrayList<>();
        // A path with no data gives null here, and the TreeMap constructor below then throws a
        // NullPointerException.
        Map<?, ?> all = (Map<?, ?>) read("messages/" + groupId);
        // TreeMap orders entries by key, so the result is oldest first only while keys sort in the
        // order the messages were written.
        for (Object m : new TreeMap<>(all).values()) {
            // Non-map entries are skipped. A missing messageType prints as "null", e.g. "null:Hi
            // Ben".
            if (m instanceof Map) out.add(((Map<?, ?>) m).get("messageType") + ":" + ((Map<?, ?>) m).get("message"));
        }
        return out;
    }

    /** Texts of the dialog on screen. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        // Fails if no dialog has been shown, because getLatestDialog then returns null.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Handles both the support-library and the framework AlertDialog. Any other dialog class
        // fails the cast.
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Clicks the view that shows text, or the nearest of its parents that takes clicks (a list row). */
    static void clickRow(Activity activity, String text) {
        // The first TextView in tree order with exactly that text wins, hidden or not, since find
        // does not check visibility the way collect does. If no view has the text, v is null and
        // the loop throws.
        View v = find(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A picture the cropper hands back. */
    static Intent cropped(File file) {
        return new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", Uri.fromFile(file));
    }

    static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a few fixed bytes to the cache dir and overwrites any file of that name from
        // earlier in the test.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0, 1, 2, 3});
        }
        return f;
    }

    /** Lets the listeners that hop to the io scheduler finish. */
    static void settle() {
        // Waits a fixed 300 ms of wall time while waitFor keeps idling the main looper. Work
        // posted back within that time runs, but the wait cannot tell when that work is done.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
