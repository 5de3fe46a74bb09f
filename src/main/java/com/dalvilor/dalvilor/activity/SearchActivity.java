/*
 * Runs a combined search screen: each keystroke or submit sends the query through ApiRequester,
 * and each response fills three lists (people, notes, courses), each with its own adapter. One
 * RecyclerView shows one adapter at a time, and the selected tab picks which. Every response
 * refreshes all three lists, so switching tabs shows the latest results without another request.
 * The intent actions "search_notes_only" and "search_people_only" preselect a tab and set the
 * query hint, and people-only mode also hides the tabs.
 */
package com.dalvilor.dalvilor.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.CourseSearchMainAdapter;
import com.dalvilor.dalvilor.adapter.recycler_adapter.search_adapter.NotesSearchAdapter;
import com.dalvilor.dalvilor.adapter.recycler_adapter.search_adapter.UserSearchAdapter;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.search.CourseSearch;
import com.dalvilor.dalvilor.pojo.response.search.NotesSearch;
import com.dalvilor.dalvilor.pojo.response.search.SearchData;
import com.dalvilor.dalvilor.pojo.response.search.SearchResponse;
import com.dalvilor.dalvilor.pojo.response.search.UsersSearch;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, ResponseListener {
    /**
     * These indices assume the order of the search_tabs string array: people first, notes second.
     */
    private static final int POSITON_TAB_PEOPLE = 0;
    private static final int POSITON_TAB_NOTES = 1;

    /**
     * Responses clear and refill these same list objects in place, then notify the adapters that
     * were constructed with them.
     */
    private ArrayList<UsersSearch> users = new ArrayList<>();
    private ArrayList<NotesSearch> notes = new ArrayList<>();
    private ArrayList<CourseSearch> courses = new ArrayList<>();
    private UserSearchAdapter mUserAdapter;
    private NotesSearchAdapter mNotesAdapter;
    private CourseSearchMainAdapter mCourseAdapter;

    private TabLayout mTabLayout;
    private RecyclerView recyclerView;
    private SearchData searchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initToolBar();
        // Runs before initTabs so that recyclerView and all adapters exist when a tab selected
        // from the intent action fires the listener.
        setupRecyclerView();
        initTabs();
    }

    private void initTabs() {
        mTabLayout = findViewById(R.id.tabLayout);
        for (String name : getResources().getStringArray(R.array.search_tabs)) {
            mTabLayout.addTab(mTabLayout.newTab().setText(name));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matches on the displayed tab text, so it relies on the string array holding
                // exactly "People" and "Notes"; any other label falls through to the course
                // adapter.
                if (tab.getText().equals("People")) {
                    recyclerView.setAdapter(mUserAdapter);
                } else if (tab.getText().equals("Notes")) {
                    recyclerView.setAdapter(mNotesAdapter);
                } else {
                    recyclerView.setAdapter(mCourseAdapter);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first added tab is already selected, so selecting tab 0 only reports a reselection,
        // which is ignored; the people adapter set in setupRecyclerView stays in place. Selecting
        // the notes tab does fire onTabSelected and swaps adapters.
        if (getIntent().getAction() != null && getIntent().getAction().equals("search_notes_only")) {
            TabLayout.Tab tab = mTabLayout.getTabAt(POSITON_TAB_NOTES);
            if (tab != null) {
                tab.select();
            }
        }

        if (getIntent().getAction() != null && getIntent().getAction().equals("search_people_only")) {
            TabLayout.Tab tab = mTabLayout.getTabAt(POSITON_TAB_PEOPLE);
            if (tab != null) {
                tab.select();
            }
            // Hiding the tabs locks the screen to people results, although notes and courses are
            // still fetched and stored.
            ViewUtil.hideView(mTabLayout);
        }
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initializeSearchView();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initializeSearchView() {
        SearchView searchView = findViewById(R.id.my_search_view);
        if (searchView != null) {
            // Opens the search field at start so the user can type at once.
            searchView.onActionViewExpanded();
            if (getIntent().getAction() != null && getIntent().getAction().equals("search_people_only")) {
                searchView.setQueryHint(getString(R.string.search_people));
            } else if (getIntent().getAction() != null && getIntent().getAction().equals("search_notes_only")) {
                searchView.setQueryHint(getString(R.string.search_notes));
            } else {
                searchView.setQueryHint(getString(R.string.search_people_notes_and_course));
            }
            searchView.setOnQueryTextListener(this);
        }
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mUserAdapter = new UserSearchAdapter(this, users);
        mNotesAdapter = new NotesSearchAdapter(this, notes);
        mCourseAdapter = new CourseSearchMainAdapter(this, courses);

        recyclerView.setAdapter(mUserAdapter);
        // Hides the keyboard on any touch of the list; returning false leaves the touch to the
        // RecyclerView for scrolling and taps.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtil.hideKeyboard(SearchActivity.this);
                return false;
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        callSearchApi(query);
        return true;
    }

    private void callSearchApi(String query) {
        ApiRequester.getInstance().search(this, query, this);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change, including clearing the text, sends a request with no delay or
        // cancellation; each response then replaces all three lists.
        callSearchApi(newText);
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        users.clear();
        notes.clear();
        courses.clear();
        // Assumes the search call delivers a SearchResponse; addAll needs the people, notes and
        // course lists to be non-null.
        SearchResponse response = (SearchResponse) object;
        searchData = response.getData();
        users.addAll(searchData.getPeople());
        notes.addAll(searchData.getNotes());
        courses.addAll(searchData.getCourse());
        mUserAdapter.notifyDataSetChanged();
        mNotesAdapter.notifyDataSetChanged();
        mCourseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String msg) {
        // Emptying all three lists on failure keeps every tab from showing results of an earlier
        // query.
        users.clear();
        notes.clear();
        courses.clear();
        mUserAdapter.notifyDataSetChanged();
        mNotesAdapter.notifyDataSetChanged();
        mCourseAdapter.notifyDataSetChanged();
    }
}
