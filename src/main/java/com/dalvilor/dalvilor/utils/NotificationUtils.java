/*
 * Posts and cancels system notifications for upload progress and upload failure, and turns
 * push-message payloads into the Intent that opens the matching screen. Each show method picks a
 * random notification id and returns it, so the caller has to keep that id to cancel the
 * notification later. On Android O and newer, each show call creates the notification channel
 * before posting to it. The two getDestinationIntent overloads share one routing table keyed by an
 * action string. The RemoteMessage overload first parses the message's "actualData" entry as JSON,
 * and it also handles "chat". Any unknown, missing or unreadable input routes to HomeActivity.
 */
package com.dalvilor.dalvilor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.DeliverableDetailActivity;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.activity.PostDetailActivity;
import com.dalvilor.dalvilor.activity.StatusDetailActivity;
import com.dalvilor.dalvilor.pojo.response.project.Deliverable;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtils {
    /**
     * On Android O and newer this is the channel label the user sees in the system notification
     * settings.
     */
    public static final String CHANNEL_NAME = "Timpli Notifications";

    /**
     * The resource id argument supplies the body text. The returned id is the only handle for
     * cancelNotification, so a caller that drops it cannot remove this ongoing notification by id.
     */
    public static int showNotification(Context context, int action_uploading_message) {
        Random random = new Random();
        // nextInt() covers the full int range, so the id may be negative.
        int notif_id = random.nextInt();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        String channelID = context.getString(R.string.default_notification_channel_id);
        // Channels exist only from API 26, so the channel is created before posting. Below that
        // the builder still gets the channel id, and NotificationCompat ignores it on older
        // platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            // setProgress(0, 0, true) shows an indeterminate bar, and setOngoing keeps the user
            // from swiping the notification away while the upload runs.
            notificationBuilder = new NotificationCompat.Builder(context, channelID)
                    .setSmallIcon(android.R.drawable.stat_sys_upload)
                    .setContentTitle(context.getString(R.string.timpli))
                    .setContentText(context.getString(action_uploading_message))
                    .setAutoCancel(true)
                    .setProgress(0, 0, true)
                    .setOngoing(true);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context, channelID)
                    .setSmallIcon(android.R.drawable.stat_sys_upload)
                    .setContentTitle(context.getString(R.string.timpli))
                    .setContentText(context.getString(action_uploading_message))
                    .setAutoCancel(true)
                    .setProgress(0, 0, true)
                    .setOngoing(true);
        }

        Notification notification = notificationBuilder.build();
        // Posting with the random id means repeated calls stack separate notifications instead of
        // replacing one.
        notificationManager.notify(notif_id, notification);
        return notif_id;
    }


    /**
     * Removes the notification posted under the id that showNotification or showFailedNorification
     * returned.
     */
    public static void cancelNotification(Context context, int notification_id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notification_id);
    }

    /**
     * Clears every notification this app has posted, including ongoing upload ones.
     */
    public static void cancellAllNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Same channel setup and id scheme as showNotification, but the result is a dismissible error
     * notice with no progress bar.
     */
    public static int showFailedNorification(Context context) {
        Random random = new Random();
        int notif_id = random.nextInt();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        String channelID = context.getString(R.string.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder = new NotificationCompat.Builder(context, channelID)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentTitle(context.getString(R.string.timpli))
                    .setAutoCancel(true)
                    .setContentText(context.getString(R.string.some_error_occured));
        } else {
            notificationBuilder = new NotificationCompat.Builder(context, channelID)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentTitle(context.getString(R.string.timpli))
                    .setAutoCancel(true)
                    .setContentText(context.getString(R.string.some_error_occured));
        }

        Notification notification = notificationBuilder.build();
        notificationManager.notify(notif_id, notification);
        return notif_id;

    }

    /**
     * Maps a push action name plus its already-parsed JSON payload to an Intent. The branches are
     * friend events to MyProfileActivity, feed events to PostDetailActivity or
     * StatusDetailActivity, and deliverable events to DeliverableDetailActivity.
     */
    public static Intent getDestinationIntent(String destinationActivity, JSONObject actualData, Context context) {
        // If either the action or the payload is missing, no detail screen can be built, so the
        // method falls back to the home screen.
        if (destinationActivity == null || actualData == null) {
            return new Intent(context, HomeActivity.class);
        }
        if (destinationActivity.equals("friend_request_received") || destinationActivity.equals("friend_accepted")) {
            Intent intent = new Intent(context, MyProfileActivity.class);
            try {
                // If "senderId" is absent, the JSONException is swallowed and the profile Intent
                // is still returned without an "id" extra.
                intent.putExtra("id", actualData.getString("senderId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return intent;
        }

        // Each key read through getString throws when it is absent, so a payload missing "feedId"
        // or "actionType" falls back to HomeActivity.
        if (destinationActivity.equals("feed_created") || destinationActivity.equals("feed_commented") || destinationActivity.equals("feed_liked")) {
            try {
                String feedId = actualData.getString("feedId");
                String actionType = actualData.getString("actionType");
                Intent intent;
                // Shared notes open PostDetailActivity, and so do statuses whose "statusType" is
                // "study-group". Every other type opens StatusDetailActivity. Example: actionType
                // "Status" with statusType "study-group" goes to PostDetailActivity, while
                // actionType "Status" with no statusType goes to StatusDetailActivity. The has()
                // check keeps getString from throwing when statusType is absent.
                if (actionType.equals("ShareNote")) {
                    intent = new Intent(context, PostDetailActivity.class);
                } else if (actionType.equals("Status") && actualData.has("statusType") && actualData.getString("statusType").equals("study-group")) {
                    intent = new Intent(context, PostDetailActivity.class);
                } else {
                    intent = new Intent(context, StatusDetailActivity.class);
                }
                intent.putExtra("id", feedId);
                return intent;
            } catch (JSONException e) {
                e.printStackTrace();
                return new Intent(context, HomeActivity.class);
            }
        }

        // For an edit, the deliverable arrives as a nested JSON string under "updatedDeliverable".
        // The added case reads it from "deliverableData" instead.
        if (destinationActivity.equals("deliverable_edited")) {
            try {
                String deliverableDateString = actualData.getString("updatedDeliverable");
                String projectId = actualData.getString("projectId");
                String projectTitle = actualData.getString("projectTitle");

                // Gson turns the embedded JSON string into a Deliverable, and its fields are
                // copied into extras that DeliverableDetailActivity reads. Malformed JSON raises
                // JsonSyntaxException, which the catch turns into a home-screen Intent.
                Deliverable deliverable = new Gson().fromJson(deliverableDateString, Deliverable.class);
                Intent intent = new Intent(context, DeliverableDetailActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectTitle);
                intent.putExtra("id", deliverable.get_id());
                intent.putExtra("name", deliverable.getTitle());
                intent.putExtra("desc", deliverable.getDescription());
                intent.putExtra("alert", deliverable.getNotifyBefore());
                intent.putExtra("due", deliverable.getDueDateTime());
                return intent;

            } catch (JSONException | JsonSyntaxException e) {
                e.printStackTrace();
                return new Intent(context, HomeActivity.class);
            }
        }
        // Same extras as the edited case, but the deliverable JSON is read from "deliverableData".
        if (destinationActivity.equals("deliverable_added")) {
            try {
                String deliverableDateString = actualData.getString("deliverableData");

                String projectId = actualData.getString("projectId");
                String projectTitle = actualData.getString("projectTitle");

                Deliverable deliverable = new Gson().fromJson(deliverableDateString, Deliverable.class);
                Intent intent = new Intent(context, DeliverableDetailActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectTitle);
                intent.putExtra("id", deliverable.get_id());
                intent.putExtra("name", deliverable.getTitle());
                intent.putExtra("desc", deliverable.getDescription());
                intent.putExtra("alert", deliverable.getNotifyBefore());
                intent.putExtra("due", deliverable.getDueDateTime());
                return intent;

            } catch (JSONException | JsonSyntaxException e) {
                e.getMessage();
                // Unlike the other branches, a failure here also shows the exception message to
                // the user as a short toast before falling back to home.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                return new Intent(context, HomeActivity.class);
            }
        }
        // Any action name not matched above opens the home screen.
        return new Intent(context, HomeActivity.class);
    }


    /**
     * Routes a received push message. It starts from a home-screen Intent and only replaces it
     * once a branch has everything it needs, so most failures return that home Intent.
     */
    public static Intent getDestinationIntent(String destinationActivity, RemoteMessage remoteMessage, Context context) {
        Intent intent = new Intent(context, HomeActivity.class);

        // Chat messages are routed before the JSON payload is parsed. The group id comes straight
        // from the message's data map, and the user lands on HomeActivity with a "groupId" extra.
        if ("chat".equals(destinationActivity)) {
            intent.putExtra("groupId", remoteMessage.getData().get("groupId"));
            return intent;
        }

        // A missing or unparseable "actualData" entry yields null here, which sends the user to
        // the home screen.
        JSONObject actualData = getActualData(remoteMessage);
        if (destinationActivity == null || actualData == null) {
            return intent;
        }
        if (destinationActivity.equals("friend_request_received") || destinationActivity.equals("friend_accepted")) {
            intent = new Intent(context, MyProfileActivity.class);
            try {
                intent.putExtra("id", actualData.getString("senderId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return intent;
        }
        // If "feedId" or "actionType" is missing, the exception fires before intent is reassigned,
        // so the home Intent is returned.
        if (destinationActivity.equals("feed_created") || destinationActivity.equals("feed_commented") || destinationActivity.equals("feed_liked")) {
            try {
                String feedId = actualData.getString("feedId");
                String actionType = actualData.getString("actionType");
                if (actionType.equals("ShareNote")) {
                    intent = new Intent(context, PostDetailActivity.class);
                } else if (actionType.equals("Status") && actualData.has("statusType") && actualData.getString("statusType").equals("study-group")) {
                    intent = new Intent(context, PostDetailActivity.class);
                } else {
                    intent = new Intent(context, StatusDetailActivity.class);
                }
                intent.putExtra("id", feedId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return intent;
        }

        if (destinationActivity.equals("deliverable_added")) {

            try {
                String deliverableDateString = actualData.getString("deliverableData");

                String projectId = actualData.getString("projectId");
                String projectTitle = actualData.getString("projectTitle");

                // The Gson parse runs before intent is reassigned, so a parse failure leaves the
                // home Intent for the catch block to return.
                Deliverable deliverable = new Gson().fromJson(deliverableDateString, Deliverable.class);
                intent = new Intent(context, DeliverableDetailActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectTitle);
                intent.putExtra("id", deliverable.get_id());
                intent.putExtra("name", deliverable.getTitle());
                intent.putExtra("desc", deliverable.getDescription());
                intent.putExtra("alert", deliverable.getNotifyBefore());
                intent.putExtra("due", deliverable.getDueDateTime());
                return intent;

            } catch (JSONException | JsonSyntaxException e) {
                e.printStackTrace();
                return intent;
            }

        }

        // Reads the edited deliverable from "updatedDeliverable" and builds the same detail extras
        // as the added case.
        if (destinationActivity.equals("deliverable_edited")) {
            try {
                String deliverableDateString = actualData.getString("updatedDeliverable");
                String projectId = actualData.getString("projectId");
                String projectTitle = actualData.getString("projectTitle");

                Deliverable deliverable = new Gson().fromJson(deliverableDateString, Deliverable.class);
                intent = new Intent(context, DeliverableDetailActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectTitle);
                intent.putExtra("id", deliverable.get_id());
                intent.putExtra("name", deliverable.getTitle());
                intent.putExtra("desc", deliverable.getDescription());
                intent.putExtra("alert", deliverable.getNotifyBefore());
                intent.putExtra("due", deliverable.getDueDateTime());
                return intent;

            } catch (JSONException e) {
                e.printStackTrace();
                return intent;
            }
        }
        return intent;
    }

    /**
     * The push data map carries the payload as a JSON string under "actualData". This parses it
     * and returns null when the key is absent or the text is not a valid JSON object.
     */
    private static JSONObject getActualData(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() == null || remoteMessage.getData().get("actualData") == null) {
            return null;
        }
        try {
            return new JSONObject(remoteMessage.getData().get("actualData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
