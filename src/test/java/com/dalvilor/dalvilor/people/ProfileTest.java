/*
 * Exercises the profile screen end to end against the test backend. `open` starts
 * `MyProfileActivity` for one user's id and keeps scrolling its list until that user's posts have
 * arrived, so each test must pass the exact number of posts it expects. `post` writes text
 * statuses through the backend's feed route before a profile is opened. The tests check the header
 * rows, the newest-first order of posts, and sending and accepting friend requests, which also
 * updates the local friends table.
 */
package com.dalvilor.dalvilor.people;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.database.TableFriend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.FeedRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends PeopleCase {

    /** The profile of {@code user}, scrolled down until its {@code posts} posts have come. */
    private RecyclerView open(JsonObject user, int posts) {
        // The "id" extra picks whose profile is shown: `me` for one's own profile, another user
        // for a friend's or a stranger's.
        Intent intent = new Intent(app, MyProfileActivity.class).putExtra("id", id(user));
        RecyclerView list = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get().findViewById(R.id.recycler_view);
        // The first page is asked for when the loading row below the header scrolls into view.
        waitFor(() -> {
            if (list.getAdapter() == null) return false;
            // Scrolling to the last row on every poll brings the loading row back into view, so
            // each further page is requested until the count is reached.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Position 0 is the profile header (name, buddies) and position 1 the "Posts by"
            // header, so posts start at position 2, with one more row after them. For example,
            // `open(ben, 2)` waits for 5 items.
            return list.getAdapter().getItemCount() == posts + 3;
        });
        return list;
    }

    private void post(JsonObject by, String body) {
        JsonObject status = new JsonObject();
        status.addProperty("statusType", "text");
        status.addProperty("body", body);
        // Each status is a plain text body posted as `by` with "friends" visibility.
        FeedRoutes.addFeed(backend, by, "Status", status, "friends", null);
    }

    @Test
    public void ownAndFriendsProfilesShowTheirPosts() {
        post(me, "my post");
        RecyclerView list = open(me, 1);
        assertEquals("Ana Ruiz", text(row(list, 0), R.id.name));
        assertEquals("1", text(row(list, 0), R.id.buddies));
        assertEquals("my post", text(row(list, 2), R.id.status_desc));
        post(ben, "older");
        post(ben, "newer");
        list = open(ben, 2);
        // On a friend's profile the header shows the message button.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_message).getVisibility());
        assertEquals("Posts by Ben Okafor", text(row(list, 1), R.id.header_notes));
        // Ben's second post is listed first, so posts are ordered newest first.
        assertEquals("newer", text(row(list, 2), R.id.status_desc));
        assertEquals("older", text(row(list, 3), R.id.status_desc));
    }

    @Test
    public void addFriendSendsARequest() {
        RecyclerView list = open(cara, 0);
        row(list, 0).findViewById(R.id.layout_add_friend).performClick();
        // The label only changes after the backend replies, so the test waits for it before
        // checking that Ana's id landed in Cara's `$requests`.
        waitFor(() -> text(row(list, 0), R.id.add_friend).equals(app.getString(R.string.request_sent)));
        assertTrue(cara.getAsJsonArray("$requests").contains(me.get("_id")));
    }

    @Test
    public void acceptingARequestKeepsTheOtherCachedFriends() {
        request(cara, me);
        RecyclerView list = open(cara, 0);
        // Cara has already asked Ana, so the header offers a pending request rather than an add
        // button.
        assertEquals(app.getString(R.string.request_pending), text(row(list, 0), R.id.add_friend));
        row(list, 0).findViewById(R.id.layout_add_friend).performClick();
        accept();
        // Two rows means Ben, who was already cached, was kept and Cara was added beside him
        // instead of replacing the list.
        waitFor(() -> Dao.getInstance(app).getFriendList().size() == 2);
        List<String> names = new ArrayList<>();
        for (TableFriend f : Dao.getInstance(app).getFriendList()) names.add(f.getFullName());
        assertTrue(names.contains("Ben Okafor") && names.contains("Cara Lind"));
        assertTrue(me.getAsJsonArray("$friends").contains(cara.get("_id")));
    }
}
