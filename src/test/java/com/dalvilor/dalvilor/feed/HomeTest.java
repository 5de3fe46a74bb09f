/*
 * Covers HomeActivity's frame and its feed rows against the seeded backend. The frame checks are
 * the tab count, drawer and back handling, the notifications bell and logout. The feed checks are
 * which posts appear, pull-to-refresh, the to-do and onboarding cards, and the row actions: like,
 * share, hide, block, delete and play. Most tests seed data through FeedCase before openHome so
 * the first load sees it, then wait for rows to bind and drive their views. Results are read both
 * on screen and from the backend records the test seeded.
 */
package com.dalvilor.dalvilor.feed;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.activity.SearchCourseActivity;
import com.dalvilor.dalvilor.activity.StatusDetailActivity;
import com.dalvilor.dalvilor.activity.ViewNotificationsActivity;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends FeedCase {

    /** The listener a pull gesture calls; the support SwipeRefreshLayout has no shadow to pull it. */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
    }

    @Test
    public void frameHasFiveTabsAndBackReturnsHome() {
        openHome();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Home's pager has five tabs; index 4 is the notes tab, whose title the action bar shows.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        assertEquals(home.getString(R.string.notes), home.getSupportActionBar().getTitle());
        // The drawer's friend count comes from Ben, befriended during setup.
        waitFor(() -> "1 friend".equals(text(home.getWindow().getDecorView(), R.id.my_buddies)));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press only closes the drawer; the pager stays on tab 4.
        home.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the host draws no frames, which would settle the closing drawer
        shadowOf(getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer shut, back moves the pager to tab 0.
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void feedShowsFriendsPostsAndPullRefreshes() throws Exception {
        post(friend, "first");
        post(friend, "second");
        // Cy is not Ana's friend, so only two feed rows appear.
        post(SignedIn.newUser("Cy", "Stone"), "not a friend");
        openHome();
        waitForRows(2);
        // Newest first: the later post is in row 6, and row 7 holds Ben's earlier one.
        assertEquals("second", text(row(6), R.id.status_desc));
        assertEquals("Ben Okafor", text(row(7), R.id.name));
        post(friend, "third");
        // The list's parent is the refresh layout; the spinner is set and the listener called, as
        // a pull gesture would do.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.getParent();
        swipe.setRefreshing(true);
        refreshListener(swipe).onRefresh();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitForRows(3);
        // The post added after opening now heads the feed.
        assertEquals("third", text(row(6), R.id.status_desc));
    }

    @Test
    public void toDoCardFetchesToDosWhenNoneAreStored() {
        JsonObject todo = new JsonObject();
        todo.addProperty("title", "Buy chalk");
        todo.addProperty("done", false);
        // Owned by Ana, so it belongs in her to-do card.
        todo.add("$owner", me.get("_id"));
        backend.table("todos").add(todo);
        openHome();
        // Row 4 is the to-do card; nothing is stored locally, so its text has to come from the
        // backend.
        waitFor(() -> text(row(4), R.id.event_titles).contains("Buy chalk"));
    }

    @Test
    public void likeAndShareAPost() {
        JsonObject p = post(friend, "hello");
        openHome();
        waitForRows(1);
        // The like-count view is itself the like control.
        row(6).findViewById(R.id.no_of_likes).performClick();
        waitFor(() -> "1".equals(text(row(6), R.id.no_of_likes)));
        // The backend changed the seeded post in place, adding Ana to its like list.
        assertTrue(p.getAsJsonObject("actionObject").getAsJsonArray("like").contains(me.get("_id")));
        row(6).findViewById(R.id.share).performClick();
        waitFor(() -> "Shared".equals(ShadowToast.getTextOfLatestToast()));
        // Sharing creates a second feed row in the backend beside the original.
        assertEquals(2, backend.table("feeds").size());
    }

    @Test
    public void hideUndoAndBlock() {
        JsonObject p = post(friend, "hide me");
        openHome();
        waitForRows(1);
        row(6).findViewById(R.id.popup_menu).performClick();
        // Hide turns the row into a hidden placeholder instead of removing it.
        pick("Hide");
        waitFor(() -> row(6).findViewById(R.id.hidden_post).getVisibility() == View.VISIBLE);
        row(6).findViewById(R.id.undo).performClick();
        waitFor(() -> row(6).findViewById(R.id.hidden_post).getVisibility() == View.GONE);
        // Undo empties the post's $hiddenBy list in the backend.
        assertEquals(0, p.getAsJsonArray("$hiddenBy").size());
        row(6).findViewById(R.id.popup_menu).performClick();
        pick("Block user");
        waitFor(() -> home.getString(R.string.user_blocked).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.getAsJsonArray("$blocked").contains(friend.get("_id")));
    }

    @Test
    public void deleteOwnPostAfterConfirming() {
        post(me, "mine");
        openHome();
        waitForRows(1);
        row(6).findViewById(R.id.popup_menu).performClick();
        // Own posts offer Delete, and the confirmation dialog must be accepted before anything is
        // removed.
        pick(home.getString(R.string.delete));
        confirm();
        // The list drops back to no feed rows, and the backend table is empty.
        waitForRows(0);
        assertEquals(0, backend.table("feeds").size());
    }

    @Test
    public void videoRowOpensThePostByItsFeedId() {
        // A video post with no file: play only shows a toast, but tapping the row still opens the
        // post.
        JsonObject p = post(friend, "video", "clip", null);
        openHome();
        waitForRows(1);
        row(6).findViewById(R.id.btn_play).performClick();
        assertEquals(home.getString(R.string.video_not_found), ShadowToast.getTextOfLatestToast());
        row(6).findViewById(R.id.itemView).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StatusDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the feed's _id under the id extra.
        assertEquals(id(p), next.getStringExtra("id"));
    }

    @Test
    public void onboardingCardAddsACourseResendsEmailAndCloses() {
        openHome();
        waitForRows(0);
        // Row 1 is the onboarding card.
        row(1).findViewById(R.id.add_course).performClick();
        assertEquals(SearchCourseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row(1).findViewById(R.id.verify_email).performClick();
        // Resending the verification email asks for confirmation first.
        confirm();
        waitFor(() -> "Email Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.has("$emailVerificationCode"));
        // Ana is marked verified in the backend and her profile complete locally, then Home is
        // asked to recheck, after which the card shows its close button.
        me.addProperty("$emailVerified", true);
        MySharedPreference.getInstance(home).setProfileCompleted(true);
        home.checkEmailVerificationStatus();
        waitFor(() -> row(1).findViewById(R.id.close).getVisibility() == View.VISIBLE);
        row(1).findViewById(R.id.close).performClick();
        // Closing the card is recorded on Ana's record under info.onboarding.
        waitFor(() -> me.getAsJsonObject("info").getAsJsonObject("onboarding").get("onBoardingClosed").getAsBoolean());
    }

    @Test
    public void bellOpensNotifications() {
        openHome();
        shadowOf(home).clickMenuItem(R.id.action_view_notifications);
        assertEquals(ViewNotificationsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSession() {
        openHome();
        home.findViewById(R.id.logout).performClick();
        // Lets the logout dialog appear before it is confirmed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        confirm();
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The stored token is cleared, so the null default comes back.
        assertNull(MySharedPreference.getInstance(home).getToken(null));
    }
}
