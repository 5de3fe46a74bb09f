/*
 * Shows one event (a class, a to-do, an assignment or another type) and lets the user act on it.
 * onCreate picks a theme from the "type" extra and reads the event from the local Dao by id and
 * date. If no event is stored there, it fetches one through ApiRequester, and this activity's own
 * onSuccess finishes the setup. init fills the detail views and the note and assignment lists.
 * Those lists are re-read from the Dao on resume, when a child screen returns OK, and when a
 * NestedEventUpdated arrives on EventBus. Only locally stored events get edit, delete and the
 * floating create menu; remote ones offer import, and changes are announced through EventUpdated
 * posts and an "event_updated" local broadcast.
 */
package com.dalvilor.dalvilor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.EventAdapter;
import com.dalvilor.dalvilor.adapter.recycler_adapter.NotesListAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.enums.EventType;
import com.dalvilor.dalvilor.event.EventUpdated;
import com.dalvilor.dalvilor.event.NestedEventUpdated;
import com.dalvilor.dalvilor.listener.OnItemsEmptyListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.event.EventListResponse;
import com.dalvilor.dalvilor.pojo.response.event.ResponseEvent;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.dalvilor.dalvilor.utils.EventManager;
import com.dalvilor.dalvilor.utils.NotificationUtils;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the floating action buttons, the note and empty-list callbacks
 * of the adapters, and the ResponseListener for the initial remote fetch by id.
 */
public class EventDetailActivity extends BaseActivity implements View.OnClickListener, NotesListAdapter.OnNoteClickListener, OnItemsEmptyListener, ResponseListener {

    /**
     * Request codes for startActivityForResult; both note screens (capture and write) share
     * REQ_CREATE_NOTE, so onActivityResult refreshes notes the same way for either.
     */
    private static final int REQ_CREATE_NOTE = 10;
    private static final int REQ_CREATE_ASSIGNMENT = 11;
    /**
     * Null until either the local lookup or the remote fetch succeeds; most methods below
     * dereference it without a check, so they must only run after init.
     */
    private EventData eventData;
    private FloatingActionsMenu floatingActionMenu;
    private RecyclerView recyclerViewNotes;
    private RecyclerView recyclerViewAssignment;
    /**
     * True only when the event came from the local Dao; it decides which menu items and whether
     * the floating menu are shown.
     */
    private boolean isMyLocalEvent;
    /**
     * Ordered Monday first, so a day index of 0 means Monday and 6 means Sunday in setDays.
     */
    private int[] dayIds = {R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday};
    /**
     * These two lists are handed to the adapters by reference, so loads must clear and refill them
     * in place rather than assign new lists.
     */
    private ArrayList<Note> noteList = new ArrayList<>();
    private ArrayList<EventData> eventList = new ArrayList<>();
    private EventAdapter recyclerAdapterAssignments;
    private NotesListAdapter recyclerAdapterNotes;
    /**
     * Defaults to the assignment label; onCreate only overrides it for class and to-do types.
     */
    private String event_type = EventType.ASSIGNMENT.getLabel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is expected to carry a "type" extra; setTheme must come before setContentView
        // so the inflated layout picks up the class or event theme.
        if (getIntent().getStringExtra("type").equals(EventType.CLASS.getLabel())) {
            setTheme(R.style.Theme_Class);
            event_type = EventType.CLASS.getLabel();
        } else if (getIntent().getStringExtra("type").equals(EventType.TO_DO.getLabel())) {
            setTheme(R.style.Theme_Event);
            event_type = EventType.TO_DO.getLabel();
        }
        setContentView(R.layout.activity_event_detail);


        // A missing "date" extra falls back to 0, so the lookup is then made with date 0.
        eventData = Dao.getInstance(this).getEventByIdAndDate(getIntent().getStringExtra("id"), getIntent().getLongExtra("date", 0));
        setToolbar();
        // A local hit renders at once; otherwise the view stays empty behind the loading indicator
        // until onSuccess calls init.
        if (eventData != null) {
            isMyLocalEvent = true;
            init();
        } else {
            showLoading();
            ApiRequester.getInstance().getEventById(getApplicationContext(), getIntent().getStringExtra("id"), this);
            isMyLocalEvent = false;
        }

        // The notes and assignments section is shown only for classes.
        if (!event_type.equals(EventType.CLASS.getLabel())) {
            ViewUtil.hideView(findViewById(R.id.layout_assignment_notes));
        }
        // Registration is paired with the unregister in onDestroy; it delivers NestedEventUpdated
        // to onEventUpdated.
        EventBus.getDefault().register(this);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // For a remote event the title is set later in onSuccess, once the data exists.
        if (eventData != null)
            getSupportActionBar().setTitle(eventData.getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        // Assignments and projects show a single due date and time, while other types show a
        // start-to-end range with weekdays and repeat.
        if (event_type.equals(EventType.ASSIGNMENT.getLabel()) || event_type.equals(EventType.PROJECT.getLabel())) {
            ViewUtil.hideView(findViewById(R.id.to_radio), findViewById(R.id.to_repeat), findViewById(R.id.layout_to), findViewById(R.id.layout_repeat));
            ViewUtil.showView(findViewById(R.id.layout_due_date));
            ((TextView) findViewById(R.id.txtTimeStart1)).setText(DateUtil.getTime(eventData.getStartDateTime()));
            ((TextView) findViewById(R.id.txt_start_date1)).setText(DateUtil.parseDateForClient(eventData.getStartDateTime()));
            // Course row and its click-through appear only when the event carries a non-empty
            // course name.
            if (!TextUtils.isEmpty(eventData.get__course().getCourseName())) {
                ViewUtil.showView(findViewById(R.id.layout_course));
                ((TextView) findViewById(R.id.txt_course_name)).setText(eventData.get__course().getCourseName());
                setCourseDetailsListener();
            }
        } else {
            ViewUtil.showView(findViewById(R.id.frame_layout));
            setDays(eventData.getSelectedDaysList());
            ((TextView) findViewById(R.id.txtTimeEnd)).setText(DateUtil.getTime(eventData.getEndDateTime()));
            ((TextView) findViewById(R.id.txt_end_date)).setText(DateUtil.parseDateForClient(eventData.getEndDateTime()));
            ((TextView) findViewById(R.id.txtTimeStart)).setText(DateUtil.getTime(eventData.getStartDateTime()));
            ((TextView) findViewById(R.id.txt_start_date)).setText(DateUtil.parseDateForClient(eventData.getStartDateTime()));

            // Repeat text is filled only for recurring events, so non-recurring ones keep the
            // layout default.
            if (eventData.isRecurring()) {
                setRepeat(eventData.getRecurringFrequency());
            }
        }

        ((TextView) findViewById(R.id.txt_notify_before)).setText(getNotifyBefore(eventData.getNotifyBefore()));
        if (!TextUtils.isEmpty(eventData.getDescription())) {
            ((TextView) findViewById(R.id.txt_desc)).setText(eventData.getDescription());
        }

        recyclerViewNotes = (RecyclerView) findViewById(R.id.recycler_view_notes);
        recyclerViewNotes.setNestedScrollingEnabled(false);
        recyclerViewNotes.setHasFixedSize(false);

        recyclerViewAssignment = (RecyclerView) findViewById(R.id.recycler_view_assignments);
        recyclerViewAssignment.setNestedScrollingEnabled(false);
        recyclerViewAssignment.setHasFixedSize(false);

        // Adapters must exist before loadNotes and loadAssignments, which call
        // notifyDataSetChanged on them.
        setupRecyclerViews();

        loadNotes();
        loadAssignments();

        // Menu setup comes last because it may hide the frame_layout that was just shown above for
        // non-assignment types.
        initActionMenu();
    }

    private void setCourseDetailsListener() {
        findViewById(R.id.txt_course_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the course screen with the event's course id and name.
                Intent intent = new Intent(EventDetailActivity.this, CourseDetailActivity.class);
                intent.setAction("subscribe_course");
                intent.putExtra("id", eventData.get__course().get_id());
                intent.putExtra("title", eventData.get__course().getCourseName());
                intent.setAction("view");
                startActivity(intent);
            }
        });
    }

    /**
     * Maps the server's frequency key to the localized label at the same position in
     * R.array.repeat_list, e.g. "weekly" is at index 3, so it shows repeats[3].
     */
    private void setRepeat(String frequency) {
        String[] frequencyValues = {"selectedDays", "weekdays", "weekends",
                "weekly", "monthly", "yearly", "selectedDays"};

        Map<String, String> spinnerLabels = new HashMap<String, String>();
        String[] repeats = getResources().getStringArray(R.array.repeat_list);
        for (int i = 0; i < repeats.length; i++) {
            spinnerLabels.put(frequencyValues[i], repeats[i]);
        }
        ((TextView) findViewById(R.id.txtRepeat)).setText(spinnerLabels.get(frequency));
    }

    /**
     * Fills the number of the notify_before string resource, e.g. 15 is formatted into its
     * placeholder.
     */
    private String getNotifyBefore(int notifyBefore) {
        return String.format(getResources().getString(R.string.notify_before), notifyBefore);
    }

    private void initActionMenu() {
        floatingActionMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        // Creating notes and assignments needs a locally stored event, so remote events get no
        // action menu and no backdrop over their content.
        if (!isMyLocalEvent) {
            ViewUtil.hideView(floatingActionMenu, findViewById(R.id.frame_layout));
        } else {
            findViewById(R.id.action_button_assignment).setOnClickListener(this);
            findViewById(R.id.action_button_capture_note).setOnClickListener(this);
            findViewById(R.id.action_button_write_note).setOnClickListener(this);
            initBg();
        }
    }

    /**
     * The backdrop starts fully transparent, becomes nearly opaque (alpha 240 of 255) while the
     * menu is expanded, and swallows any touch on it to collapse the menu.
     */
    private void initBg() {
        final FrameLayout v = (FrameLayout) findViewById(R.id.frame_layout);
        v.getBackground().setAlpha(0);
        floatingActionMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                v.getBackground().setAlpha(240);
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        floatingActionMenu.collapse();
                        // Returning true consumes the touch so it does not reach the content under
                        // the backdrop.
                        return true;
                    }
                });
            }

            @Override
            public void onMenuCollapsed() {
                v.getBackground().setAlpha(0);
                // Removing the listener on collapse lets touches pass through the transparent
                // backdrop again.
                v.setOnTouchListener(null);
            }
        });
    }

    private void setupRecyclerViews() {
        recyclerViewNotes.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapterNotes = new NotesListAdapter(this, noteList, this);
        recyclerViewNotes.setAdapter(recyclerAdapterNotes);

        recyclerViewAssignment.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapterAssignments = new EventAdapter(eventList, this, this);
        recyclerViewAssignment.setAdapter(recyclerAdapterAssignments);
    }

    /**
     * selectedDays is a comma-separated list of indexes into dayIds, e.g. "0,2" reveals Monday and
     * Wednesday; each entry must parse to 0 through 6.
     */
    private void setDays(String selectedDays) {
        if (TextUtils.isEmpty(selectedDays)) {
            // With no selected days, the divider above the day row is hidden instead.
            ViewUtil.hideView(findViewById(R.id.divider));
        } else {
            String[] days = selectedDays.split(",");
            for (String day : days) {
                findViewById(dayIds[Integer.valueOf(day)]).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event, menu);
        // Local events can be edited and deleted but not imported; remote ones can only be
        // imported.
        if (isMyLocalEvent) {
            menu.findItem(R.id.action_import).setVisible(false);
            // Recurring events get the edit-recurring label for the edit item.
            if (eventData.isRecurring()) {
                menu.findItem(R.id.action_edit).setTitle(R.string.edit_recurring);
            }
        } else {
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Picks the editor by event type; recurring events pass the date of their first occurrence
        // from the Dao, others their own start time.
        if (id == R.id.action_edit) {
            Intent intent;
            if (eventData.getEventType().equals(EventType.CLASS.getLabel())) {
                intent = new Intent(this, CreateCourseScheduleActivity.class);
                intent.putExtra("title", getResources().getString(R.string.action_edit));
                intent.setAction("edit");
                intent.putExtra("id", eventData.getId());
                if (eventData.isRecurring()) {
                    intent.putExtra("date", Dao.getInstance(this).getFirstDateOfEvent(eventData.getId()));
                } else {
                    intent.putExtra("date", eventData.getStartDateTime());
                }
            } else if (eventData.getEventType().equals(EventType.ASSIGNMENT.getLabel())) {
                intent = new Intent(this, CreateAssignmentActivity.class);
                intent.putExtra("title", getResources().getString(R.string.action_edit));
                intent.setAction("edit");
                intent.putExtra("id", eventData.getId());
                if (eventData.isRecurring()) {
                    intent.putExtra("date", Dao.getInstance(this).getFirstDateOfEvent(eventData.getId()));
                } else {
                    intent.putExtra("date", eventData.getStartDateTime());
                }
            } else {
                intent = new Intent(this, CreateEventActivity.class);
                intent.putExtra("title", getResources().getString(R.string.action_edit));
                intent.putExtra("type", eventData.getEventType());
                intent.setAction("edit");
                intent.putExtra("id", eventData.getId());
                if (eventData.isRecurring()) {
                    intent.putExtra("date", Dao.getInstance(this).getFirstDateOfEvent(eventData.getId()));
                } else {
                    intent.putExtra("date", eventData.getStartDateTime());
                }
            }

            // This screen finishes after launching the editor, so going back from the editor does
            // not return to the old details.
            startActivity(intent);
            finish();
            return true;
        } else if (id == R.id.action_import) {
            // Import saves the server's returned events into the Dao and broadcasts
            // "event_updated" so list screens reload.
            ApiRequester.getInstance().importEvent(this, eventData.getId(), new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    hideLoading();
                    EventListResponse eventResponse = (EventListResponse) response;
                    Dao.getInstance(EventDetailActivity.this).insertEvents(eventResponse.getData());
                    Toast.makeText(EventDetailActivity.this, eventResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(EventDetailActivity.this)
                            .sendBroadcast(new Intent("event_updated"));
                }

                @Override
                public void onFailure(String errorMessage) {
                    hideLoading();
                    Toast.makeText(EventDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (id == R.id.action_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getDialogTitle(eventData.getEventType()));
            builder.setMessage(R.string.you_will_not_be_able_to_undo);
            // For recurring events the positive button deletes the whole series, and for others it
            // is a plain delete; both go through deleteEvent.
            builder.setPositiveButton(eventData.isRecurring() ? "Delete All" : "Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteEvent();
                }
            });
            // For recurring events the negative button deletes only this occurrence, identified by
            // its start time; for others it is just Cancel.
            final String negativeLabel = eventData.isRecurring() ? "Delete Selected" : "Cancel";
            builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (negativeLabel.equals("Cancel"))
                        return;

                    // Id and start time are captured now so the callback deletes exactly the
                    // occurrence that was shown when the user confirmed.
                    final String myLocalEventId = eventData.getId();
                    final long myLocalEventStartDateTime = eventData.getStartDateTime();
                    showLoading();
                    ApiRequester.getInstance().deleteEvent(EventDetailActivity.this, myLocalEventId, myLocalEventStartDateTime, new ResponseListener() {
                        @Override
                        public void onSuccess(Object response) {
                            // The local row for this single occurrence is removed only after the
                            // server confirms.
                            Dao.getInstance(EventDetailActivity.this).deleteIndividualEvent(myLocalEventId, myLocalEventStartDateTime);
                            EventBus.getDefault().post(new EventUpdated());
                            LocalBroadcastManager.getInstance(EventDetailActivity.this)
                                    .sendBroadcast(new Intent("event_updated"));
                            hideLoading();
                            finish();
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            hideLoading();
                            Toast.makeText(EventDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Assignment and class get their own dialog titles, and every other type uses the generic
     * event title.
     */
    private int getDialogTitle(String eventType) {
        if (eventType.equals(EventType.ASSIGNMENT.getLabel())) {
            return R.string.delete_assignment_title;
        } else if (eventType.equals(EventType.CLASS.getLabel())) {
            return R.string.delete_class_title;
        }
        return R.string.delete_event_title;
    }

    private void deleteEvent() {
        final String myLocalEventId = eventData.getId();
        showLoading();
        // Passing 0L as the date targets the whole event rather than one occurrence.
        ApiRequester.getInstance().deleteEvent(getApplicationContext(), myLocalEventId, 0L, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                // After the server confirms, the local copy goes through EventManager, all pending
                // notifications are cancelled, the Dao row is deleted and listeners are told.
                EventManager.deleteLocalEvent(eventData, getApplicationContext());
                NotificationUtils.cancellAllNotification(getApplicationContext());
                Dao.getInstance(EventDetailActivity.this).deleteEvent(myLocalEventId);
                EventBus.getDefault().post(new EventUpdated());
                LocalBroadcastManager.getInstance(EventDetailActivity.this)
                        .sendBroadcast(new Intent("event_updated"));
                hideLoading();
                // RESULT_OK lets a caller that used startActivityForResult know the event is gone.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
                Toast.makeText(EventDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives only the getEventById fetch started in onCreate; isMyLocalEvent stays false, so
     * init will hide the floating menu.
     */
    @Override
    public void onSuccess(Object response) {
        hideLoading();
        eventData = ((ResponseEvent) response).getData();
        getSupportActionBar().setTitle(eventData.getTitle());
        init();
    }

    @Override
    public void onFailure(String errorMessage) {
        hideLoading();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // All three floating buttons pass the event id as "classScheduleId" and collapse the menu
        // at once so it is closed on return.
        if (v.getId() == R.id.action_button_capture_note) {
            Intent intent = new Intent(this, CreateNoteActivity.class);
            intent.putExtra("classScheduleId", eventData.getId());
            startActivityForResult(intent, REQ_CREATE_NOTE);
            floatingActionMenu.collapseImmediately();
        } else if (v.getId() == R.id.action_button_assignment) {
            Intent intent = new Intent(this, CreateAssignmentActivity.class);
            intent.putExtra("classScheduleId", eventData.getId());
            intent.putExtra("title", getResources().getString(R.string.add_my_assignment));
            startActivityForResult(intent, REQ_CREATE_ASSIGNMENT);
            floatingActionMenu.collapseImmediately();
        } else if (v.getId() == R.id.action_button_write_note) {
            Intent intent = new Intent(this, WriteNoteActivity.class);
            intent.putExtra("classScheduleId", eventData.getId());
            startActivityForResult(intent, REQ_CREATE_NOTE);
            floatingActionMenu.collapseImmediately();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result refreshes. The event is re-read by id and date, and other
        // subscribers are told through EventBus.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CREATE_NOTE) {
                // Re-reading the event picks up the new note or assignment id in its lists before
                // reloading.
                eventData = Dao.getInstance(this).getEventByIdAndDate(getIntent().getStringExtra("id"), getIntent().getLongExtra("date", 0));
                loadNotes();
            } else if (requestCode == REQ_CREATE_ASSIGNMENT) {
                eventData = Dao.getInstance(this).getEventByIdAndDate(getIntent().getStringExtra("id"), getIntent().getLongExtra("date", 0));
                loadAssignments();
            }
            // Posted for any successful result, including request codes not handled above.
            EventBus.getDefault().post(new EventUpdated());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a remote event is still loading; init() fills the lists once it arrives
        if (eventData == null) {
            return;
        }
        loadAssignments();
        loadNotes();
    }

    /**
     * Resolves the event's note ids to Note rows from the Dao, toggles the empty view, and swaps
     * the contents of the adapter's list.
     */
    void loadNotes() {
        // load  notes
        ArrayList<Note> noteArrayList = Dao.getInstance(this).getNoteByIDs(ValidationUtil.getIdsFromList(eventData.getNotes()));

        // isEmptyOrNull lets a null result from the Dao show the empty view too.
        if (ValidationUtil.isEmptyOrNull(noteArrayList)) {
            ViewUtil.showView(findViewById(R.id.empty_view_notes));
        } else {
            ViewUtil.hideView(findViewById(R.id.empty_view_notes));
        }
        noteList.clear();
        noteList.addAll(noteArrayList);
        recyclerAdapterNotes.notifyDataSetChanged();
    }

    /**
     * Same flow as loadNotes, but resolving the event's assignment ids to EventData rows for the
     * assignment list.
     */
    void loadAssignments() {
        // load assignments
        ArrayList<EventData> eventDataArrayList = Dao.getInstance(this).getEventsByIds(ValidationUtil.getIdsFromList(eventData.getAssignments()));

        if (ValidationUtil.isEmptyOrNull(eventDataArrayList)) {
            ViewUtil.showView(findViewById(R.id.empty_view_assignments));
        } else {
            ViewUtil.hideView(findViewById(R.id.empty_view_assignments));
        }
        eventList.clear();
        eventList.addAll(eventDataArrayList);
        recyclerAdapterAssignments.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The menu is null for remote events that never reached init, hence the check.
        if (floatingActionMenu != null) {
            floatingActionMenu.collapseImmediately();
        }
        super.onBackPressed();
    }

    /**
     * Runs on the main thread so it can touch views; it reloads only notes and then re-posts a
     * plain EventUpdated so outer subscribers refresh as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdated(NestedEventUpdated updated) {
        eventData = Dao.getInstance(this).getEventByIdAndDate(getIntent().getStringExtra("id"), getIntent().getLongExtra("date", 0));
        loadNotes();
        EventBus.getDefault().post(new EventUpdated());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEmpty() {
        ViewUtil.showView(findViewById(R.id.empty_view_assignments));
    }

    @Override
    public void onNoteClick(int position) {
        // Opens the note's details with its id and description, using a horizontal slide
        // transition.
        Note note = noteList.get(position);
        Intent intent = new Intent(this, NotesDetailsActivity.class);
        intent.putExtra("_id", note.getId());
        intent.putExtra("desc", note.getDescription());
        startActivity(intent);
        overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
    }

    /**
     * Asks for confirmation, then deletes the note on the server, and only on success from the
     * visible list and the Dao.
     */
    @Override
    public void onNoteLongClick(final int position) {
        final Note note = noteList.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_notes);
        builder.setMessage(R.string.you_will_not_be_able_to_undo);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String noteId = note.getId();
                ApiRequester.getInstance().deleteNote(EventDetailActivity.this, noteId, new ResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        // Matching by id rather than by position, since loadNotes can replace the
                        // list while the request is pending; only the first match is removed.
                        Iterator<Note> iterator = noteList.iterator();
                        while (iterator.hasNext()) {
                            Note note = iterator.next();
                            if (note.getId().equals(noteId)) {
                                iterator.remove();
                                break;
                            }
                        }
                        recyclerAdapterNotes.notifyDataSetChanged();
                        Dao.getInstance(EventDetailActivity.this).deleteNote(noteId);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // On failure the note stays in both the list and the Dao.
                        Toast.makeText(EventDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();

    }
}
