/*
 * Shared fixture for the feed tests: before each test, Ana and Ben are created, made mutual
 * friends, and Ana is signed in. Helpers seed backend data directly (friends-scope posts, notes,
 * comments), open HomeActivity and find its feed list inside the FragmentTab1 fragment. Row
 * helpers read the home and feed fields that openHome sets, so they need openHome to have run
 * first. The dialog and popup helpers act on whatever Robolectric last recorded as shown.
 */
package com.dalvilor.dalvilor.feed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.StatusDetailActivity;
import com.dalvilor.dalvilor.fragment.tab_fragments.FragmentTab1;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.FeedRoutes;
import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Ana is signed in and is friends with Ben; helpers seed posts, open Home and answer dialogs and popup menus. */
@Config(qualifiers = "w400dp-h2400dp")
abstract class FeedCase extends AppTestCase {

    /**
     * JSON records of the two users; tests read and change them directly, as in the $blocked and
     * $emailVerified checks.
     */
    JsonObject me;
    JsonObject friend;
    /**
     * Set by openHome; feed stays null if no FragmentTab1 is among Home's fragments.
     */
    HomeActivity home;
    RecyclerView feed;

    @Before
    public void people() {
        me = SignedIn.newUser("Ana", "Ruiz");
        friend = SignedIn.newUser("Ben", "Okafor");
        // Done before Home opens, so Ben's posts pass the friends filter and the drawer counts one
        // friend.
        befriend(me, friend);
        SignedIn.as(app, me);
    }

    void openHome() {
        // setup runs create, start and resume, so the fragments and their views exist when the
        // loop reads them.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentTab1) feed = f.getView().findViewById(R.id.recyclerView);
        }
    }

    /** The home list's row at {@code position}: 0 header, 1-5 cards, 6.. feeds. */
    View row(int position) {
        // Rows off screen have no view holder until scrolled to and laid out, hence the scroll
        // followed by a wait.
        feed.scrollToPosition(position);
        waitFor(() -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    void waitForRows(int feeds) {
        // Six leading rows, then the feeds, then one more row: for two feeds the count must reach
        // 9, and for none it is 7.
        waitFor(() -> feed.getAdapter().getItemCount() == 6 + feeds + 1);
    }

    /** Opens the post in Home's first feed row, as tapping the row does. */
    StatusDetailActivity openPost() {
        openHome();
        waitForRows(1);
        // The row tap only records an intent; building StatusDetailActivity from it assumes the
        // first feed is a status post.
        row(6).findViewById(R.id.itemView).performClick();
        return Robolectric.buildActivity(StatusDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static void befriend(JsonObject a, JsonObject b) {
        // Each pair is visited in both orders, so the link is mutual. The $friends array is
        // created on first use, and repeated calls add duplicate ids.
        for (JsonObject[] p : new JsonObject[][]{{a, b}, {b, a}}) {
            if (!p[0].has("$friends")) p[0].add("$friends", new JsonArray());
            p[0].getAsJsonArray("$friends").add(p[1].get("_id"));
        }
    }

    /**
     * Builds the status body and files it through FeedRoutes.addFeed under the friends scope; Gson
     * stores a null file as a JSON null.
     */
    JsonObject post(JsonObject by, String type, String body, JsonObject file) {
        JsonObject status = new JsonObject();
        status.addProperty("statusType", type);
        status.addProperty("body", body);
        status.add("file", file);
        return FeedRoutes.addFeed(backend, by, "Status", status, "friends", null);
    }

    JsonObject post(JsonObject by, String body) {
        return post(by, "text", body, null);
    }

    /** A note by {@code owner} as the notes backend keeps it. */
    JsonObject note(JsonObject owner, String title) {
        // The embedded writer carries only the owner's _id and personal data.
        JsonObject writer = new JsonObject();
        writer.add("_id", owner.get("_id"));
        writer.add("personal", owner.get("personal"));
        JsonObject note = new JsonObject();
        note.add("userId", writer);
        note.addProperty("title", title);
        note.addProperty("noteType", "uploaded");
        note.add("tags", new JsonArray());
        note.add("files", new JsonArray());
        note.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
        // Returns the stored row, whose _id is what id() reads.
        return backend.table("notes").add(note);
    }

    /**
     * Appends straight to the post's comments array without going through routes; the feed must
     * already have actionObject.comments, or the add fails with a NullPointerException.
     */
    static void comment(JsonObject by, JsonObject feed, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("_id", Backend.newId());
        c.addProperty("text", text);
        c.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
        c.add("$by", by.get("_id"));
        feed.getAsJsonObject("actionObject").getAsJsonArray("comments").add(c);
    }

    static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Support and platform AlertDialog are separate classes, so both are handled; any other
        // dialog fails the cast.
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Picks the item titled {@code title} in the popup menu on screen. */
    static void pick(String title) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's list is found by walking its content view by type.
        ListView list = find(w.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                // Clicks by position only; no row view is needed, so null is passed.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test instead of doing nothing when no item has that title.
        throw new AssertionError("no menu item " + title);
    }

    static <T> T find(View v, Class<T> type) {
        // Searches depth first, parent before children, so the first match in layout order wins;
        // returns null if nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // The id must resolve to a TextView under root, or the cast or call throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
