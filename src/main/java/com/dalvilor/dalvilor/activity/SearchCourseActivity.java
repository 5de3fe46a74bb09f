/*
 * Searches courses within the signed-in user's institution and leads on to course detail or course
 * creation. onCreate reads the stored user; without an institution it shows an alert that opens
 * EditProfileActivity and stops setup early, leaving id null so callSearchApi does nothing. Query
 * changes and submits call searchCourse with that institution id, and each response refills
 * courseList and toggles the empty view. A successful creation (request code 6) or an
 * EventCourseAdded on the EventBus sets RESULT_OK and closes this screen.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.CourseSearchAdapter;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.event.EventCourseAdded;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.pojo.response.course.ResponseCourseList;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchCourseActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener, OnItemClickListener, ResponseListener {

    private View emptyView;
    private CourseSearchAdapter mAdapter;
    private RecyclerView recyclerView;
    private ArrayList<Course> courseList = new ArrayList<>();
    /**
     * Holds the last query text sent, not an institution; it becomes the "name" extra for
     * CreateCourseActivity.
     */
    private String institutionName;
    /**
     * Institution id from the stored profile; stays null when the user has none, which turns
     * callSearchApi into a no-op.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_course);
        initToolBar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CourseSearchAdapter(this, courseList);
        recyclerView.setAdapter(mAdapter);
        User user = MySharedPreference.getInstance(this).getUser(null);
        // Course search needs the user's institution; send the user to the profile screen if it is missing
        if (user.getFirstAcadmic() == null || user.getFirstAcadmic().getInstitution() == null) {
            DialogHelper.showAlertMessage(this, R.string.please_update_institution_first, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchCourseActivity.this, EditProfileActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // Returning here skips the touch listener, the create button, the empty view lookup
            // and the EventBus registration below; the menu and its search listener are still set
            // up later.
            return;
        } else {
            id = user.getFirstAcadmic().getInstitution().getId();
        }
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtil.hideKeyboard(SearchCourseActivity.this);
                return false;
            }
        });
        findViewById(R.id.create_course).setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view_course);
        // Registration lets onCourseUpdated receive EventCourseAdded while this screen exists;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        if (searchView != null) {
            searchView.onActionViewExpanded();
            searchView.setQueryHint(getString(R.string.search_course));
            searchView.setOnQueryTextListener(this);
            String name = getIntent().getStringExtra("name");
            // A "name" extra prefills the search; submitting it with true starts a search at once
            // instead of waiting for typing.
            if (!TextUtils.isEmpty(name)) {
                searchView.setQuery(name, true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        callSearchApi(query);
        return true;
    }

    private void callSearchApi(String query) {
        // id is null only when onCreate found no institution, so no request goes out.
        if (id == null) {
            return;
        }
        ApiRequester.getInstance().searchCourse(this, id, query, this);
        // Stored after the request is sent so the create-course screen can start from what the
        // user typed.
        this.institutionName = query;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        callSearchApi(newText);
        return true;
    }

    @Override
    public void onSuccess(Object object) {
        courseList.clear();
        ResponseCourseList course = (ResponseCourseList) object;
        if (!ValidationUtil.isEmptyOrNull((course.getData()))) {
            courseList.addAll(course.getData());
        }
        // The empty view appears whenever a response leaves no courses, and is hidden otherwise.
        if (courseList.isEmpty()) {
            ViewUtil.showView(emptyView);
        } else {
            ViewUtil.hideView(emptyView);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String msg) {
        courseList.clear();
        // Failure also shows the empty view, the same as a search with no hits.
        ViewUtil.showView(emptyView);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_course:
                Intent intent = new Intent(SearchCourseActivity.this, CreateCourseActivity.class);
                intent.putExtra("name", institutionName);
                // Request code 6 is matched in onActivityResult: RESULT_OK from course creation
                // closes this screen with RESULT_OK too.
                startActivityForResult(intent, 6);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 6 is acted on; results for code 5 from CourseDetailActivity reach only
        // the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, CourseDetailActivity.class);
        // position indexes courseList, the list the adapter was built on, so it matches the row
        // shown since the last notify.
        Course course = courseList.get(position);
        intent.setAction("subscribe_course");
        intent.putExtra("title", course.getCourseName());
        intent.putExtra("id", course.get_id());
        // Request code 5 has no case in onActivityResult, so the detail screen's result is not
        // acted on here.
        startActivityForResult(intent, 5);
        overridePendingTransition(R.anim.hundred_to_zero_x_axis, R.anim.zero_to_nhunder_x_axis);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onCourseUpdated(EventCourseAdded event) {
        setResult(RESULT_OK);
        finish();
    }
}
