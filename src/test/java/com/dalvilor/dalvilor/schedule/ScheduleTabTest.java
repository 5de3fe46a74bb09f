/*
 * Robolectric tests of the schedule tab inside HomeActivity, using events that addEvent posts to
 * the backend and that the tab loads from it. scheduleTab moves the pager to the tab and finds its
 * fragment, then the tests poll the RecyclerView because rows arrive from network calls. One test
 * checks date ordering and the jump to a picked date. The other checks that a day's label shows on
 * only the first row of that day, and that it moves to the next row when the first is deleted.
 */
package com.dalvilor.dalvilor.schedule;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.fragment.tab_fragments.FragmentTab2;
import com.dalvilor.dalvilor.rest.ApiClient;
import com.dalvilor.dalvilor.utils.DateUtil;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class ScheduleTabTest extends ScheduleCase {

    /** Home's schedule tab (the second), once Home shows it. */
    private static FragmentTab2 scheduleTab(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Returns null if no fragment of that type is attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentTab2) return (FragmentTab2) f;
        }
        return null;
    }

    @Test
    public void listsEventsInOrderAndJumpsToAPickedDate() throws Exception {
        // Posted from day 15 down to day 1, so the first row being Day 1 shows the list is sorted
        // by date rather than by order of creation.
        for (int d = 15; d >= 1; d--) {
            addEvent(me, "todo", "Day " + d, day(d, 10), "selectedDays", "", 0);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentTab2 tab = scheduleTab(home);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // The events were not stored locally, so the test waits for all 15 to arrive from the
        // backend.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Day 1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText());
        tab.getView().findViewById(R.id.txt_date_header).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("date_picker_tag") != null);
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment) home.getSupportFragmentManager().findFragmentByTag("date_picker_tag");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day(7, 0));
        // Picks day 7 in the date picker; the done button then scrolls the list.
        picker.onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        // With one event per day from day 1, day 7's event is at index 6.
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 6);
        assertEquals(DateUtil.getHeaderFormat(c.getTime()), ((TextView) tab.getView().findViewById(R.id.txt_date_header)).getText());
    }

    @Test
    public void aDaysNextEventShowsTheDateOnceTheFirstOccurrenceIsDeleted() throws Exception {
        // Three weekly Algebra rows (days 1, 8, 15) plus Lab make four rows; on day 1 Algebra at
        // 9:00 comes before Lab at 11:00.
        addEvent(me, "class_schedule", "Algebra", day(1, 9), "weekly", "", day(16, 12));
        addEvent(me, "todo", "Lab", day(1, 11), "selectedDays", "", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rows = scheduleTab(home).getView().findViewById(R.id.recyclerView);
        // The tab syncs twice (on start and when shown); each reply replaces the rows, so both have to land first.
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient(app).callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && rows.getAdapter().getItemCount() == 4);
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is Lab on the same day as row 0, so its day label is hidden.
        assertEquals(View.INVISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.day).getVisibility());
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Delete Selected
        // After the first Algebra row is deleted, Lab is first on day 1 and must show the day
        // label itself.
        waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.day).getVisibility() == View.VISIBLE);
        assertEquals("Lab", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText());
    }
}
