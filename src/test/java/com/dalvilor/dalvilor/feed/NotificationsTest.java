/*
 * Exercises the notifications list and push handling against the backend. Notifications for Ana
 * are seeded with FeedRoutes.notify, and the list screen is built and its rows awaited. Taps, the
 * clear menu and a swipe are then checked for what they start, show and change in the backend. The
 * push test feeds RemoteMessages to MyFirebaseMessagingService and builds the detail screen from
 * the shown notification's pending intent. It also checks that a feed_created push adds a row
 * while Home is open.
 */
package com.dalvilor.dalvilor.feed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.StatusDetailActivity;
import com.dalvilor.dalvilor.activity.ViewNotificationsActivity;
import com.dalvilor.dalvilor.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.FeedRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends FeedCase {

    /**
     * Seeds a feed_liked notification for Ana whose data names the post and its Status action
     * type.
     */
    private JsonObject likeOf(JsonObject p) {
        JsonObject data = new JsonObject();
        data.addProperty("feedId", id(p));
        data.addProperty("actionType", "Status");
        return FeedRoutes.notify(backend, id(me), "feed_liked", "Ben liked your post", "", data);
    }

    /**
     * The built activity goes out through the one-element array, so callers get both the screen
     * and its list.
     */
    private RecyclerView open(ViewNotificationsActivity[] screen) {
        screen[0] = Robolectric.buildActivity(ViewNotificationsActivity.class).setup().get();
        return screen[0].findViewById(R.id.recycler_view);
    }

    /** Swipes a row away, as the list's ItemTouchHelper reports it. */
    private static void swipe(RecyclerView list, RecyclerView.ViewHolder row) throws Exception {
        // Takes the list's first item decoration to be the swipe helper. Its callback is private,
        // so reflection reaches it, and onSwiped is called directly as a left swipe.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        java.lang.reflect.Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ((ItemTouchHelper.Callback) f.get(helper)).onSwiped(row, ItemTouchHelper.LEFT);
    }

    /** A push as FCM hands it to the app: a notification part and the data map with "actualData". */
    private static RemoteMessage push(String clickAction, String body, String actualData) {
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("actualData", actualData);
        // The notification part carries the body and click action, and the data map carries
        // actualData as a JSON string.
        return new RemoteMessage(data, new RemoteMessage.Notification(null, body, clickAction));
    }

    @Test
    public void openOneMarksItReadAndOpensThePost() {
        JsonObject p = post(me, "mine");
        JsonObject n = likeOf(p);
        ViewNotificationsActivity[] s = new ViewNotificationsActivity[1];
        RecyclerView list = open(s);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The row shows the notification's title text.
        assertEquals("Ben liked your post", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.name_with_text));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(s[0]).getNextStartedActivity();
        assertEquals(StatusDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id(p), next.getStringExtra("id"));
        // Opening the notification marks it read by adding Ana to readsBy.
        waitFor(() -> n.getAsJsonArray("readsBy").contains(me.get("_id")));
    }

    @Test
    public void rowWithoutActionSaysSomethingWentWrong() {
        // A null action type with empty data gives a row with no target to open.
        FeedRoutes.notify(backend, id(me), null, "Welcome", "", new JsonObject());
        ViewNotificationsActivity[] s = new ViewNotificationsActivity[1];
        RecyclerView list = open(s);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(s[0].getString(R.string.somehting_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markAllReadThenSwipeDelete() throws Exception {
        JsonObject p = post(me, "mine");
        // Two notifications, so the later swipe leaves one.
        likeOf(p);
        likeOf(p);
        ViewNotificationsActivity[] s = new ViewNotificationsActivity[1];
        RecyclerView list = open(s);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Clear asks for confirmation and marks every notification read; both rows remain
        // afterwards.
        shadowOf(s[0]).clickMenuItem(R.id.action_clear);
        confirm();
        waitFor(() -> backend.table("notifications").rows().stream()
                .allMatch(n -> n.getAsJsonArray("readsBy").contains(me.get("_id"))));
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        swipe(list, list.findViewHolderForAdapterPosition(0));
        // A swipe deletes the row from both the backend and the adapter.
        waitFor(() -> backend.table("notifications").size() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void pushShowsANotificationThatOpensItsTarget() {
        JsonObject p = post(me, "mine");
        // A comment seeded directly, so the detail screen has one to show.
        comment(friend, p, "great");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(push("feed_commented", "Ben commented on your post",
                "{\"feedId\":\"" + id(p) + "\",\"actionType\":\"Status\",\"statusType\":\"text\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the one for this push.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Ben commented on your post", shadowOf(shown).getContentText().toString());
        // The content intent holds more than one intent; the one at index 1 is built into
        // StatusDetailActivity.
        Intent[] target = shadowOf(shown.contentIntent).getSavedIntents();
        StatusDetailActivity detail = Robolectric.buildActivity(StatusDetailActivity.class, target[1]).setup().get();
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        // The comments list fills once the post loads, so the test waits for both the adapter and
        // the first row.
        waitFor(() -> comments.getAdapter() != null && comments.findViewHolderForAdapterPosition(0) != null);
        assertEquals("great", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.comment));
        // Home is opened after the first push, so the second push can be seen landing in its list.
        openHome();
        waitForRows(1);
        JsonObject q = post(friend, "news");
        // A feed_created push while Home is open brings the new post in without a refresh.
        service.onMessageReceived(push("feed_created", "Ben posted", "{\"feedId\":\"" + id(q) + "\",\"actionType\":\"Status\"}"));
        waitForRows(2);
    }
}
