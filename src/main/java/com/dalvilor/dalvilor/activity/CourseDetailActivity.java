/*
 * Shows one course's details, fetched from the server by the id and action passed in the launching
 * Intent, and lets the user copy its share code, join or leave it, and browse its feeds and
 * personal notes. onCreate fires the course request; onSuccess hands the result to init, which
 * fills the header and member list and then, unless the action is "subscribe_course", loads feeds
 * and notes and builds the tabs, note-creation menu and options menu. The feeds and notes share
 * one RecyclerView whose adapter is swapped by tab. The notes list is filtered by the search view
 * against the tempNotes master copy. Deleting a note posts EventNotesUpdated, which this activity
 * also subscribes to and answers by fetching the course again.
 */
package com.dalvilor.dalvilor.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import com.dalvilor.dalvilor.adapter.recycler_adapter.CourseMembersAdapter;
import com.dalvilor.dalvilor.adapter.recycler_adapter.FeedsAdapter;
import com.dalvilor.dalvilor.adapter.recycler_adapter.NotesListAdapter;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.event.EventCourseAdded;
import com.dalvilor.dalvilor.event.EventNotesUpdated;
import com.dalvilor.dalvilor.event.EventUserProfileUpdated;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.pojo.response.course.ResponseCourse;
import com.dalvilor.dalvilor.pojo.response.feeds.Feed;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for the course request (ResponseListener), the search box, the
 * note-creation buttons and note taps.
 */
public class CourseDetailActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener, NotesListAdapter.OnNoteClickListener,ResponseListener {
    private static final String INFO = "Info";
    /**
     * Course id from the "id" Intent extra; sent with every course, note and subscription request.
     */
    private String cousrseId;
    private TabLayout mTabLayout;
    private static final String FEEDS = "Feeds";
    private static final String NOTES = "My Notes";
    /**
     * Intent action that selects the mode: "view" hides join and leave, "subscribe_course" shows
     * only the info section and a join item, and anything else, including null, shows tabs and a
     * leave item.
     */
    private String action;
    /**
     * Points first at the members list and then, from setupFeedsAndNotesRecyclerView on, at the
     * shared feeds/notes list.
     */
    private RecyclerView recyclerView;
    private RecyclerView.Adapter feedsAdapter;
    private RecyclerView.Adapter notesAdapter;
    private ArrayList<Feed> feeds;
    /**
     * Rows shown by notesAdapter; onNoteClick and onNoteLongClick index into it, so it holds the
     * filtered view, not the full set.
     */
    private ArrayList<Note> notes;
    private String institutionId;
    private FloatingActionsMenu floatingActionsMenu;
    private CourseMembersAdapter mAdapter;
    private List<User> memberList = new ArrayList<>();
    private String courseName;
    /**
     * Unfiltered copy of the course notes that filterResult reads from; rebuilt from notes after
     * each load or refresh.
     */
    private ArrayList<Note> tempNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_details);
        action = getIntent().getAction();
        cousrseId = getIntent().getStringExtra("id");
        // getUser(null) is dereferenced directly, so a stored user with at least one academic
        // entry is assumed; without an institution, institutionId stays null and is sent as such.
        AcademicInfo acadmic = MySharedPreference.getInstance(this).getUser(null).getFirstAcadmic();
        if(acadmic.getInstitution()!=null) {
            institutionId = acadmic.getInstitution().getId();
        }
        // setupRecyclerView must run before setupFeedsAndNotesRecyclerView: both write the
        // recyclerView field, and the members list gets its adapter before the field is repointed
        // to the feeds/notes list.
        setToolbar();
        setupRecyclerView();
        setupFeedsAndNotesRecyclerView();
        // The loading indicator stays up until onSuccess or onFailure of this request.
        showLoading();
        ApiRequester.getInstance().getCourse(this,institutionId,cousrseId,this);
        // Registered here and unregistered in onDestroy, so onNotesUpdated only fires while the
        // activity exists.
        EventBus.getDefault().register(this);
        tempNotes = new ArrayList<>();
    }

    private void setupFeedsAndNotesRecyclerView() {
        feeds = new ArrayList<>();
        notes = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedsAdapter = new FeedsAdapter(this, feeds);
        notesAdapter = new NotesListAdapter(this,notes,this);
        recyclerView.setAdapter(feedsAdapter);
        // Returning false hides the keyboard on any touch without consuming it, so scrolling and
        // taps still reach the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideKeyboard(CourseDetailActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds one tab per entry of the course_tabs string array; each tab's label is compared with
     * the FEEDS and NOTES constants, so the resource texts must match them exactly, and any other
     * label falls through to the info section.
     */
    private void initTabs() {
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        String[] tabs = getResources().getStringArray(R.array.course_tabs);
        for (String str : tabs) {
            mTabLayout.addTab(mTabLayout.newTab().setText(str));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getText().equals(FEEDS)){
                    recyclerView.setAdapter(feedsAdapter);
                    ViewUtil.showView(recyclerView);
                    ViewUtil.hideView(findViewById(R.id.parent_layout),findViewById(R.id.empty_view_notes),findViewById(R.id.frame_layout));
                    if(ValidationUtil.isEmptyOrNull(feeds)) {
                        ViewUtil.showView(findViewById(R.id.empty_view_feeds));
                    }
                }else if(tab.getText().equals(NOTES)){
                    recyclerView.setAdapter(notesAdapter);
                    // The notes tab also shows frame_layout, the overlay behind the note-creation
                    // menu set up in initBg.
                    ViewUtil.showView(recyclerView,findViewById(R.id.frame_layout));
                    ViewUtil.hideView(findViewById(R.id.parent_layout),findViewById(R.id.empty_view_feeds));
                    if(ValidationUtil.isEmptyOrNull(notes)) {
                        ViewUtil.showView(findViewById(R.id.empty_view_notes));
                    }
                }else{
                    ViewUtil.hideView(recyclerView,findViewById(R.id.frame_layout),findViewById(R.id.empty_view_feeds),findViewById(R.id.empty_view_notes));
                    ViewUtil.showView(findViewById(R.id.parent_layout));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Leaves the feeds view as the starting state, matching the feeds branch of onTabSelected,
        // since no selection event is fired here.
        feedsAdapter.notifyDataSetChanged();
        ViewUtil.showView(recyclerView);
        ViewUtil.hideView(findViewById(R.id.parent_layout));
        if(ValidationUtil.isEmptyOrNull(feeds)) {
            ViewUtil.showView(findViewById(R.id.empty_view_feeds));
        }
    }

    /**
     * Called once from onSuccess; memberList, feeds, notes and tempNotes are only appended to, so
     * a second call would duplicate rows.
     */
    private void init(final Course course) {
        TextView txtCourseName = (TextView)findViewById(R.id.txt_course_name);
        txtCourseName.setText(course.getCourseName());
        ((TextView)findViewById(R.id.txt_course_code)).setText(course.getCourseCode());
        ((TextView)findViewById(R.id.txt_timpli_course_code)).setText(course.getCourseUniqueCode());
        ((TextView)findViewById(R.id.txt_course_tags)).setText(course.getTags());
        // When there are no subscribers the members heading keeps its layout default text.
        if(!ValidationUtil.isEmptyOrNull(course.getSubscribers())){
            memberList.addAll(course.getSubscribers());
            mAdapter.notifyDataSetChanged();
            ((TextView)findViewById(R.id.txt_members)).setText(R.string.members);
        }
        findViewById(R.id.txtCopyCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the unique course code, the same value shown in txt_timpli_course_code,
                // as plain text labelled "Paste".
                ClipData clip = ClipData.newPlainText("Paste", course.getCourseUniqueCode());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(CourseDetailActivity.this,R.string.copied_to_clipboard,Toast.LENGTH_SHORT).show();
            }
        });
        // In "subscribe_course" mode the user has not joined yet: only the info section appears,
        // tabs are hidden, and feeds, notes and the note-creation menu are never set up.
        if (getIntent().getAction() != null && getIntent().getAction().equals("subscribe_course")) {
            ViewUtil.showView(findViewById(R.id.parent_layout));
            ViewUtil.hideView(findViewById(R.id.tabLayout));
        } else {
            if (!ValidationUtil.isEmptyOrNull(course.getFeeds())) {
                feeds.addAll(course.getFeeds());
            }
            if (!ValidationUtil.isEmptyOrNull(((Course) course).getNotes())) {
                notes.addAll(((Course) course).getNotes());
            }
            // Snapshot taken after notes is filled so an empty search query in filterResult can
            // restore the full list.
            tempNotes.addAll(notes);
            initTabs();
            initFloatingActionMenu();
            // Re-runs onCreateOptionsMenu so the search item becomes visible now that notes may be
            // non-empty.
            invalidateOptionsMenu();
        }
    }

    private void initFloatingActionMenu() {
        findViewById(R.id.action_button_capture_note).setOnClickListener(this);
        findViewById(R.id.action_button_write_note).setOnClickListener(this);
        floatingActionsMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        initBg();
    }

    /**
     * Uses frame_layout as a dimming layer: fully transparent (alpha 0 of 255) while the action
     * menu is collapsed, nearly opaque (240) while it is expanded.
     */
    private void initBg() {
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        frameLayout.setBackgroundColor(getResources().getColor(R.color.white_overlay));
        frameLayout.getBackground().setAlpha(0);
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                frameLayout.getBackground().setAlpha(240);
                // While expanded, any touch on the overlay collapses the menu and returns true so
                // the touch does not reach the list beneath.
                frameLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        floatingActionsMenu.collapse();
                        return true;
                    }
                });
            }

            @Override
            public void onMenuCollapsed() {
                frameLayout.getBackground().setAlpha(0);
                // Clearing the listener when collapsed lets touches pass through the transparent
                // overlay again.
                frameLayout.setOnTouchListener(null);
            }
        });
    }


    private void setToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Title comes from the "title" Intent extra, so it is shown before the course request
        // returns.
        setTitle(getIntent().getStringExtra("title"));
        // The navigation arrow finishes the activity directly instead of going through
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CourseMembersAdapter(this,memberList);
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_course, menu);
        // Example: action "view" leaves neither join nor leave visible; action null lands in the
        // else branch and shows only leave.
        if(action != null && action.equals("view") ){
            menu.findItem(R.id.action_add).setVisible(false);
            menu.findItem(R.id.action_remove).setVisible(false);
        }else if(action != null && action.equals("subscribe_course") ){
            menu.findItem(R.id.action_remove).setVisible(false);
        }else{
            menu.findItem(R.id.action_add).setVisible(false);
        }
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            // Search is hidden when there are no notes to filter; onNotesUpdated and init call
            // invalidateOptionsMenu to re-evaluate this.
            if(ValidationUtil.isEmptyOrNull(notes)){
                item.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==R.id.action_remove){
            // Leaving asks for confirmation first; on success RESULT_OK is set so a caller started
            // for result can refresh, and the activity closes.
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(R.string.leave_course);
            b.setMessage(R.string.do_you_want_to_leave_course);
            b.setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showLoading();
                    ApiRequester.getInstance().removeCourse(CourseDetailActivity.this,institutionId,cousrseId,new ResponseListener() {
                        @Override
                        public void onSuccess(Object data) {
                            hideLoading();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(String message) {
                            hideLoading();
                            Toast.makeText(CourseDetailActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            b.setNegativeButton(R.string.cancel,null);
            b.show();
        }else if(id==R.id.action_add){
            showLoading();
            ApiRequester.getInstance().subscribeCourse(this, cousrseId,institutionId, new ResponseListener() {
                @Override
                public void onSuccess(Object data) {
                    hideLoading();
                    // After joining, the stored flag is set and two events are posted so other
                    // subscribers can refresh the profile and course lists before this screen
                    // closes.
                    MySharedPreference.getInstance(CourseDetailActivity.this).setCourseAdded(true);
                    EventBus.getDefault().post(new EventUserProfileUpdated());
                    EventBus.getDefault().post(new EventCourseAdded());
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    hideLoading();
                    Toast.makeText(CourseDetailActivity.this,message,Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Every item, including ones handled above, is still passed to the base implementation.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(Object data) {
        hideLoading();
        // The cast assumes getCourse always delivers a ResponseCourse to this listener.
        ResponseCourse responseCourse = (ResponseCourse)data;
        Course course = responseCourse.getData();
        // Kept so the note-creation screens opened from onClick can receive the course name.
        courseName = course.getCourseName();
        init(course);
    }

    @Override
    public void onFailure(String message) {
        hideLoading();
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
        // Without course data there is nothing to show, so a failed load closes the screen.
        finish();
    }

    @Override
    public void onNoteClick(int position) {
        // position comes from the notes adapter and so refers to the possibly filtered notes list.
        Note note = notes.get(position);
        Intent intent = new Intent(this,NotesDetailsActivity.class);
        intent.putExtra("_id",note.getId());
        intent.putExtra("desc",note.getDescription());
        startActivity(intent);
        overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
    }

    @Override
    public void onNoteLongClick(int position) {
        final Note note = notes.get(position);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.delete_notes);
        b.setMessage(R.string.you_will_not_be_able_to_undo);
        b.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing changes locally until the server confirms the delete; a failure only
                // shows the message.
                final String id = note.getId();
                ApiRequester.getInstance().deleteNote(CourseDetailActivity.this, id, new ResponseListener() {
                    @Override
                    public void onSuccess(Object data) {
                        Iterator<Note> it = notes.iterator();
                        while(it.hasNext()){
                            // Only the first note with a matching id is removed; tempNotes is not
                            // touched here because the EventNotesUpdated post below triggers
                            // onNotesUpdated, which rebuilds both lists from the server.
                            if(it.next().getId().equals(id)){
                                it.remove();
                                break;
                            }
                        }
                        notesAdapter.notifyDataSetChanged();
                        // Also removes the locally stored copy so offline data stays in step with
                        // the server.
                        Dao.getInstance(CourseDetailActivity.this).deleteNote(id);
                        if(ValidationUtil.isEmptyOrNull(notes)){
                            ViewUtil.showView(findViewById(R.id.empty_view_notes));
                            ViewUtil.showView(findViewById(R.id.frame_layout));
                        }
                        EventBus.getDefault().post(new EventNotesUpdated());
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(CourseDetailActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        b.setNegativeButton(R.string.cancel,null);
        b.show();
    }

    /**
     * Runs on the main thread because the handler touches views and adapters; triggered by note
     * changes made here or elsewhere in the app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotesUpdated(EventNotesUpdated event){
        ApiRequester.getInstance().getCourse(this, institutionId, cousrseId, new ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                // Replaces rather than appends, so repeated refreshes never duplicate notes; an
                // active search filter is dropped as notes is reset to the full set.
                notes.clear();
                ResponseCourse responseCourse = (ResponseCourse)data;
                Course course = responseCourse.getData();
                if (!ValidationUtil.isEmptyOrNull(((Course) course).getNotes())) {
                    notes.addAll(((Course) course).getNotes());
                }
                tempNotes.clear();
                tempNotes.addAll(notes);
                notesAdapter.notifyDataSetChanged();
                if(ValidationUtil.isEmptyOrNull(notes)){
                    ViewUtil.showView(findViewById(R.id.empty_view_notes));
                }else{
                    ViewUtil.hideView(findViewById(R.id.empty_view_notes));
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(CourseDetailActivity.this,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons open a note editor with the course id and name; collapseImmediately removes
        // the menu and its overlay without animation as the new screen opens.
        if(v.getId()==R.id.action_button_capture_note){
            Intent intent = new Intent(this,CreateNoteActivity.class);
            intent.putExtra("course_id",cousrseId);
            intent.putExtra("course_name",courseName);
            startActivity(intent);
            floatingActionsMenu.collapseImmediately();
        }else if(v.getId()==R.id.action_button_write_note){
            Intent intent = new Intent(this,WriteNoteActivity.class);
            intent.putExtra("course_id",cousrseId);
            intent.putExtra("course_name",courseName);
            startActivity(intent);
            floatingActionsMenu.collapseImmediately();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterResult(query);
        // Returning true marks the query handled, so the search view takes no default action.
        return true;
    }

    // Filters the notes list by title prefix, case-insensitively; an empty query restores all notes.
    private void filterResult(String query) {
        notes.clear();
        if(TextUtils.isEmpty(query)){
            notes.addAll(tempNotes);
        }else{
            for(Note note : tempNotes){
                if(note.getTitle().toLowerCase().startsWith(query.toLowerCase())){
                    notes.add(note);
                }
            }
        }
        notesAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering on every keystroke keeps the list live; clearing the box restores all notes
        // from tempNotes.
        filterResult(newText);
        return true;
    }
}
