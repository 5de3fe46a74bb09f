/*
 * Builds the text and icons for the home-screen summaries of classes, assignments and to-dos, and
 * schedules or cancels device alarms that send a broadcast to MyEventReceiver before an event or
 * deliverable. getTitles and getDrawable take the same selector values (2 for classes, 3 for
 * assignments, 4 for to-dos), so a caller passing one number gets matching text and icon. The
 * count helpers return a fixed "none" string at zero and a plural resource otherwise.
 * createLocalEvent and deleteLocalEvent build the intent with the same data URI and action, which
 * is how the cancel finds the alarm that was scheduled.
 */
package com.dalvilor.dalvilor.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.broadcast_receiver.MyEventReceiver;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.project.Assignee;
import com.dalvilor.dalvilor.pojo.response.project.Deliverable;
import com.dalvilor.dalvilor.pojo.response.to_do.ToDo;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    /**
     * Keeps only the events whose type label matches the selector and joins their titles with ",
     * ", then turns the last comma into a period. Example: selector 2 with CLASS events "Math" and
     * "Art" gives "Math, Art. " with the trailing space kept. Any selector other than 2, 3 or 4
     * returns "".
     */
    public static String getTitles(int hourOfDay, ArrayList<EventData> events) {
        StringBuilder pendingTasks = new StringBuilder();
        switch (hourOfDay) {
            case 2:
                for (EventData event : events) {
                    if (event.getEventType().equals(EventType.CLASS.getLabel())) {
                        pendingTasks.append(event.getTitle()).append(", ");
                    }
                }
                // Skips the replacement when nothing was appended, because lastIndexOf(",") would
                // return -1 on an empty builder.
                if (pendingTasks.length() > 1) {
                    pendingTasks.replace(pendingTasks.lastIndexOf(","), pendingTasks.lastIndexOf(",") + 1, ".");
                }
                return pendingTasks.toString();
            case 3:
                for (EventData event : events) {
                    if (event.getEventType().equals(EventType.ASSIGNMENT.getLabel())) {
                        pendingTasks.append(event.getTitle()).append(", ");
                    }
                }
                if (pendingTasks.length() > 1) {
                    pendingTasks.replace(pendingTasks.lastIndexOf(","), pendingTasks.lastIndexOf(",") + 1, ".");
                }
                return pendingTasks.toString();
            case 4:
                for (EventData event : events) {
                    if (event.getEventType().equals(EventType.TO_DO.getLabel())) {
                        pendingTasks.append(event.getTitle()).append(", ");
                    }
                }
                if (pendingTasks.length() > 1) {
                    pendingTasks.replace(pendingTasks.lastIndexOf(","), pendingTasks.lastIndexOf(",") + 1, ".");
                }
                return pendingTasks.toString();
            default:
                return "";
        }
    }

    /**
     * Joins every to-do title the same way getTitles does, with no type filter; an empty list
     * gives "".
     */
    public static String getToDoTitles(List<ToDo> todos) {
        StringBuilder pendingTasks = new StringBuilder();
        for (ToDo todo : todos) {
            pendingTasks.append(todo.getTitle()).append(", ");
        }

        if (pendingTasks.length() > 1) {
            pendingTasks.replace(pendingTasks.lastIndexOf(","), pendingTasks.lastIndexOf(",") + 1, ".");
        }
        return pendingTasks.toString();
    }

    /**
     * Any selector outside 2 to 4 falls back to the to-do icon, so it never returns the class or
     * assignment icon by default.
     */
    public static Drawable getDrawable(int hour, Context context) {
        switch (hour) {
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.class_home);
            case 3:
                return ContextCompat.getDrawable(context, R.drawable.assignemnt_home);
            case 4:
                return ContextCompat.getDrawable(context, R.drawable.todo_home);
            default:
                return ContextCompat.getDrawable(context, R.drawable.todo_home);
        }
    }


    /**
     * A count of zero uses a separate plain string; otherwise the count is passed both as the
     * plural quantity and as the format argument, so 3 selects the plural form and fills in "3".
     */
    public static String getTodoCount(Context context, int hours) {
        if (hours == 0) {
            return context.getResources().getString(R.string.manage_todo);
        } else {
            return context.getResources().getQuantityString(R.plurals.items, hours, hours);
        }
    }

    /**
     * Follows the same zero-or-plural rule as getTodoCount, using the class strings.
     */
    public static String getClassesCount(Context context, int hours) {
        if (hours == 0) {
            return context.getResources().getString(R.string.you_have_no_class);
        } else {
            return context.getResources().getQuantityString(R.plurals.classes, hours, hours);
        }
    }

    /**
     * Same zero-or-plural rule, for classes still left.
     */
    public static String getRemainingClassesCount(Context context, int hours) {
        if (hours == 0) {
            return context.getResources().getString(R.string.you_have_no_more_class);
        } else {
            return context.getResources().getQuantityString(R.plurals.remaining_classes, hours, hours);
        }
    }

    /**
     * Same zero-or-plural rule, for assignments.
     */
    public static String getAssignmentCount(Context context, int hours) {
        if (hours == 0) {
            return context.getResources().getString(R.string.you_have_no_assignment);
        } else {
            return context.getResources().getQuantityString(R.plurals.assignments, hours, hours);
        }
    }

    /**
     * Values written into the "type" extra so a broadcast can tell an event alarm from a
     * deliverable alarm.
     */
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_DELIVERABLE = "deliverable";

    /**
     * Schedules a one-shot RTC_WAKEUP alarm at the event's start time minus its notifyBefore
     * minutes. Example: notifyBefore 15 gives 15 * 60 * 1000 = 900000 ms, so the alarm fires 15
     * minutes before the start.
     */
    public static void createLocalEvent(EventData event, Context context) {
        Intent alarmIntent = new Intent(context, MyEventReceiver.class);
        alarmIntent.putExtra("id", event.getId());
        alarmIntent.putExtra("type", TYPE_EVENT);
        alarmIntent.putExtra("date", event.getStartDateTime());
        // Every PendingIntent here shares request code 0 and flags 0, so this data URI and action,
        // both built from id and start time, are what keep two events' alarms from matching one
        // PendingIntent and replacing each other.
        alarmIntent.setData(Uri.parse("custom://" + event.getId() + event.getStartDateTime()));
        alarmIntent.setAction(String.valueOf(event.getId() + event.getStartDateTime()));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        int millis = event.getNotifyBefore() * 60 * 1000;
        alarmManager.set(AlarmManager.RTC_WAKEUP, event.getStartDateTime() - millis, pendingIntent);
    }

    /**
     * Schedules a deliverable alarm only when the assignee list is non-empty and contains an
     * Assignee built from userId, a match that depends on Assignee's equals. The key and the fire
     * time use the due time, and no "date" extra is added.
     */
    public static void createLocalEvent(String userId, Deliverable event, Context context) {

        if (!ValidationUtil.isEmptyOrNull(event.getAssignees())) {
            if (event.getAssignees().contains(new Assignee(userId))) {
                Intent alarmIntent = new Intent(context, MyEventReceiver.class);
                alarmIntent.putExtra("id", event.get_id());
                alarmIntent.putExtra("type", TYPE_DELIVERABLE);
                alarmIntent.setData(Uri.parse("custom://" + event.get_id() + event.getDueDateTime()));
                alarmIntent.setAction(String.valueOf(event.get_id() + event.getDueDateTime()));
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        alarmIntent, 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                        Context.ALARM_SERVICE);
                int millis = event.getNotifyBefore() * 60 * 1000;
                alarmManager.set(AlarmManager.RTC_WAKEUP, event.getDueDateTime() - millis, pendingIntent);
            }
        }
    }

    /**
     * Rebuilds an intent with the same class, data and action as the event form of
     * createLocalEvent and cancels it. Extras are not part of PendingIntent matching, so they can
     * be left out.
     */
    public static void deleteLocalEvent(EventData event, Context context) {
        Intent alarmIntent = new Intent(context, MyEventReceiver.class);
        alarmIntent.setData(Uri.parse("custom://" + event.getId() + event.getStartDateTime()));
        alarmIntent.setAction(String.valueOf(event.getId() + event.getStartDateTime()));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
