/*
 * Shows a form to create or edit a calendar entry of one of three kinds (class, to-do, or
 * assignment by default) and sends it to the server. onCreate picks the kind and theme from the
 * launching intent, then init binds the views, fills default or stored values and wires the
 * all-day switch. The date, time and repeat pickers write formatted text into TextViews, and every
 * later check and request reads its values back from that text through getStartDateTime,
 * getEndDateTime and getEndRepeatDateTime. The done menu item runs the validations in a fixed
 * order before createOrUpdateEvent calls the API with this activity as listener. onSuccess
 * replaces the local copies of the entry, refreshes listeners and returns a result to the caller.
 */
package com.dalvilor.dalvilor.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.list_adapter.WeekDayAdapter;
import com.dalvilor.dalvilor.constant.FirebaseCustomEvents;
import com.dalvilor.dalvilor.custom_ui.MyCustomTimePickerDialog;
import com.dalvilor.dalvilor.custom_ui.dialogs.EventRepeatSelctionDialog;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.event.EventUpdated;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.firebase.analytics.FirebaseTracker;
import com.dalvilor.dalvilor.listener.DialogItemClickListener;
import com.dalvilor.dalvilor.listener.MyDateListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.event.EventListResponse;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.runnable.LoadEventsRunnable;
import com.dalvilor.dalvilor.runnable.UpdateEventRunnable;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.EventManager;
import com.dalvilor.dalvilor.utils.RetrofitRequestBodyBuilder;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class CreateEventActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * Repeat label that marks a non-recurring entry; isRecurringEvent and the "recurring" request
     * field compare the repeat text against it.
     */
    private static final CharSequence NEVER = "Never";
    /**
     * Stays the assignment label unless onCreate finds the class or to-do label in the "type"
     * extra; init and the validations branch on it.
     */
    private String event_type = EventType.ASSIGNMENT.getLabel();
    private Switch switchAllDay, switchPrivate;
    /**
     * Radio button ids in the same order as the 5, 10, 15, 30 and 60 minute cases of setAlert.
     */
    private int[] notifyIDS = new int[]{R.id.five, R.id.ten, R.id.fifteen, R.id.thirty, R.id.sixty};
    private TextView txtStartDate, txtEndDate, txtStartTime, txtEndTime, txtEndReapteDate, txtRepeat;
    private WeekDayAdapter weekDayAdapter;
    /**
     * Positions in the repeat_list array: 1 is weekdays, 2 weekends, 6 custom days; 0 means no
     * repeat.
     */
    private static final int ALL_WEEK_DAYS__EVENT_POSITION = 1;
    private static final int ALL_WEEKENDS_EVENT_POSITION = 2;
    private static final int CUSTOM_EVENT_POSITION = 6;
    /**
     * Index of the current choice in repeat_list, kept by setRepeat, the repeat dialog and
     * resetRepeat; isCustomEvent tests it.
     */
    private int selectedPosition = 0;
    /**
     * Repeat label to server code, filled again by each prepare method just before it is read.
     */
    private HashMap<String, String> recurringMap = new HashMap<>();
    /**
     * Bounds for every date dialog: ten years before and two years after the moment onCreate ran.
     */
    long minSelectableDateMillis;
    long maxSelectableDateMillis;
    /**
     * Set only when the caller passes "classScheduleId"; when present it is sent with a new entry
     * and drives the extra update in onSuccess.
     */
    private String classScheduleId;
    private EditText edtEventTitle, edtEventDescription;
    /**
     * Seven flags handed to WeekDayAdapter, one per grid cell.
     */
    private boolean selectedDays[] = new boolean[]{false, false, false, false, false, false, false};
    /**
     * An action of "edit" switches init to loading the stored entry and createOrUpdateEvent to the
     * update call; eventId is read only in that mode.
     */
    private String action, eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must come before setContentView for the theme to apply to the inflated layout.
        // Any type other than the class or to-do label leaves the assignment defaults.
        if (getIntent().getStringExtra("type").equals(EventType.CLASS.getLabel())) {
            setTheme(R.style.Theme_Class);
            event_type = EventType.CLASS.getLabel();
        }
        else if (getIntent().getStringExtra("type").equals(EventType.TO_DO.getLabel())) {
            setTheme(R.style.Theme_Event);
            event_type = EventType.TO_DO.getLabel();
        }
        setContentView(R.layout.activity_create_event);
        setToolbar();
        // The adapter is built before init, because init calls setValues in edit mode and that
        // writes selected days into the adapter.
        weekDayAdapter = new WeekDayAdapter(this, selectedDays);
        GridView gridView = (GridView)findViewById(R.id.grid);
        gridView.setAdapter(weekDayAdapter);
        // init needs event_type already settled, since it chooses which layout and title field to
        // use.
        init();
        classScheduleId = getIntent().getStringExtra("classScheduleId");

        // The dialog bounds are computed after init; they are read only once a date field is
        // clicked.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -10);
        minSelectableDateMillis = calendar.getTimeInMillis();
        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 2);
        maxSelectableDateMillis = calendar.getTimeInMillis();

    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        // The toolbar title comes straight from the "title" extra; the close icon simply finishes
        // without saving.
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        // Assignments have only a due moment: the end date, repeat rows and all-day switch are
        // hidden and the start label reads "due". Because the validations return true early for
        // assignments, the hidden end values never block saving.
        if (event_type.equals(EventType.ASSIGNMENT.getLabel())) {
            ViewUtil.showView(findViewById(R.id.layout_assignment));
            edtEventTitle = (EditText) findViewById(R.id.assignment_title);
            ViewUtil.hideView(findViewById(R.id.txtTo),
                    findViewById(R.id.dividerTo),
                    findViewById(R.id.layout_end_date),
                    findViewById(R.id.layout_repeat),
                    findViewById(R.id.layout_end_repeat),
                    findViewById(R.id.switch_all_day));
            ((TextView) findViewById(R.id.starts)).setText(R.string.due);
        }
        else if (event_type.equals(EventType.CLASS.getLabel())) {
            ViewUtil.showView(findViewById(R.id.layout_class));
            edtEventTitle = (EditText) findViewById(R.id.class_title);
        }
        else {
            ViewUtil.showView(findViewById(R.id.layout_todo));
            edtEventTitle = (EditText) findViewById(R.id.to_do_title);
        }
        switchAllDay = (Switch) findViewById(R.id.switch_all_day);

        txtStartDate = (TextView) findViewById(R.id.txtDateStart);
        txtStartDate.setOnClickListener(this);

        txtStartTime = (TextView) findViewById(R.id.txtTimeStart);
        txtStartTime.setOnClickListener(this);

        txtEndDate = (TextView) findViewById(R.id.txtDateEnd);
        txtEndDate.setOnClickListener(this);

        txtEndTime = (TextView) findViewById(R.id.txtTimeEnd);
        txtEndTime.setOnClickListener(this);

        txtEndReapteDate = (TextView) findViewById(R.id.txtEndRepeat);
        txtEndReapteDate.setOnClickListener(this);

        txtRepeat = (TextView) findViewById(R.id.txtRepeat);
        txtRepeat.setOnClickListener(this);

        edtEventDescription = (EditText) findViewById(R.id.event_desc);

        // Defaults are written first so that setValues, in edit mode, overwrites them with the
        // stored entry.
        setDefaultDateTime();
        action = getIntent().getAction();
        if (action != null && action.equals("edit")) {
            setValues();
        }

        // Checking all-day pins start and end to midnight and locks the end date; unchecking
        // recomputes the default times, which discards whatever the fields held before.
        switchAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ViewUtil.disableView(txtEndDate);
                    ViewUtil.hideView(txtStartTime, txtEndTime);
                    setAllDayDates();
                }
                else {
                    ViewUtil.enableView(txtEndDate);
                    ViewUtil.showView(txtStartTime, txtEndTime);
                    setDefaultDateTime();
                }
            }
        });
    }

    /**
     * Start time is set before the end date because getStartDateTime reads txtStartTime; the end
     * becomes midnight of the day getNextDate returns for the new start.
     */
    private void setAllDayDates() {
        txtStartTime.setText("12:00 AM");
        txtEndDate.setText(DateUtil.parseDateForClient(DateUtil.getNextDate(getStartDateTime())));
        txtEndTime.setText("12:00 AM");
    }

    /**
     * Each end value is derived from getStartDateTime, so the start date and time must be written
     * first. The end repeat date starts equal to the end date, which
     * isValidEndDateAndEndRepeatDate would reject for a repeating entry until the user moves it.
     */
    private void setDefaultDateTime() {
        txtStartDate.setText(DateUtil.parseDateForClient(DateUtil.getRoundOfTime()));
        txtStartTime.setText(DateUtil.getTime(DateUtil.getRoundOfTime()));
        txtEndDate.setText(DateUtil.parseDateForClient(DateUtil.getDatePostAnHr(getStartDateTime())));
        txtEndReapteDate.setText(DateUtil.parseDateForClient(DateUtil.getDatePostAnHr(getStartDateTime())));
        txtEndTime.setText(DateUtil.getTime(DateUtil.getDatePostAnHr(getStartDateTime())));
    }

    /**
     * Loads the entry stored under the "id" extra for the "date" extra, 0 when absent. If nothing
     * is found a toast shows and the default values stay, though eventId is still set for the
     * update call.
     */
    private void setValues() {
        eventId = getIntent().getStringExtra("id");
        Long date = getIntent().getLongExtra("date", 0);
        EventData data = Dao.getInstance(this).getEventByIdAndDate(eventId, date);
        if (data == null) {
            Toast.makeText(this, R.string.somehting_went_wrong_try_later, Toast.LENGTH_SHORT).show();
            return;
        }
        edtEventTitle.setText(data.getTitle());
        txtStartDate.setText(DateUtil.parseDateForClient(data.getStartDateTime()));
        txtStartTime.setText(DateUtil.getTime(data.getStartDateTime()));
        txtEndDate.setText(DateUtil.parseDateForClient(data.getEndDateTime()));
        txtEndTime.setText(DateUtil.getTime(data.getEndDateTime()));
        txtEndReapteDate.setText(DateUtil.parseDateForClient(data.getEndRepeatDateTime()));
        edtEventDescription.setText(data.getDescription());
        setAlert(String.valueOf(data.getNotifyBefore()));
        if (data.isRecurring()) {
            setRepeat(data.getRecurringFrequency());
            // Stored days arrive as a comma-separated list of grid positions; an empty string
            // leaves the grid as is.
            if (!data.getSelectedDaysList().isEmpty()) {
                weekDayAdapter.setSelectedPositions(data.getSelectedDaysList().split(","));
            }
        }
    }

    /**
     * Maps a server code back to its label and position. The loop runs over repeat_list but
     * indexes the seven codes, where "selectedDays" appears at 0 and 6. For "selectedDays" both
     * the map entry and selectedPosition end on index 6, the label shown is repeat_list[6], and
     * the custom day grid is shown. An unknown code leaves selectedPosition unchanged and sets the
     * label text from a missing map entry.
     */
    private void setRepeat(String recurringFrequency) {
        Map<String, String> recurrings = new HashMap<>();
        String[] recurringStringCodes = new String[]{"selectedDays", "weekdays", "weekends", "weekly", "monthly", "yearly", "selectedDays"};
        String[] recurringStringArray = getResources().getStringArray(R.array.repeat_list);
        for (int i = 0; i<recurringStringArray.length; i++) {
            recurrings.put(recurringStringCodes[i], recurringStringArray[i]);
            if (recurringFrequency.equals(recurringStringCodes[i])) {
                selectedPosition = i;
            }
        }
        txtRepeat.setText(recurrings.get(recurringFrequency));
        // Position 0 hides the day grid and end repeat; custom shows both; the remaining choices
        // show only the end repeat row.
        if (selectedPosition == 0) {
            ViewUtil.hideView(findViewById(R.id.grid), findViewById(R.id.divider), findViewById(R.id.layout_end_repeat));
        }
        else if (selectedPosition == CUSTOM_EVENT_POSITION) {
            ViewUtil.showView(findViewById(R.id.grid), findViewById(R.id.divider), findViewById(R.id.layout_end_repeat));
        }
        else {
            ViewUtil.hideView(findViewById(R.id.grid), findViewById(R.id.divider));
            ViewUtil.showView(findViewById(R.id.layout_end_repeat));
        }
    }

    private void setAlert(String notify) {
        // Matches the stored minutes against the five radio options; any other value leaves the
        // group as the layout set it.
        switch (Integer.valueOf(notify)) {
            case 5:
                RadioButton radioButton = (RadioButton) findViewById(notifyIDS[0]);
                radioButton.setChecked(true);
                break;
            case 10:
                radioButton = (RadioButton) findViewById(notifyIDS[1]);
                radioButton.setChecked(true);
                break;
            case 15:
                radioButton = (RadioButton) findViewById(notifyIDS[2]);
                radioButton.setChecked(true);
                break;
            case 30:
                radioButton = (RadioButton) findViewById(notifyIDS[3]);
                radioButton.setChecked(true);
                break;
            case 60:
                radioButton = (RadioButton) findViewById(notifyIDS[4]);
                radioButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A new start date clears the repeat choice and its days, re-applies midnight times
            // when all-day is on, and only then pushes the end forward if it no longer follows the
            // start.
            case R.id.txtDateStart:
                DateUtil.getDateUsingDialog(new MyDateListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        txtStartDate.setText(DateUtil.parseDateForClient(date.getTime()));
                        if (isCustomEvent()) {
                            weekDayAdapter.reSet();
                        }
                        resetRepeat();
                        if (switchAllDay.isChecked()) {
                            setAllDayDates();
                        }
                        updateEndDateTimeIfRequired();
                    }
                }, this, minSelectableDateMillis, maxSelectableDateMillis, Calendar.getInstance());
                break;
            case R.id.txtDateEnd:
                DateUtil.getDateUsingDialog(new MyDateListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        txtEndDate.setText(DateUtil.parseDateForClient(date.getTime()));
                        // Choosing an end date also moves the end repeat date to the same day.
                        txtEndReapteDate.setText(txtEndDate.getText().toString());
                    }
                }, this, minSelectableDateMillis, maxSelectableDateMillis, Calendar.getInstance());
                break;
            case R.id.txtTimeStart:
                showTimePickerDialog(txtStartTime);
                break;
            case R.id.txtTimeEnd:
                showTimePickerDialog(txtEndTime);
                break;
            case R.id.txtRepeat:
                // A weekday start passes the weekends position to the dialog and a weekend start
                // passes the weekdays position, together with the current selection.
                if (DateUtil.isWeekDay(DateUtil.parseDateToMillis(getStartDateTime()))) {
                    showRepeatSelectionDialog(ALL_WEEKENDS_EVENT_POSITION);
                } else {
                    showRepeatSelectionDialog(ALL_WEEK_DAYS__EVENT_POSITION);
                }
                break;
            case R.id.txtEndRepeat:
                DateUtil.getDateUsingDialog(new MyDateListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        txtEndReapteDate.setText(DateUtil.parseDateForClient(date.getTime()));
                    }
                }, this, minSelectableDateMillis, maxSelectableDateMillis, Calendar.getInstance());
                break;
        }
    }

    /**
     * Returns the repeat choice to position 0: label from R.string.never, days cleared and the
     * grid and end repeat rows hidden.
     */
    private void resetRepeat() {
        txtRepeat.setText(R.string.never);
        selectedPosition = 0;
        weekDayAdapter.reSet();
        ViewUtil.hideView(findViewById(R.id.grid), findViewById(R.id.divider), findViewById(R.id.layout_end_repeat));
    }

    /**
     * The dialog opens at the current time in 12-hour mode and writes its result as "hh:mm AM/PM"
     * into the given field.
     */
    private void showTimePickerDialog(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        MyCustomTimePickerDialog timePickerDialog = new MyCustomTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                String time = " AM";
                // Converts the 24-hour value: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12
                // and become PM, 1 to 11 stay AM. For example 15 and 5 give "03:05 PM", 0 and 30
                // give "12:30 AM".
                if (i == 0) {
                    i += 12;
                    time = " AM";
                } else if (i == 12) {
                    time = " PM";
                } else if (i > 12) {
                    i -= 12;
                    time = " PM";
                } else {
                    time = " AM";
                }

                String hou = DateUtil.getNumberInTwoDigits(i);
                String min = DateUtil.getNumberInTwoDigits(i1);
                textView.setText(hou + ":" + min + time);
                // Only a change of the start time can push the end forward; the end time field is
                // written without checks.
                if (textView.equals(txtStartTime)) {
                    updateEndDateTimeIfRequired();
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    /**
     * When the start is no longer before the end, the end becomes the value getDatePostAnHr gives
     * for the start, and the end repeat follows only if the new end passes it. The end fields must
     * be written before shouldUpdateEndRepeatDate runs, because it reads the new end. For
     * assignments the check always passes, so nothing moves.
     */
    private void updateEndDateTimeIfRequired() {
        if (isValidStartAndEndDateTime()) { // if valid then return without set date and time.
            return;
        }
        txtEndDate.setText(DateUtil.parseDateForClient(DateUtil.getDatePostAnHr(getStartDateTime())));
        txtEndTime.setText(DateUtil.getTime(DateUtil.getDatePostAnHr(getStartDateTime())));
        if (shouldUpdateEndRepeatDate()) {
            txtEndReapteDate.setText(DateUtil.parseDateForClient(DateUtil.getDatePostAnHr(getStartDateTime())));
        }
    }

    /**
     * True when the end, as now shown, falls after the end repeat date.
     */
    private boolean shouldUpdateEndRepeatDate() {
        long endTiem = DateUtil.parseDateToMillis(getEndDateTime());
        long endRepeat = DateUtil.parseDateToMillis(getEndRepeatDateTime());
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTiem);
        Calendar endRepeatCalender = Calendar.getInstance();
        endRepeatCalender.setTimeInMillis(endRepeat);

        // Compares the full dates. Both share the end time of day, so an end on a later day than
        // the end repeat gives true whatever the months are.
        if (endCalendar.after(endRepeatCalender)) {
            return true;
        }
        return false;
    }

    /**
     * On a choice, stores the position and label and sets which rows show. Weekends and weekdays
     * clear the grid, select fixed positions (5 and 6, or 0 to 4) and lock it; custom clears it
     * for the user to pick; weekly, monthly and yearly hide the grid but keep the end repeat row.
     */
    private void showRepeatSelectionDialog(int eventPosition) {
        new EventRepeatSelctionDialog(this,
                getResources().getStringArray(R.array.repeat_list),
                eventPosition,
                selectedPosition, new DialogItemClickListener() {
            @Override
            public void onItemSelected(String item, int position) {
                selectedPosition = position;
                txtRepeat.setText(item);
                if (position == 0) {
                    ViewUtil.hideView(findViewById(R.id.grid), findViewById(R.id.divider), findViewById(R.id.layout_end_repeat));
                }
                else if (position == CUSTOM_EVENT_POSITION) {
                    ViewUtil.showView(findViewById(R.id.grid), findViewById(R.id.divider), findViewById(R.id.layout_end_repeat));
                    weekDayAdapter.reSet();
                }
                else if (position == ALL_WEEKENDS_EVENT_POSITION) {
                    ViewUtil.showView(findViewById(R.id.grid), findViewById(R.id.divider), findViewById(R.id.layout_end_repeat));
                    weekDayAdapter.reSet();
                    weekDayAdapter.setSelectedPositions(new String[]{"5", "6"});
                    weekDayAdapter.setLocked(true);
                }
                else if (position == ALL_WEEK_DAYS__EVENT_POSITION) {
                    ViewUtil.showView(findViewById(R.id.grid), findViewById(R.id.divider), findViewById(R.id.layout_end_repeat));
                    weekDayAdapter.reSet();
                    weekDayAdapter.setSelectedPositions(new String[]{"0", "1", "2", "3", "4"});
                    weekDayAdapter.setLocked(true);
                }
                else {
                    ViewUtil.hideView(findViewById(R.id.grid), findViewById(R.id.divider));
                    ViewUtil.showView(findViewById(R.id.layout_end_repeat));
                }
            }
        }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order and each failure shows a toast and stops: title, start before end,
        // end repeat after the end day, end repeat after the start day, at least one custom day,
        // then a start not in the past. All-day entries skip the last check. The item is reported
        // as handled in every case.
        if (item.getItemId() == R.id.action_done) {
            FirebaseTracker.logEvent(this, FirebaseCustomEvents.EventDoneButtonClick);
            if (ViewUtil.isEmpty(edtEventTitle)) {
                if (event_type.equals(EventType.CLASS.getLabel())) {
                    Toast.makeText(this, R.string.please_enter_course_name, Toast.LENGTH_SHORT).show();
                }
                else if (event_type.equals(EventType.ASSIGNMENT.getLabel())) {
                    Toast.makeText(this, R.string.please_enter_assignment_name, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(this, R.string.please_enter_event_name, Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            if (!isValidStartAndEndDateTime()) {
                Toast.makeText(this, R.string.please_select_valid_start_date_or_end_date, Toast.LENGTH_SHORT).show();
                return true;
            }

            if (isRecurringEvent() && !isValidEndDateAndEndRepeatDate()) {
                Toast.makeText(this, R.string.please_select_valid_end_repeat_date, Toast.LENGTH_SHORT).show();
                return true;
            }

            if (isRecurringEvent() && !isValidStartDateAndEndRepeatDate()) {
                Toast.makeText(this, R.string.please_select_valid_end_repeat_date, Toast.LENGTH_SHORT).show();
                return true;
            }

            if (isCustomEvent() && isNoDaySelected()) {
                Toast.makeText(this, R.string.please_select_a_day, Toast.LENGTH_SHORT).show();
                return true;
            }

            if (switchAllDay.isChecked() || isValidStartDate()) {
                createOrUpdateEvent();
            }
            else {
                if (event_type.equals(EventType.ASSIGNMENT.getLabel())) {
                    Toast.makeText(this, R.string.please_select_future_date_time_for_starts_assignment, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(this, R.string.please_select_future_date_time_for_starts, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any repeat label other than "Never" counts as recurring.
     */
    private boolean isRecurringEvent() {
        return !txtRepeat.getText().equals(NEVER);
    }

    /**
     * Requires the end repeat to fall on a later calendar day than the end; a later moment on the
     * same day fails. For example, an end on the 3rd with repeat end on the 3rd fails, on the 4th
     * passes. Assignments always pass.
     */
    private boolean isValidEndDateAndEndRepeatDate() {
        if (event_type.equals(EventType.ASSIGNMENT.getLabel())) {
            return true;
        }
        long endTime = DateUtil.parseDateToMillis(getEndDateTime());
        long endRepeatTime = DateUtil.parseDateToMillis(getEndRepeatDateTime());
        if (!DateUtil.isSameDay(endTime, endRepeatTime) && (new Date(endRepeatTime).after(new Date(endTime)))) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isValidEndDateAndEndRepeatDate, measured from the start instead of the end.
     */
    private boolean isValidStartDateAndEndRepeatDate() {
        if (event_type.equals(EventType.ASSIGNMENT.getLabel())) {
            return true;
        }
        long startTime = DateUtil.parseDateToMillis(getStartDateTime());
        long endRepeatTime = DateUtil.parseDateToMillis(getEndRepeatDateTime());
        if (!DateUtil.isSameDay(startTime, endRepeatTime) && (new Date(endRepeatTime).after(new Date(startTime)))) {
            return true;
        }
        return false;
    }

    /**
     * Start must be strictly before end; equal times fail. Assignments always pass.
     */
    private boolean isValidStartAndEndDateTime() {
        if (event_type.equals(EventType.ASSIGNMENT.getLabel())) {
            return true;
        }
        long startTime = DateUtil.parseDateToMillis(getStartDateTime());
        long endTime = DateUtil.parseDateToMillis(getEndDateTime());
        return startTime >= endTime ? false : true;
    }

    /**
     * Both times are cut to whole minutes before comparing, so a start in the current minute still
     * counts. For example, a start at 10:15:00 with the clock at 10:15:40 gives equal minute
     * counts and passes.
     */
    private boolean isValidStartDate() {
        long roundOfStartTime = DateUtil.parseDateToMillis(getStartDateTime()) / (1000L * 60);
        long roundedOffCurrentLine = Calendar.getInstance().getTimeInMillis() / (1000L * 60);
        if (roundOfStartTime >= roundedOffCurrentLine) {
            return true;
        }
        return false;
    }

    private boolean isNoDaySelected() {
        return weekDayAdapter.getSelectedDays().isEmpty();
    }

    private boolean isCustomEvent() {
        return selectedPosition == CUSTOM_EVENT_POSITION;
    }

    /**
     * The loading indicator shown here is hidden in onSuccess or onFailure. Edits send a plain
     * string map for eventId; new entries send multipart parts.
     */
    private void createOrUpdateEvent() {
        showLoading();
        if (action != null && action.equals("edit")) {
            ApiRequester.getInstance().updateEvent(this, eventId, prepareStringMap(), this);
        } else {
            ApiRequester.getInstance().createEvent(this, prepareMultipartMap(), this);
        }
    }

    private Map<String, RequestBody> prepareMultipartMap() {
        // Builds label to code pairs; the label at position 0 maps to "selectedDays" just like the
        // label at 6, so non-recurring and custom entries share a frequency code and only the
        // "recurring" field separates them. A repeat text matching no label gives null.
        String[] recurringStringCodes = new String[]{"selectedDays", "weekdays", "weekends", "weekly", "monthly", "yearly", "selectedDays"};
        String[] recurringStringArray = getResources().getStringArray(R.array.repeat_list);
        for (int i = 0; i < recurringStringCodes.length; i++) {
            recurringMap.put(recurringStringArray[i], recurringStringCodes[i]);
        }
        Log.i("eventType", event_type);
        Log.i("title", edtEventTitle.getText().toString());
        Log.i("description", edtEventDescription.getText().toString());
        Log.i("recurringFrequency", recurringMap.get(txtRepeat.getText().toString()));
        Log.i("selectedDaysList", weekDayAdapter.getSelectedDays());
        Log.i("recurring", txtRepeat.getText().equals(NEVER) ? "false" : "true");
        Log.i("notifyBefore", getNotify());
        Log.i("startDateTime", getStartDateTime());
        Log.i("endDateTime", getEndDateTime());
        Log.i("endRepeatDateTime", getEndRepeatDateTime());
        Log.i("timezoneOffset", Calendar.getInstance().getTimeZone().getDisplayName(true, TimeZone.SHORT));


        RequestBody eventType = RetrofitRequestBodyBuilder.createMultipartTextBody(event_type);
        RequestBody tittle = RetrofitRequestBodyBuilder.createMultipartTextBody(edtEventTitle);
        RequestBody description = RetrofitRequestBodyBuilder.createMultipartTextBody(edtEventDescription);
        RequestBody recurringFrequency = RetrofitRequestBodyBuilder.createMultipartTextBody(recurringMap.get(txtRepeat.getText().toString()));
        RequestBody recurring = RetrofitRequestBodyBuilder.createMultipartTextBody(txtRepeat.getText().equals(NEVER) ? "false" : "true");
        RequestBody notifyBefore = RetrofitRequestBodyBuilder.createMultipartTextBody(getNotify());
        RequestBody selectedDaysList = RetrofitRequestBodyBuilder.createMultipartTextBody(weekDayAdapter.getSelectedDays());
        RequestBody startDateTime = RetrofitRequestBodyBuilder.createMultipartTextBody(getStartDateTime());
        RequestBody endDateTime = RetrofitRequestBodyBuilder.createMultipartTextBody(getEndDateTime());
        RequestBody endRepeatDateTime = RetrofitRequestBodyBuilder.createMultipartTextBody(getEndRepeatDateTime());
        // The time zone part is the short zone name, with daylight time chosen by whether the zone
        // is in daylight time now; the update map sends DateUtil.getTimeZoneOffset instead.
        RequestBody timezoneOffset = RetrofitRequestBodyBuilder.createMultipartTextBody(Calendar.getInstance().getTimeZone().getDisplayName(Calendar.getInstance().getTimeZone().inDaylightTime(new Date()), TimeZone.SHORT));

        Map<String, RequestBody> textMap = new HashMap<>();
        textMap.put("eventType", eventType);
        textMap.put("title", tittle);
        textMap.put("description", description);
        textMap.put("recurringFrequency", recurringFrequency);
        textMap.put("selectedDaysList", selectedDaysList);
        textMap.put("recurring", recurring);
        textMap.put("notifyBefore", notifyBefore);
        textMap.put("startDateTime", startDateTime);
        textMap.put("endDateTime", endDateTime);
        textMap.put("endRepeatDateTime", endRepeatDateTime);
        textMap.put("timezoneOffset", timezoneOffset);

        // Only new entries carry the class schedule id; prepareStringMap has no such field.
        if (classScheduleId != null) {
            RequestBody classId = RetrofitRequestBodyBuilder.createMultipartTextBody(classScheduleId);
            textMap.put("classScheduleId", classId);
        }
        return textMap;
    }

    /**
     * Same fields as prepareMultipartMap as plain strings, without classScheduleId and with the
     * time zone from DateUtil.getTimeZoneOffset.
     */
    private Map<String, String> prepareStringMap() {
        String[] recurringStringCodes = new String[]{"selectedDays", "weekdays", "weekends", "weekly", "monthly", "yearly", "selectedDays"};
        String[] recurringStringArray = getResources().getStringArray(R.array.repeat_list);
        for (int i = 0; i < recurringStringCodes.length; i++) {
            recurringMap.put(recurringStringArray[i], recurringStringCodes[i]);
        }
        Map<String, String> textMap = new HashMap<>();
        textMap.put("eventType", event_type);
        textMap.put("title", edtEventTitle.getText().toString());
        textMap.put("description", edtEventDescription.getText().toString());
        textMap.put("recurringFrequency", recurringMap.get(txtRepeat.getText().toString()));
        textMap.put("selectedDaysList", weekDayAdapter.getSelectedDays());
        textMap.put("recurring", txtRepeat.getText().equals(NEVER) ? "false" : "true");
        textMap.put("notifyBefore", getNotify());
        textMap.put("startDateTime", getStartDateTime());
        textMap.put("endDateTime", getEndDateTime());
        textMap.put("endRepeatDateTime", getEndRepeatDateTime());
        textMap.put("timezoneOffset", DateUtil.getTimeZoneOffset());
        Set<String> set = textMap.keySet();
        for (String s : set) {
            Log.d(s, textMap.get(s));
        }

        Log.i("eventType", event_type);
        Log.i("title", edtEventTitle.getText().toString());
        Log.i("description", edtEventDescription.getText().toString());
        Log.i("recurringFrequency", recurringMap.get(txtRepeat.getText().toString()));
        Log.i("selectedDaysList", weekDayAdapter.getSelectedDays());
        Log.i("recurring", txtRepeat.getText().equals(NEVER) ? "false" : "true");
        Log.i("notifyBefore", getNotify());
        Log.i("startDateTime", getStartDateTime());
        Log.i("endDateTime", getEndDateTime());
        Log.i("endRepeatDateTime", getEndRepeatDateTime());
        Log.i("timezoneOffset", Calendar.getInstance().getTimeZone().getDisplayName(true, TimeZone.SHORT));
        return textMap;
    }

    /**
     * Joins the server-format start date, the displayed "hh:mm AM/PM" time and
     * DateUtil.getTimeZone with spaces; every comparison parses this string back with
     * DateUtil.parseDateToMillis.
     */
    private String getStartDateTime() {
        return DateUtil.parseClientDateToServerDate(txtStartDate.getText().toString()) +
                " " + txtStartTime.getText().toString() + " " + DateUtil.getTimeZone();
    }

    private String getEndDateTime() {
        return DateUtil.parseClientDateToServerDate(txtEndDate.getText().toString()) +
                " " + txtEndTime.getText().toString() + " " + DateUtil.getTimeZone();
    }

    /**
     * Uses the end time of day with the end repeat date, so comparisons with the end differ only
     * by date.
     */
    private String getEndRepeatDateTime() {
        return DateUtil.parseClientDateToServerDate(txtEndReapteDate.getText().toString()) +
                " " + txtEndTime.getText().toString() + " " + DateUtil.getTimeZone();
    }

    /**
     * Takes the first word of the checked radio button's text and turns a leading "1" into "60",
     * giving minutes. Expects a button in the group to be checked.
     */
    private String getNotify() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        RadioButton radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        String notify = radioButton.getText().toString().split(" ")[0];
        if (notify.equals("1")) {
            notify = "60";
        }
        return notify;
    }

    /**
     * Runs on success of both the create and the update call.
     */
    @Override
    public void onSuccess(Object response) {
        // Cancels the alarms and clears the local copy of the edited event before the server result
        // is stored again. On create eventId is null.
        for (EventData old : Dao.getInstance(this).getEventsByIds(ValidationUtil.getIdsFromList(new String[]{eventId}))) {
            EventManager.deleteLocalEvent(old, getApplicationContext());
        }
        Dao.getInstance(this).deleteEvent(eventId);
        // The local copy is removed before the response is checked, so an empty response still
        // leaves the entry deleted locally before the activity closes.
        hideLoading();
        final EventListResponse listResponse = (EventListResponse) response;
        if (ValidationUtil.isEmptyOrNull(listResponse.getData())) {
            Toast.makeText(this, "Server searchResponse is empty, Server message : " + listResponse.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // LoadEventsRunnable gets the returned entries first; only after it reports loaded are
        // listeners notified, local events created and the broadcast sent, so receivers see the
        // new data.
        BackgroundExecutor.getInstance().execute(new LoadEventsRunnable(new LoadListener() {
            @Override
            public void onLoaded() {
                EventBus.getDefault().post(new EventUpdated());
                for (EventData event : listResponse.getData()) {
                    EventManager.createLocalEvent(event, getApplicationContext());
                }
                LocalBroadcastManager.getInstance(CreateEventActivity.this).sendBroadcast(new Intent("event_updated"));
                // With a class schedule id, the first returned entry's id is passed to
                // UpdateEventRunnable and the activity closes only after it finishes. Otherwise
                // the first entry's title, type, id and start go back to the caller.
                if (classScheduleId != null) {
                    BackgroundExecutor.getInstance().execute(new UpdateEventRunnable(CreateEventActivity.this, new LoadListener() {
                        @Override
                        public void onLoaded() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, classScheduleId, null, listResponse.getData().get(0).getId()));
                }
                else {
                    Intent intent = new Intent();
                    intent.putExtra("title", listResponse.getData().get(0).getTitle());
                    intent.putExtra("type", event_type);
                    intent.putExtra("id", listResponse.getData().get(0).getId());
                    intent.putExtra("date", listResponse.getData().get(0).getStartDateTime());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, listResponse.getData(), this));
    }

    @Override
    public void onFailure(String message) {
        hideLoading();
        // Only an exact match with the no-internet string is shown as is; any other message
        // becomes the generic error toast.
        if (message.equals(getResources().getString(R.string.no_internet_connection))) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(this, R.string.somehting_went_wrong, Toast.LENGTH_SHORT).show();
    }
}
