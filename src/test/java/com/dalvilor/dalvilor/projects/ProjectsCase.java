/*
 * Base for the project tests. Before each test it creates Ana, Ben and Cleo, signs in as Ana, and
 * stores Ben and Cleo in the local friends table so they can be picked as assignees. It has
 * builders that put projects and deliverables into the backend in its stored shape. It also has
 * shared UI helpers: press a dialog's positive button, wait for a list row and return it, and read
 * a `TextView`'s text.
 */
package com.dalvilor.dalvilor.projects;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.Backend;

/** Ana is signed in; Ben and Cleo are her friends, kept in the local friends table as the friends list leaves them. */
abstract class ProjectsCase extends AppTestCase {

    /**
     * New users are made by `people()` before every test, so ids differ from test to test.
     */
    JsonObject me;
    JsonObject ben;
    JsonObject cleo;

    @Before
    public void people() {
        me = SignedIn.newUser("Ana", "Ruiz");
        ben = SignedIn.newUser("Ben", "Okafor");
        cleo = SignedIn.newUser("Cleo", "Park");
        SignedIn.as(app, me);
        Dao.getInstance(app).insertFriends(Arrays.asList(user(ben), user(cleo)));
    }

    static User user(JsonObject json) {
        // Parses the public JSON `Backend.publicUser` gives for a user into the app's `User`
        // model, the form the friends table stores.
        return new Gson().fromJson(Backend.publicUser(json), User.class);
    }

    static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    /** A project of Ana's as the backend keeps it. */
    JsonObject project(String title, JsonObject... deliverables) {
        JsonObject p = new JsonObject();
        p.addProperty("title", title);
        p.addProperty("description", "Final year");
        p.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
        // Every project built here is owned by Ana, the signed-in user.
        p.addProperty("$owner", id(me));
        JsonArray list = new JsonArray();
        for (JsonObject d : deliverables) list.add(d);
        p.add("deliverables", list);
        // The backend stores and returns this very object, and tests keep it to read the changes
        // the app makes, for example a renamed title.
        return backend.table("projects").add(p);
    }

    static JsonObject deliverable(String title, JsonObject... assignees) {
        JsonObject d = new JsonObject();
        // Each deliverable gets a fresh id, a due time 24 hours ahead, a notify-before of 10, no
        // chat group and an empty `$done` map.
        d.addProperty("_id", Backend.newId());
        d.addProperty("title", title);
        d.addProperty("description", "");
        d.addProperty("notifyBefore", 10);
        d.addProperty("dueDateTime", Backend.iso(System.currentTimeMillis() + 86400000L));
        d.addProperty("createGroup", false);
        JsonArray ids = new JsonArray();
        // Assignees are stored as the users' `_id` elements, in the order given.
        for (JsonObject a : assignees) ids.add(a.get("_id"));
        d.add("assignees", ids);
        d.add("$done", new JsonObject());
        return d;
    }

    static JsonArray deliverablesOf(JsonObject project) {
        return project.getAsJsonArray("deliverables");
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog on screen may be either the support or the framework `AlertDialog`, so both
        // casts are handled.
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    static View row(RecyclerView list, int position) {
        // `findViewHolderForAdapterPosition` returns null until that position is laid out, so the
        // helper waits for it first.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        // The view found by `id` must be a `TextView`, or the cast fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
