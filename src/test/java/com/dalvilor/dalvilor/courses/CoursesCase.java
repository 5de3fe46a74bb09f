/*
 * Shared fixture and helpers for the course tests. Before each test, two users are enrolled at one
 * school through the test backend, and Ana is stored as the signed-in user. The static helpers
 * wait on the UI instead of assuming it is ready: search waits for the toolbar menu, list waits
 * for the adapter count, and row waits for a bound view holder. press runs the main looper after a
 * dialog click so the work it posts happens before the test goes on.
 */
package com.dalvilor.dalvilor.courses;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import backend.CourseRoutes;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Ana is signed in as a student of Pune High School, where Ben studies too. */
abstract class CoursesCase extends AppTestCase {

    /**
     * Set fresh in student before every test; school is the institution record returned by
     * enrolling Ana.
     */
    JsonObject me;
    JsonObject ben;
    JsonObject school;

    @Before
    public void student() {
        me = SignedIn.newUser("Ana", "Ruiz");
        ben = SignedIn.newUser("Ben", "Okafor");
        school = CourseRoutes.enrol(backend, me, "Pune High School");
        CourseRoutes.enrol(backend, ben, "Pune High School");
        SignedIn.as(app, me);
    }

    /**
     * Adds a course at Ana's school with the given members subscribed and returns the backend's
     * JSON for it.
     */
    JsonObject course(String name, JsonObject... members) {
        return CourseRoutes.addCourse(backend, school, name, "", ",", members);
    }

    static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    static JsonArray subscribers(JsonObject course) {
        return course.getAsJsonArray("$subscribers");
    }

    /** Types into the search view of the screen's toolbar menu. */
    static void search(Activity a, String query) {
        waitFor(() -> ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search) != null);
        SearchView view = (SearchView) MenuItemCompat.getActionView(
                ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
        view.setQuery(query, false);
    }

    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        // Waits for an exact count, so a list holding more or fewer rows keeps waitFor going
        // rather than passing.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView binds only laid-out rows, so scroll first and wait until the holder for
        // that position exists.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on screen. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the dialog on screen. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the tasks the click posted to the main looper, so the dialog's choice is acted on
        // before the caller continues.
        shadowOf(getMainLooper()).idle();
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }
}
