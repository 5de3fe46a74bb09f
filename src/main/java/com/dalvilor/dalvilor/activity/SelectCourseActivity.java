/*
 * Lets the user pick one course from the institution of their first academic record and returns it
 * to the caller as an activity result. onCreate builds the list and starts a course-list request,
 * and onSuccess or onFailure refill the shared courseList that the adapter draws from. A tap in
 * onItemClick reads the course at that position and finishes with its id and name. An incoming
 * course_id extra marks the matching course as selected. The empty view opens
 * SearchCourseActivity, and any RESULT_OK coming back repeats the same request.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.SelectCourseAdapter;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.course.Course;
import com.dalvilor.dalvilor.pojo.response.course.ResponseSubscribedCourseList;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.KeyboardUtil;
import com.dalvilor.dalvilor.utils.ValidationUtil;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectCourseActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        ResponseListener {
    /**
     * Request code for SearchCourseActivity; onActivityResult never checks it, so any OK result
     * triggers a reload.
     */
    private static final int REQ_ADD_COURSE = 1;
    private SelectCourseAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so it is always changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<Course> courseList = new ArrayList<>();
    private RecyclerView recyclerView;
    private String institutionId;
    /**
     * Holds the course id until finishAndSetResult; it also carries the preselection read from the
     * launching intent.
     */
    private String courseId = "";
    private String courseName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_course);
        initToolBar();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectCourseAdapter(this, courseList, this);
        recyclerView.setAdapter(mAdapter);

        User user = MySharedPreference.getInstance(this).getUser(null);
        AcademicInfo academicInfo = user.getFirstAcadmic();
        // The request starts only when the user has a first academic record with an institution;
        // otherwise no loading indicator is shown and the list stays empty.
        if (user.getFirstAcadmic() != null
                && academicInfo.getInstitution() != null) {
            institutionId = academicInfo.getInstitution().getId();
            showLoading();
            ApiRequester.getInstance().getCourseList(this, institutionId, this);
        }
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                KeyboardUtil.hideKeyboard(SelectCourseActivity.this);
                // Returning false lets the RecyclerView still handle the touch for scrolling and
                // taps after the keyboard is hidden.
                return false;
            }
        });
        findViewById(R.id.no_courses_empty_view).setOnClickListener(this);
        // Preselected course id; onSuccess uses it to mark the matching course as selected.
        if (getIntent().hasExtra("course_id")) {
            courseId = getIntent().getStringExtra("course_id");
        }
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

    private void finishAndSetResult() {
        Intent intent = new Intent();
        // Both extras are always put, and they hold the values copied from the tapped course in
        // onItemClick.
        intent.putExtra("course_id", courseId);
        intent.putExtra("course_name", courseName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSuccess(Object response) {
        hideLoading();
        // Cleared first so a reload after onActivityResult replaces the old courses instead of
        // appending to them.
        courseList.clear();
        ResponseSubscribedCourseList courseListResponse = (ResponseSubscribedCourseList) response;
        // Emptiness is judged on getData, while the items added come from getCourseList.
        if (!ValidationUtil.isEmptyOrNull(courseListResponse.getData())) {
            courseList.addAll(courseListResponse.getCourseList());
            // indexOf matches through Course.equals against a Course built from the id alone; a
            // result of -1 leaves every course unselected.
            int index = courseList.indexOf(new Course(courseId));
            if (index > -1) {
                Course selectedCourse = courseList.get(index);
                selectedCourse.setSelected(true);
            }
            ViewUtil.hideView(findViewById(R.id.no_courses_empty_view));
        } else {
            ViewUtil.showView(findViewById(R.id.no_courses_empty_view));
        }
        // Sorting happens after the selection is marked, so the selected flag moves with its
        // object. The order is descending by name, so "Physics" comes before "Algebra".
        Collections.sort(courseList, new Comparator<Course>() {
            @Override
            public int compare(Course o1, Course o2) {
                return o2.getCourseName().compareTo(o1.getCourseName());
            }
        });
        // Positions on screen now follow the sorted order, which onItemClick relies on to index
        // courseList.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String errMessage) {
        hideLoading();
        courseList.clear();
        mAdapter.notifyDataSetChanged();
        ViewUtil.showView(findViewById(R.id.no_courses_empty_view));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.no_courses_empty_view) {
            startActivityForResult(new Intent(this, SearchCourseActivity.class), REQ_ADD_COURSE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            User user = MySharedPreference.getInstance(this).getUser(null);
            AcademicInfo academicInfo = user.getFirstAcadmic();
            if (user.getFirstAcadmic() != null
                    && academicInfo.getInstitution() != null) {
                institutionId = academicInfo.getInstitution().getId();
                showLoading();
                ApiRequester.getInstance().getCourseList(this, institutionId, this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the same sorted list the adapter renders, so it resolves to the course
        // that was tapped.
        Course course = courseList.get(position);
        courseId = course.get_id();
        courseName = course.getCourseName();
        finishAndSetResult();
    }
}
