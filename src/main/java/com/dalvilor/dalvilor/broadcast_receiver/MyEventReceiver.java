/*
 * Receives broadcasts whose "type" extra selects a deliverable or an event. It looks up the
 * matching EventData in the local Dao and posts a notification only when a record is found. A
 * deliverable is found by id alone; an event is found by id plus a start date extra. Both
 * notification builders share one channel, open a two-screen back stack of HomeActivity then a
 * detail screen, and word their text through getContentText.
 */
package com.dalvilor.dalvilor.broadcast_receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.DeliverableDetailActivity;
import com.dalvilor.dalvilor.activity.EventDetailActivity;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.pojo.response.event.EventData;

import java.util.Random;

public class MyEventReceiver extends BroadcastReceiver {
    /**
     * Channel name and id are used only on Android O and later, where notifications must belong to
     * a channel.
     */
    public static final String CHANNEL_NAME = "Timpli Notifications";
    public static final String CHANNEL_ID = "my_channel_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The "type" extra must be present, or equals throws; any value other than "deliverable"
        // or "event" is ignored.
        if (intent.getStringExtra("type").equals("deliverable")) {
            EventData data = Dao.getInstance(context).getEventByDeliverableByID(intent.getStringExtra("id"));
            if (data != null) {
                createDeliverableNotifiation(context, data);
            }
        } else if (intent.getStringExtra("type").equals("event")) {
            // A missing "date" extra defaults to 0, which is then passed to the lookup as the
            // event's date.
            EventData data = Dao.getInstance(context).getEventByIdAndDate(intent.getStringExtra("id"), intent.getLongExtra("date", 0));
            if (data != null) {
                createEventNotification(context, data);
            }
        }
    }

    private void createDeliverableNotifiation(Context context, EventData data) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel on every notification is harmless, since the system does not add a
        // second channel for an id it already has.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent firstIntent = new Intent(context, HomeActivity.class);
        // This intent is the bottom of the stack, so Back from the detail screen lands on
        // HomeActivity instead of leaving the app.
        firstIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The detail screen receives the project's id and title plus the deliverable's id, title,
        // description, alert minutes and due time.
        Intent notificationIntent = new Intent(context, DeliverableDetailActivity.class);
        notificationIntent.putExtra("projectId", data.getId());
        notificationIntent.putExtra("projectName", data.getTitle());
        notificationIntent.putExtra("id", data.getDeliverableId());
        notificationIntent.putExtra("name", data.getDeliverableTitle());
        notificationIntent.putExtra("desc", data.getDeliverableDescription());
        notificationIntent.putExtra("alert", data.getNotifyBefore());
        notificationIntent.putExtra("due", data.getStartDateTime());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // getActivities launches both intents as one stack. The random request code keeps each
        // PendingIntent distinct so a new one does not overwrite an earlier notification's extras,
        // and FLAG_ONE_SHOT lets it fire once.
        PendingIntent pi = PendingIntent.getActivities(context, new Random().nextInt(), new Intent[]{firstIntent, notificationIntent}, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setContentTitle(data.getDeliverableTitle())
                .setContentText(getContentText(data.getEventType(), data.getNotifyBefore()))
                .setAutoCancel(true)
                .setVibrate(new long[]{100, 100})
                .setSound(defaultSoundUri)
                .setContentIntent(pi);
        // A random notification id posts each reminder as its own notification instead of
        // replacing the previous one.
        notificationManager.notify(new Random().nextInt(), builder.build());
    }

    /**
     * Same construction as the deliverable notification, but it opens EventDetailActivity with the
     * event's title, id, type and start time, and titles the notification with the event title.
     */
    private void createEventNotification(Context context, EventData data) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent firstIntent = new Intent(context, HomeActivity.class);
        firstIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Intent notificationIntent = new Intent(context, EventDetailActivity.class);
        notificationIntent.putExtra("title", data.getTitle());
        notificationIntent.putExtra("id", data.getId());
        notificationIntent.putExtra("type", data.getEventType());
        notificationIntent.putExtra("date", data.getStartDateTime());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivities(context, new Random().nextInt(), new Intent[]{firstIntent, notificationIntent}, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setContentTitle(data.getTitle())
                .setContentText(getContentText(data.getEventType(), data.getNotifyBefore()))
                .setAutoCancel(true)
                .setVibrate(new long[]{100, 100})
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pi);
        notificationManager.notify(new Random().nextInt(), builder.build());
    }

    private String getContentText(String type, int notifyBefore) {
        // CLASS and TO_DO types read as starting, and every other type reads as due. With 15
        // minutes, a class gives "Starts in 15 minutes" and any other type gives "Due in 15
        // minutes". A null type throws.
        return type.equals(EventType.CLASS.getLabel()) || type.equals(EventType.TO_DO.getLabel()) ? "Starts in " + notifyBefore + " minutes" : "Due in " + notifyBefore + " minutes";
    }
}
