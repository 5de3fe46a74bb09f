/*
 * Exercises the friend screens against the fixture from PeopleCase, where Ana is signed in and Ben
 * is her friend. The own-friends screen is a pager of two fragments, one listing friends and one
 * listing incoming requests. The list helper switches the pager and waits until the matching
 * fragment and its rows exist. The tests accept or reject a request and check both the badge dot
 * and the friend and request id arrays. A third test opens another user's friend list and filters
 * it by search text.
 */
package com.dalvilor.dalvilor.people;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.FriendsListActivity;
import com.dalvilor.dalvilor.activity.MyFriendsActivity;
import com.dalvilor.dalvilor.fragment.my_friends_fragments.MyFriendListFragment;
import com.dalvilor.dalvilor.fragment.my_friends_fragments.PendingFriendtFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FriendsTest extends PeopleCase {

    /**
     * Set by each test before list() is called, since list() reads the pager and fragments from
     * it.
     */
    private MyFriendsActivity screen;

    /** The list of tab {@code tab} (0 friends, 1 requests), once it holds {@code rows} rows. */
    private ListView list(int tab, int rows) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(tab);
        Class<?> type = tab == 0 ? MyFriendListFragment.class : PendingFriendtFragment.class;
        // A one-element array, because the lambda below can only assign through an effectively
        // final holder.
        Fragment[] fragment = new Fragment[1];
        waitFor(() -> {
            // Scans every attached fragment, since the pager creates its pages on its own
            // schedule; the last match of the wanted type wins.
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) fragment[0] = f;
            return fragment[0] != null && fragment[0].getView() != null;
        });
        ListView list = fragment[0].getView().findViewById(R.id.list_view);
        // Rows arrive asynchronously, so waiting for the exact count also checks that no extra
        // rows appear.
        waitFor(() -> list.getCount() == rows);
        return list;
    }

    private static String name(ListView list, int position) {
        // Asks the adapter for a fresh row view, so the name is read even for rows the ListView
        // has not laid out.
        return text(list.getAdapter().getView(position, null, list), R.id.name);
    }

    @Test
    public void listsFriendsAndAcceptsARequest() {
        // Cara's request must be in Ana's $requests before the screen opens, so the requests tab
        // loads it as its single row.
        request(cara, me);
        screen = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        assertEquals("Ben Okafor", name(list(0, 1), 0));
        ListView requests = list(1, 1);
        assertEquals("Cara Lind", name(requests, 0));
        View dot = screen.findViewById(R.id.badge_dot);
        // The dot is shown while a request is pending, and hidden once none are left.
        assertEquals(View.VISIBLE, dot.getVisibility());
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.accept).performClick();
        waitFor(() -> requests.getCount() == 0);
        assertEquals(View.GONE, dot.getVisibility());
        // Accepting must make the friendship mutual, adding each user's id to the other's $friends
        // array.
        assertTrue(me.getAsJsonArray("$friends").contains(cara.get("_id")));
        assertTrue(cara.getAsJsonArray("$friends").contains(me.get("_id")));
    }

    @Test
    public void rejectingARequestLeavesNoFriendship() {
        request(cara, me);
        screen = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        ListView requests = list(1, 1);
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.reject).performClick();
        waitFor(() -> requests.getCount() == 0);
        // Rejecting removes the request but adds no friendship on Ana's side.
        assertEquals(0, me.getAsJsonArray("$requests").size());
        assertFalse(me.getAsJsonArray("$friends").contains(cara.get("_id")));
    }

    @Test
    public void listsAndSearchesAnotherUsersFriends() {
        // Ben's friends are now Ana, from the fixture, and Cara, giving the two expected rows.
        befriend(ben, cara);
        // The "user" action with Ben's id asks for Ben's friends rather than the signed-in user's.
        Intent intent = new Intent(app, FriendsListActivity.class).setAction("user").putExtra("id", id(ben));
        FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class, intent).setup().get();
        ListView list = friends.findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 2);
        assertEquals("Ana Ruiz", name(list, 0));
        assertEquals("Cara Lind", name(list, 1));
        // Filtering takes effect at once, without waiting, and the lowercase query "cara" still
        // matches "Cara Lind".
        friends.onQueryTextChange("cara");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cara Lind", name(list, 0));
        // An empty query restores the full list of two.
        friends.onQueryTextChange("");
        assertEquals(2, list.getAdapter().getCount());
    }
}
