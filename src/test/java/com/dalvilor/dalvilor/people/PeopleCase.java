/*
 * Shared fixture for the people tests: each test starts with three fresh backend users, Ana signed
 * in, and Ben as her friend on the backend and in the local database. The helpers change the
 * users' JSON records directly by adding ids to their "$friends" and "$requests" arrays, and they
 * read views from lists and dialogs once those have loaded.
 */
package com.dalvilor.dalvilor.people;

import android.app.Activity;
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

import java.util.Collections;

import backend.Backend;

/** Ana is signed in; Ben is her friend (also in her cached friends), Cara is a stranger. */
abstract class PeopleCase extends AppTestCase {

    /**
     * Rebuilt before every test, so changes one test makes to these records never reach another.
     */
    JsonObject me, ben, cara;

    @Before
    public void people() {
        me = SignedIn.newUser("Ana", "Ruiz");
        ben = SignedIn.newUser("Ben", "Okafor");
        cara = SignedIn.newUser("Cara", "Lind");
        befriend(me, ben);
        SignedIn.as(app, me);
        // Ben is also written into the local database as a User parsed from his public JSON, so
        // friend lists can show him before anything is fetched.
        Dao.getInstance(app).insertFriends(Collections.singletonList(new Gson().fromJson(Backend.publicUser(ben), User.class)));
    }

    static void befriend(JsonObject a, JsonObject b) {
        // A friendship is stored on both sides, so each id goes into the other's array.
        add(a, "$friends", b);
        add(b, "$friends", a);
    }

    /** {@code from} has sent {@code to} a friend request. */
    static void request(JsonObject from, JsonObject to) {
        add(to, "$requests", from);
    }

    private static void add(JsonObject o, String list, JsonObject user) {
        // Creates the array on first use; ids are appended without a duplicate check, so adding
        // the same user twice stores two copies.
        if (!o.has(list)) o.add(list, new JsonArray());
        o.getAsJsonArray(list).add(user.get("_id"));
    }

    static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    static View row(RecyclerView list, int position) {
        // Waits until the adapter exists and has more than position items, for example at least 2
        // before row 1 is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Scrolling makes the RecyclerView bind that position, since it keeps view holders only
        // for rows it has laid out.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog on screen. */
    static void press(int which) {
        // Takes the most recently shown dialog, which must be an AlertDialog; which is one of the
        // DialogInterface.BUTTON_* constants.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
    }

    static void accept() {
        press(DialogInterface.BUTTON_POSITIVE);
    }
}
