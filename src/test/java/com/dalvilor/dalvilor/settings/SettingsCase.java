/*
 * Base for the settings tests. Before each test a user named Ann Lee is created and signed in, and
 * its JSON object is kept in me, which tests read or edit to see or set the user's state on the
 * server. The static helpers find the screen through top, which first idles the main looper so
 * that posted fragment transactions have run. clickRow, click and confirm also idle after their
 * click, so the next lookup sees what the click did.
 */
package com.dalvilor.dalvilor.settings;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.FragmentHostActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Ann is signed in; helpers reach the screen on top of a host, its list rows, fields and dialogs. */
abstract class SettingsCase extends AppTestCase {

    /**
     * The signed-in user's JSON. Tests read its personal and $ members after the app's requests
     * have been answered.
     */
    JsonObject me;

    @Before
    public void signIn() {
        me = SignedIn.newUser("Ann", "Lee");
        SignedIn.as(app, me);
    }

    static Fragment top(FragmentHostActivity host) {
        // Without idling, a transaction that was committed but is still queued would leave the
        // previous fragment in R.id.container.
        shadowOf(getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Clicks row {@code position} of the list on the host's top screen. */
    static void clickRow(FragmentHostActivity host, int position) {
        RecyclerView list = top(host).getView().findViewById(R.id.recycler_view);
        // A row that is off screen has no view holder until the list lays it out, so scroll first
        // and then wait for the holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    static <T extends View> T view(FragmentHostActivity host, int id) {
        return top(host).getView().findViewById(id);
    }

    static void type(FragmentHostActivity host, int id, String text) {
        ((TextView) view(host, id)).setText(text);
    }

    static void click(FragmentHostActivity host, int id) {
        view(host, id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The alert on screen, or null while the loading dialog is the latest. */
    static AlertDialog dialog() {
        // The latest dialog can be one of another type, which gives null here rather than a failed
        // cast.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    static void confirm() {
        // Needs an alert to be the latest dialog; with null from dialog() this throws a
        // NullPointerException.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String string(JsonObject o, String... path) {
        // Walks every key but the last as a nested object. For example, string(me, "personal",
        // "email") reads me.personal and then its email. The path needs at least one key.
        for (int i = 0; i < path.length - 1; i++) o = o.getAsJsonObject(path[i]);
        return o.get(path[path.length - 1]).getAsString();
    }
}
