/*
 * Handles incoming Firebase Cloud Messaging pushes and keeps local app state in step with them.
 * Data-only messages, which carry no notification payload, trigger a profile refresh or a notes
 * event and show nothing. Messages with a notification payload are routed by their click action:
 * some post EventBus events, some update the local Dao store on a background thread and then send
 * a LocalBroadcastManager broadcast ("event_updated" or "friends_loaded") so open screens can
 * reload, and most then show a system notification. Each handler reads its details from a JSON
 * string under the "actualData" data key, parsed by getActualData.
 */
package com.dalvilor.dalvilor.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.data_container.ChatInfoContainer;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.event.EventFeedCommented;
import com.dalvilor.dalvilor.event.EventNotesUpdated;
import com.dalvilor.dalvilor.event.EventNotification;
import com.dalvilor.dalvilor.event.EventRefreshFeeds;
import com.dalvilor.dalvilor.event.EventUserProfileUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseUser;
import com.dalvilor.dalvilor.pojo.response.project.Deliverable;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.LoadEventsRunnable;
import com.dalvilor.dalvilor.runnable.LoadFriendsRunnable;
import com.dalvilor.dalvilor.utils.NotificationUtils;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag used by the debug and error logs in this service.
     */
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * User-visible channel name, used only when sendNotification creates the channel on Android O
     * and later.
     */
    public static final String CHANNEL_NAME = "Timpli Notifications";

    /**
     * Runs once per received message. For data-only messages the action comes from inside the
     * actualData JSON. For notification messages it comes from the notification's click action,
     * which decides what gets updated and whether a notification is shown.
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        Log.d(TAG, " Messages data payload: " + remoteMessage.getData());

        final RemoteMessage.Notification notification = remoteMessage.getNotification();

        // Data-only message without a notification payload.
        if (notification == null) {
            // For data-only messages, "click_action" is read from the parsed actualData object,
            // not from a notification.
            JSONObject jsonData = getActualData(remoteMessage);

            try {
                // getString throws JSONException when "click_action" is absent; that is caught
                // below and only printed, so the message is dropped.
                switch (jsonData.getString("click_action")) {
                    case "avatar_updated":
                    case "profile_updated":
                        updateProfile();
                        break;

                    case "note_updated":
                        EventBus.getDefault().post(new EventNotesUpdated());
                        break;

                    // Any other data-only action is ignored, and no notification is shown for it.
                    default:
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            return;
        }

        //notify subscribers about the incoming notification
        if (notification.getClickAction() != null && !notification.getClickAction().equals("chat")) {

            EventBus.getDefault().post(new EventNotification());
        }
        // Feed events are posted in addition to the EventNotification above, not instead of it.
        if (notification.getClickAction() != null && notification.getClickAction().equals("feed_created")) {

            EventBus.getDefault().post(new EventRefreshFeeds());
        } else if (notification.getClickAction() != null && notification.getClickAction().equals("feed_commented")) {

            EventBus.getDefault().post(new EventFeedCommented());
        }

        // With no click action there is nothing to dispatch on, so the notification is shown
        // directly.
        if (notification.getClickAction() == null) {

            sendNotification(notification, remoteMessage);
            return;
        } else {
            //no need to send notification to active chat thread
            if (notification.getClickAction().equals("chat")) {

                // The incoming "groupId" is compared with the group id held in ChatInfoContainer.
                // When they match, the method returns early and no notification is shown for that
                // chat.
                String topic = remoteMessage.getData().get("groupId");
                if (topic.equals(ChatInfoContainer.groupId))
                    return;
            } else if (notification.getClickAction().equals("friend_accepted")) {

                // The friend is stored asynchronously; the notification below is still shown right
                // away, without waiting for the store.
                addFriendAndBroadcast(remoteMessage);
            } else if (notification.getClickAction().equals("unfriended")) {

                JSONObject jsonObject = getActualData(remoteMessage);

                if (jsonObject != null) {

                    try {
                        // "unfriendedBy" is the id of the friend to remove. This branch returns
                        // below, so unfriending never produces a system notification.
                        String friendId = jsonObject.getString("unfriendedBy");
                        deleteFriendAndBroadcast(friendId);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                return;
            } else if (notification.getClickAction().equals("deliverable_added")) {

                // The local store is updated in the background while the notification is built;
                // the two don't wait on each other.
                addDeliverableAndBroadcast(remoteMessage);
            } else if (notification.getClickAction().equals("deliverable_deleted")) {

                JSONObject jsonObject = getActualData(remoteMessage);

                if (jsonObject != null) {

                    try {
                        // A missing "deliverableId" key throws JSONException, so nothing is
                        // deleted, but the notification is still shown.
                        String deliverableId = jsonObject.getString("deliverableId");
                        deleteDeliverableAndBroadcast(deliverableId);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            } else if (notification.getClickAction().equals("deliverable_edited")) {

                // An edit is handled as a delete of the old deliverable followed by an insert of
                // the new one.
                editDeliverableAndBroadcast(remoteMessage);
            }
        }

        // Reached by "chat" in another group, the friend and deliverable actions, and any
        // unrecognised action.
        sendNotification(notification, remoteMessage);
    }

    /**
     * Fetches the signed-in user again by the id stored in preferences. On success it overwrites
     * the stored user JSON and posts EventUserProfileUpdated. Failures are ignored, so the stored
     * profile stays as it was.
     */
    private void updateProfile() {
        MySharedPreference sharedPreference = MySharedPreference.getInstance(this.getApplicationContext());
        String userId = sharedPreference.getUserId("");
        ApiRequester.getInstance().getUserById(this.getApplicationContext(), userId, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                ResponseUser user = (ResponseUser) object;
                // Only the response's data part is serialized with Gson and stored, replacing the
                // previous user record.
                sharedPreference.setUser(new Gson().toJson(user.getData()));
                EventBus.getDefault().post(new EventUserProfileUpdated());
            }

            @Override
            public void onFailure(String failureMsg) {
            }
        });
    }

    /**
     * Replaces a deliverable's stored event on the io scheduler, then broadcasts "event_updated"
     * on the main thread.
     */
    private void editDeliverableAndBroadcast(RemoteMessage remoteMessage) {

        final List<EventData> eventList = getEventListFromRemoteMessage(remoteMessage);
        // The list is empty when actualData is missing or a key fails to parse; nothing is written
        // and no broadcast is sent.
        if (ValidationUtil.isEmptyOrNull(eventList))
            return;

        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The list holds exactly one element here, so get(0) is its only event. The delete
                // runs first, so the old copy is removed before the new event with the same
                // deliverable id is inserted.
                Dao.getInstance(MyFirebaseMessagingService.this).deleteDeliverable(eventList.get(0).getDeliverableId());
                Dao.getInstance(MyFirebaseMessagingService.this).insertEvents(eventList);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                // observeOn moves this callback to the main thread, and it runs only after both
                // Dao calls have completed.
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(new Intent("event_updated"));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                // Exceptions thrown by either Dao call end up here and are only logged; no
                // broadcast is sent.
                Log.e(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Builds a list of at most one event from "updatedDeliverable" (a nested JSON string),
     * "projectId" and "projectTitle". If any key is missing, it returns an empty list.
     */
    private List<EventData> getEventListFromRemoteMessage(RemoteMessage remoteMessage) {
        List<EventData> eventList = new ArrayList<>();
        JSONObject actualData = getActualData(remoteMessage);
        if (actualData != null) {

            try {
                String updatedDeliverable = actualData.getString("updatedDeliverable");
                String projectId = actualData.getString("projectId");
                String projectTitle = actualData.getString("projectTitle");

                // The deliverable arrives as a JSON string inside the JSON, so Gson parses it a
                // second time.
                Deliverable deliverable = new Gson().fromJson(updatedDeliverable, Deliverable.class);
                EventData event = prepareEventFromDeliverable(deliverable, projectTitle, projectId);
                eventList.add(event);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return eventList;
    }

    /**
     * Parses the string stored under the "actualData" data key. If the JSON is malformed, it
     * prints the exception and returns null, which callers check before reading fields.
     */
    private JSONObject getActualData(RemoteMessage remoteMessage) {
        JSONObject actualData = null;
        try {
            actualData = new JSONObject(remoteMessage.getData().get("actualData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actualData;
    }

    /**
     * Builds and posts a notification. Tapping it opens HomeActivity with the action-specific
     * screen on top, so Back from that screen returns home.
     */
    private void sendNotification(RemoteMessage.Notification messageBody, RemoteMessage remoteMessage) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = getString(R.string.default_notification_channel_id);

        // Notification channels exist only from Android O. Creating a channel id that already
        // exists does not reset the user's settings, so it can be repeated on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel chan = new NotificationChannel(channelId, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(chan);
        }

        final Intent homeScreenIntent = new Intent(this, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK on the first intent of the stack clears the existing task, so
        // the app opens fresh from home.
        homeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // NotificationUtils picks the target screen from the click action and the message data.
        final Intent destinationIntent = NotificationUtils.getDestinationIntent(messageBody.getClickAction(), remoteMessage, getApplicationContext());
        // Setting the click action as the intent action lets the destination activity tell which
        // kind of notification opened it.
        destinationIntent.setAction(messageBody.getClickAction());
        destinationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final PendingIntent pendingIntent;

        // Both intents are launched together as one back stack. The request code is always 0, and
        // FLAG_ONE_SHOT lets the pending intent be used only once.
        pendingIntent = PendingIntent.getActivities(this, 0,
                new Intent[]{homeScreenIntent, destinationIntent}, PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Chat notifications get no sound, while all others use the default notification sound.
        // The pattern {100, 100} means wait 100 ms, then vibrate 100 ms. Auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setShowWhen(true)
                .setContentTitle(messageBody.getTitle())
                .setContentText(messageBody.getBody())
                .setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setAutoCancel(true)
                .setSound((messageBody.getClickAction() != null && messageBody.getClickAction().equals("chat")) ? null : notificationSound)
                .setVibrate(new long[]{100, 100})
                .setContentIntent(pendingIntent);

        // A random id makes each message add a new notification rather than replace an earlier
        // one, unless two random ids happen to be equal.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
    }

    /**
     * Returns a copy of the bitmap masked to the oval inscribed in its bounds. A 100x100 input
     * gives a circle of diameter 100 with transparent corners.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so everything outside the oval stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The red colour only matters for its full alpha. The oval serves as the mask for the next
        // draw.
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps the source bitmap's pixels only where the destination (the oval) is opaque,
        // which cuts the image to the oval.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Removes the friend on the io scheduler, then broadcasts "friends_loaded" on the main thread
     * so friend lists can reload. Errors are only logged.
     */
    private void deleteFriendAndBroadcast(final String friendId) {

        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Dao.getInstance(getApplicationContext()).deleteFriend(friendId);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(new Intent("friends_loaded"));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                Log.e(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Deletes the deliverable's stored event off the main thread, then broadcasts "event_updated".
     * On error nothing is broadcast.
     */
    private void deleteDeliverableAndBroadcast(final String deliverableId) {

        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Dao.getInstance(MyFirebaseMessagingService.this).deleteDeliverable(deliverableId);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(new Intent("event_updated"));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                Log.e(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * Parses "approverInfo" into a User and hands the list to LoadFriendsRunnable on
     * BackgroundExecutor. The runnable's listener broadcasts "friends_loaded". The runnable is
     * queued even when parsing failed and the list is empty.
     */
    private void addFriendAndBroadcast(RemoteMessage remoteMessage) {

        final List<User> friendList = new ArrayList<>();

        JSONObject actualData = getActualData(remoteMessage);
        if (actualData != null) {

            try {
                String friendInfo = actualData.getString("approverInfo");
                User friend = new Gson().fromJson(friendInfo, User.class);
                friendList.add(friend);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        LoadFriendsRunnable runnable = new LoadFriendsRunnable(new LoadListener() {
            @Override
            public void onLoaded() {

                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(new Intent("friends_loaded"));
            }
        }, friendList, MyFirebaseMessagingService.this, true);

        BackgroundExecutor.getInstance().execute(runnable);
    }

    /**
     * Parses "deliverableData" together with the project id and title into one EventData, then
     * stores it through LoadEventsRunnable on BackgroundExecutor. The runnable is queued even when
     * the list is empty.
     */
    private void addDeliverableAndBroadcast(RemoteMessage remoteMessage) {
        List<EventData> deliverableList = new ArrayList<>();

        JSONObject actualData = getActualData(remoteMessage);
        if (actualData != null) {

            try {
                String deliverableData = actualData.getString("deliverableData");
                String projectId = actualData.getString("projectId");
                String projectTitle = actualData.getString("projectTitle");

                Deliverable deliverable = new Gson().fromJson(deliverableData, Deliverable.class);
                EventData event = prepareEventFromDeliverable(deliverable, projectTitle, projectId);
                deliverableList.add(event);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        LoadEventsRunnable runnable = new LoadEventsRunnable(new LoadListener() {
            @Override
            public void onLoaded() {

                // This listener is the only place this path sends "event_updated"; it is sent from
                // whatever thread the runnable calls it on.
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(new Intent("event_updated"));
            }
        }, deliverableList, MyFirebaseMessagingService.this);

        BackgroundExecutor.getInstance().execute(runnable);
    }

    /**
     * Maps a deliverable onto a PROJECT-type event. The event's id and title are the project's,
     * while the deliverable id is kept in its own field. Deletes and edits elsewhere look up
     * events by that deliverable id.
     */
    private EventData prepareEventFromDeliverable(Deliverable deliverable, String projectTitle, String projectId) {
        EventData event = new EventData();
        event.setDeliverableId(deliverable.get_id());
        event.setDeliverableTitle(deliverable.getTitle());
        event.setDeliverableDescription(deliverable.getDescription());
        event.setNotifyBefore(deliverable.getNotifyBefore());
        // The deliverable's due date is stored as the event's start time.
        event.setStartDateTime(deliverable.getDueDateTime());

        event.setTitle(projectTitle);
        event.setId(projectId);
        event.setEventType(EventType.PROJECT.getLabel());
        return event;
    }
}
