/*
 * Opens the home screen and finds the friend-suggestion card, a nested list inside row 5 of the
 * `FragmentTab1` feed. It dismisses Cara's suggestion and sends a request to Dan, the other
 * suggestion. Each action is checked three ways: in the card's item count, in the backend user
 * arrays, and in the toast shown.
 */
package com.dalvilor.dalvilor.people;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.fragment.tab_fragments.FragmentTab1;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SuggestionsTest extends PeopleCase {

    @Test
    public void dismissesOneSuggestionAndAddsAnother() {
        // Dan is created only in this test, so he is the second suggestion next to Cara.
        JsonObject dan = SignedIn.newUser("Dan", "Reyes");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A one-element array lets the lambda store the inner list it finds, since a lambda can
        // only capture effectively final locals.
        RecyclerView[] cards = new RecyclerView[1];
        BooleanSupplier shown = () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentTab1 && f.getView() != null)
                    cards[0] = row(f.getView().findViewById(R.id.recyclerView), 5).findViewById(R.id.recyclerViewFriend);
            }
            return cards[0] != null && cards[0].getAdapter() != null && cards[0].getAdapter().getItemCount() == 2;
        };
        waitFor(shown);
        // Home's other replies may still rebind the feed and its card; a person taps once it has settled.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        // Looking the card up again after the pause picks up any inner list that was rebound in
        // the meantime.
        waitFor(shown);
        assertEquals("Cara Lind", text(row(cards[0], 0), R.id.name));
        row(cards[0], 0).findViewById(R.id.remove_friend).performClick();
        waitFor(() -> cards[0].getAdapter().getItemCount() == 1);
        // A dismissal is stored on Ana as a hidden suggestion, not as a declined request.
        assertTrue(me.getAsJsonArray("$hiddenSuggestions").contains(cara.get("_id")));
        View card = row(cards[0], 0);
        assertEquals("Dan Reyes", text(card, R.id.name));
        card.findViewById(R.id.add_friend).performClick();
        // After the request is sent, Dan also leaves the card, so the card ends up empty.
        waitFor(() -> cards[0].getAdapter().getItemCount() == 0);
        assertEquals(app.getString(R.string.friend_req_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(dan.getAsJsonArray("$requests").contains(me.get("_id")));
    }
}
