/*
 * Robolectric tests of the event detail screen, fed with events that ScheduleCase.addEvent posts
 * to the test backend and, in most tests, that stored also copies into the local Dao. Each test
 * opens EventDetailActivity with the intent from detail(), then taps a menu item or button. It
 * opens whichever activity was started with open() and drives it until it finishes. Child results
 * are handed back by hand with receiveResult so the detail screen can refresh its lists. Checks
 * then read the backend tables, the local database, the shadow alarm and notification managers, or
 * the views.
 */
package com.dalvilor.dalvilor.schedule;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.CreateAssignmentActivity;
import com.dalvilor.dalvilor.activity.CreateEventActivity;
import com.dalvilor.dalvilor.activity.EventDetailActivity;
import com.dalvilor.dalvilor.activity.WriteNoteActivity;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.EventManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventDetailTest extends ScheduleCase {

    /**
     * Returns the shown text as a String so that it compares equal to the String values used in
     * the assertions.
     */
    private String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the local rows for one event id; the id is wrapped in single quotes as getEventsByIds
     * is given it here. A recurring event has one row per occurrence, so this counts occurrences.
     */
    private int local(String id) {
        return Dao.getInstance(app).getEventsByIds("'" + id + "'").size();
    }

    @Test
    public void showsAClassWithItsDaysRepeatAndReminder() throws Exception {
        // A class at 9:00 tomorrow repeating on days "0,2" until day 20 at noon; only the first
        // returned occurrence is opened.
        EventData algebra = stored(addEvent(me, "class_schedule", "Algebra", day(1, 9), "selectedDays", "0,2", day(20, 12))).get(0);
        EventDetailActivity detail = open(EventDetailActivity.class, detail(algebra));
        assertEquals("Algebra", detail.getSupportActionBar().getTitle());
        assertEquals(DateUtil.parseDateForClient(algebra.getStartDateTime()), text(detail, R.id.txt_start_date));
        // Days "0" and "2" show as Monday and Wednesday, and a day not in the list, such as
        // Tuesday, stays hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.monday).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wednesday).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tuesday).getVisibility());
        // The selectedDays frequency is shown as entry 6 of repeat_list.
        assertEquals(app.getResources().getStringArray(R.array.repeat_list)[6], text(detail, R.id.txtRepeat));
        // 60 is the notifyBefore value that addEvent sends for every event.
        assertEquals(app.getString(R.string.notify_before, 60), text(detail, R.id.txt_notify_before));
    }

    @Test
    public void editsAnEventAndMovesItsReminder() throws Exception {
        // endRepeat 0 makes addEvent send recurring=false, so this is a single occurrence.
        EventData lab = stored(addEvent(me, "todo", "Lab", day(1, 9), "selectedDays", "", 0)).get(0);
        // Registers the reminder for the old date first, so the one alarm left after the edit
        // shows that it was moved rather than added to.
        EventManager.createLocalEvent(lab, app);
        EventDetailActivity detail = open(EventDetailActivity.class, detail(lab));
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals("edit", edit.getAction());
        CreateEventActivity editor = open(CreateEventActivity.class, edit);
        // The editor preselects the sixty-minute reminder from the stored notifyBefore of 60.
        assertTrue(((android.widget.RadioButton) editor.findViewById(R.id.sixty)).isChecked());
        ((EditText) editor.findViewById(R.id.to_do_title)).setText("Lab report");
        ((TextView) editor.findViewById(R.id.txtDateStart)).setText(DateUtil.parseDateForClient(day(2, 9)));
        ((TextView) editor.findViewById(R.id.txtDateEnd)).setText(DateUtil.parseDateForClient(day(2, 9)));
        // Saving goes to the backend, so the test polls until the editor finishes instead of
        // checking right away.
        shadowOf(editor).clickMenuItem(R.id.action_done);
        waitFor(editor::isFinishing);
        assertEquals("Lab report", backend.table("events").get(lab.getId()).get("title").getAsString());
        // Local rows are keyed by id and date, so the edit must drop the day 1 row and write a day
        // 2 row.
        assertNull(Dao.getInstance(app).getEventByIdAndDate(lab.getId(), day(1, 9)));
        assertEquals("Lab report", Dao.getInstance(app).getEventByIdAndDate(lab.getId(), day(2, 9)).getTitle());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // 8:00 on day 2 is the new 9:00 start minus the 60-minute reminder.
        assertEquals(day(2, 8), alarms.get(0).getTriggerAtMs());
        EventData gym = stored(addEvent(me, "todo", "Gym", day(1, 7), "weekdays", "0,1,2,3,4", day(9, 8))).get(0);
        // Opens the editor directly with the same extras as detail() plus the edit action; saving
        // untouched must keep the weekday list intact on the backend.
        editor = open(CreateEventActivity.class, new Intent(app, CreateEventActivity.class).setAction("edit")
                .putExtra("type", "todo").putExtra("id", gym.getId()).putExtra("date", gym.getStartDateTime()));
        shadowOf(editor).clickMenuItem(R.id.action_done);
        waitFor(editor::isFinishing);
        assertEquals("0,1,2,3,4", backend.table("events").get(gym.getId()).get("selectedDaysList").getAsString());
    }

    @Test
    public void addsAnAssignmentAndANoteToAClass() throws Exception {
        EventData algebra = stored(addEvent(me, "class_schedule", "Algebra", day(1, 9), "weekly", "", day(20, 12))).get(0);
        EventDetailActivity detail = open(EventDetailActivity.class, detail(algebra));
        // The empty view for assignments shows until the class has one.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_view_assignments).getVisibility());
        detail.findViewById(R.id.action_button_assignment).performClick();
        Intent add = shadowOf(detail).getNextStartedActivity();
        CreateAssignmentActivity editor = open(CreateAssignmentActivity.class, add);
        ((EditText) editor.findViewById(R.id.assignment_title)).setText("Problem set");
        shadowOf(editor).clickMenuItem(R.id.action_done);
        waitFor(editor::isFinishing);
        // Passes the editor's result code back to the detail screen, which is what makes it reload
        // its assignments.
        shadowOf(detail).receiveResult(add, shadowOf(editor).getResultCode(), null);
        RecyclerView assignments = detail.findViewById(R.id.recycler_view_assignments);
        assertEquals(1, assignments.getAdapter().getItemCount());
        // The assignment is also stored in the class's assignments array on the backend, not only
        // shown in the list.
        assertEquals(1, backend.table("events").get(algebra.getId()).getAsJsonArray("assignments").size());
        detail.findViewById(R.id.action_button_write_note).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        WriteNoteActivity note = open(WriteNoteActivity.class, write);
        ((EditText) note.findViewById(R.id.title)).setText("Formulas");
        shadowOf(note).clickMenuItem(R.id.action_done);
        waitFor(note::isFinishing);
        // Same hand-off for the note as for the assignment above.
        shadowOf(detail).receiveResult(write, shadowOf(note).getResultCode(), null);
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view_notes)).getAdapter().getItemCount());
        assertEquals(1, backend.table("events").get(algebra.getId()).getAsJsonArray("notes").size());
    }

    @Test
    public void deletesOneOccurrenceThenTheSeries() throws Exception {
        // Weekly from day 1 at 9:00 until day 16 at noon gives occurrences on days 1, 8 and 15;
        // day 22 is past the end, hence 3.
        List<EventData> weeks = stored(addEvent(me, "class_schedule", "Algebra", day(1, 9), "weekly", "", day(16, 12)));
        assertEquals(3, weeks.size());
        // Opens the middle occurrence so that removing it leaves one on each side.
        EventDetailActivity detail = open(EventDetailActivity.class, detail(weeks.get(1)));
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals(2, local(weeks.get(0).getId()));
        assertNull(Dao.getInstance(app).getEventByIdAndDate(weeks.get(1).getId(), weeks.get(1).getStartDateTime()));
        detail = open(EventDetailActivity.class, detail(weeks.get(0)));
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals(0, local(weeks.get(0).getId()));
        assertFalse(backend.table("events").containsKey(weeks.get(0).getId()));
    }

    @Test
    public void importsAFriendsEvent() throws Exception {
        // A second user who is not signed in; their event is never stored locally.
        JsonObject friend = SignedIn.newUser("Bo", "Ray");
        EventData party = addEvent(friend, "todo", "Party", day(3, 19), "selectedDays", "", 0).get(0);
        EventDetailActivity detail = open(EventDetailActivity.class, detail(party));
        // The event is not in the local database, so the title is polled until the screen has
        // loaded it.
        waitFor(() -> "Party".equals(String.valueOf(detail.getSupportActionBar().getTitle())));
        // For another user's event the action buttons and the frame layout stay hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.multiple_actions).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.frame_layout).getVisibility());
        shadowOf(detail).clickMenuItem(R.id.action_import);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Event imported to your schedule", ShadowToast.getTextOfLatestToast());
        // After the import the local list holds exactly this one event.
        assertEquals(1, Dao.getInstance(app).getSortedEventList().size());
        assertEquals("Party", Dao.getInstance(app).getSortedEventList().get(0).getTitle());
    }

    @Test
    public void reminderNotificationOpensItsOccurrence() throws Exception {
        List<EventData> weeks = stored(addEvent(me, "class_schedule", "Algebra", day(1, 9), "weekly", "", day(16, 12)));
        // Schedules the reminder of the second week only, so the alarm found is that occurrence's
        // alarm.
        EventManager.createLocalEvent(weeks.get(1), app);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // One hour before the day 8 start, matching notifyBefore of 60.
        assertEquals(weeks.get(1).getStartDateTime() - HOUR, alarm.getTriggerAtMs());
        // Robolectric does not fire alarms by itself, so the PendingIntent's saved intent is
        // broadcast to run the reminder.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        waitFor(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Starts in 60 minutes", shadowOf(n).getContentText());
        // The notification carries several intents; the one at index 1 is used to open the detail
        // screen.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        EventDetailActivity detail = open(EventDetailActivity.class, opens[1]);
        // The screen shows the day 8 occurrence the reminder belongs to, not the first week.
        assertEquals(DateUtil.parseDateForClient(weeks.get(1).getStartDateTime()), text(detail, R.id.txt_start_date));
    }
}
