/*
 * Robolectric tests of the editors that create events, weekly classes and assignments, checking
 * what reaches the backend tables, the local database and the alarm manager. The editor field
 * holds whichever screen a test opened, so the helpers work on all three; the field's type also
 * accepts the course and assignment editors. A test fills in views with text(), picks a repeat
 * option with repeat(), then calls save() to see a validation toast, or saved() to wait for the
 * finished result. The last test relies on save stopping at the first failed check and sending
 * nothing.
 */
package com.dalvilor.dalvilor.schedule;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.CreateAssignmentActivity;
import com.dalvilor.dalvilor.activity.CreateCourseScheduleActivity;
import com.dalvilor.dalvilor.activity.CreateEventActivity;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventEditorTest extends ScheduleCase {

    private CreateEventActivity editor;

    /**
     * Taps done without waiting, so a rejected save can be checked from its toast while the editor
     * stays open.
     */
    private void save() {
        shadowOf(editor).clickMenuItem(R.id.action_done);
    }

    /**
     * Waits for the editor to finish and returns its result intent, which carries the new event's
     * "id" and "date" extras.
     */
    private Intent saved() {
        save();
        waitFor(editor::isFinishing);
        return shadowOf(editor).getResultIntent();
    }

    private void text(int id, CharSequence value) {
        ((TextView) editor.findViewById(id)).setText(value);
    }

    private CharSequence text(int id) {
        return ((TextView) editor.findViewById(id)).getText();
    }

    /**
     * Opens the repeat dialog and clicks the row at that position in its list.
     */
    private void repeat(int position) {
        editor.findViewById(R.id.txtRepeat).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // performItemClick needs a row view, so one is built from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void createsAnEventWithItsReminderAndFeedPost() {
        editor = open(CreateEventActivity.class, new Intent(app, CreateEventActivity.class)
                .putExtra("type", "todo").putExtra("title", app.getString(R.string.add_my_event)));
        text(R.id.to_do_title, "Study group");
        ((RadioButton) editor.findViewById(R.id.thirty)).setChecked(true);
        Intent result = saved();
        String id = result.getStringExtra("id");
        long date = result.getLongExtra("date", 0);
        assertEquals("Study group", backend.table("events").get(id).get("title").getAsString());
        assertEquals(30, Dao.getInstance(app).getEventByIdAndDate(id, date).getNotifyBefore());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is 30 minutes of milliseconds before the start; a 10:00 start gives 9:30.
        assertEquals(date - 30 * 60000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        JsonObject feed = backend.table("feeds").rows().get(0);
        // Creating an event also writes a feed row with action type CreateEvent.
        assertEquals("CreateEvent", feed.get("actionType").getAsString());
    }

    @Test
    public void createsAWeeklyClass() {
        editor = open(CreateCourseScheduleActivity.class, new Intent(app, CreateCourseScheduleActivity.class));
        assertEquals(app.getString(R.string.add_a_class), editor.getSupportActionBar().getTitle());
        text(R.id.class_title, "Algebra");
        // Position 3 in the repeat list is stored as "weekly", as the check below shows.
        repeat(3);
        // Reads the start date the editor shows by default, in the "MMMM dd, yyyy" format.
        long start = DateUtil.parseDateToMillis(text(R.id.txtDateStart).toString(), "MMMM dd, yyyy");
        // End repeat 22 days after the start leaves occurrences at days 0, 7, 14 and 21, so four
        // local rows.
        text(R.id.txtEndRepeat, DateUtil.parseDateForClient(start + 22 * 24 * HOUR));
        String id = saved().getStringExtra("id");
        assertEquals("weekly", backend.table("events").get(id).get("recurringFrequency").getAsString());
        assertEquals(4, Dao.getInstance(app).getEventsByIds("'" + id + "'").size());
    }

    @Test
    public void aLaterStartTimeKeepsAnEndRepeatInALaterMonth() {
        // Start on the 15th of next month and end repeat on the 1st of the month after, later in
        // the calendar but earlier in the month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        String start = DateUtil.parseDateForClient(day.getTimeInMillis());
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 1);
        editor = open(CreateEventActivity.class, new Intent(app, CreateEventActivity.class).putExtra("type", "todo"));
        text(R.id.to_do_title, "Revision");
        repeat(3);
        text(R.id.txtDateStart, start);
        text(R.id.txtDateEnd, start);
        text(R.id.txtEndRepeat, DateUtil.parseDateForClient(day.getTimeInMillis()));
        editor.findViewById(R.id.txtTimeStart).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Moves the start to 23:30 after the dates are set; the save must still be accepted as
        // weekly, so the end-repeat date is not judged earlier than the start.
        picker.updateTime(23, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String id = saved().getStringExtra("id");
        assertEquals("weekly", backend.table("events").get(id).get("recurringFrequency").getAsString());
    }

    @Test
    public void createsAnAssignmentDueOnce() {
        editor = open(CreateAssignmentActivity.class, new Intent(app, CreateAssignmentActivity.class)
                .putExtra("title", app.getString(R.string.add_my_assignment)).putExtra("type", "assignment"));
        // An assignment editor labels its start as the due date.
        assertEquals(app.getString(R.string.due), text(R.id.starts));
        text(R.id.assignment_title, "Essay");
        String id = saved().getStringExtra("id");
        JsonObject stored = backend.table("events").get(id);
        assertEquals("assignment", stored.get("eventType").getAsString());
        // The flag is stored as the string "false", so an assignment does not repeat.
        assertEquals("false", stored.get("recurring").getAsString());
    }

    @Test
    public void checksRunInOrderBeforeAnythingIsSent() {
        // Each save here stops at the first failing check, so the toasts show the order the checks
        // run in.
        editor = open(CreateEventActivity.class, new Intent(app, CreateEventActivity.class).putExtra("type", "todo"));
        save();
        assertEquals(app.getString(R.string.please_enter_event_name), ShadowToast.getTextOfLatestToast());
        text(R.id.to_do_title, "Lab");
        // Making the end equal to the start is rejected as an invalid start or end.
        text(R.id.txtDateEnd, text(R.id.txtDateStart));
        text(R.id.txtTimeEnd, text(R.id.txtTimeStart));
        save();
        assertEquals(app.getString(R.string.please_select_valid_start_date_or_end_date), ShadowToast.getTextOfLatestToast());
        // An earlier start time fixes the range and lets the repeat checks run.
        text(R.id.txtTimeStart, "12:00 AM");
        repeat(3);
        // A weekly end-repeat on the same date as the end is rejected.
        text(R.id.txtEndRepeat, text(R.id.txtDateEnd));
        save();
        assertEquals(app.getString(R.string.please_select_valid_end_repeat_date), ShadowToast.getTextOfLatestToast());
        // Position 6 repeats on chosen days, so saving without a day is rejected.
        repeat(6);
        text(R.id.txtEndRepeat, DateUtil.parseDateForClient(day(30, 0)));
        save();
        assertEquals(app.getString(R.string.please_select_a_day), ShadowToast.getTextOfLatestToast());
        ((android.widget.GridView) editor.findViewById(R.id.grid)).getAdapter().getView(2, null, null).performClick();
        // A start two days in the past is the last check reached.
        text(R.id.txtDateStart, DateUtil.parseDateForClient(day(-2, 0)));
        save();
        assertEquals(app.getString(R.string.please_select_future_date_time_for_starts), ShadowToast.getTextOfLatestToast());
        // None of the rejected saves reached the backend.
        assertTrue(backend.table("events").isEmpty());
    }
}
