/*
 * Lists the courses of the user's first academic institution so that one can be chosen for a chat,
 * and announces the choice on the default EventBus instead of returning a result. onCreate starts
 * the course-list request when an institution is known; when none is known, it shows a dialog that
 * leads to EditProfileActivity. The response callbacks refill the shared courseList that the
 * adapter displays, in the order the response delivers it. Tapping a course wraps its id and name
 * in a TimpliObject of type "course", posts it in an EventTimpliObjectClick and closes the screen.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.recycler_adapter.SelectCourseAdapter;
import com.dalvilor.dalvilor.custom_ui.dialogs.DialogHelper;
import com.dalvilor.dalvilor.event.EventTimpliObjectClick;
import com.dalvilor.dalvilor.listener.OnItemClickListener;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.TimpliObject;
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

import org.greenrobot.eventbus.EventBus;

public class SelectCourseForChatActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        View.OnClickListener, OnItemClickListener, ResponseListener {
    /**
     * Request code for SearchCourseActivity; onActivityResult does not check it, so any OK result
     * reloads.
     */
    private static final int REQ_ADD_COURSE = 1;
    private RecyclerView recyclerView;
    private String institutionId;
    /**
     * Shared by reference with the adapter, so every update clears and refills this instance and
     * then notifies the adapter.
     */
    private ArrayList<Course> courseList = new ArrayList<>();

    private SelectCourseAdapter mAdapter;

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
        // Without an institution, no request is made and the list stays empty behind the dialog.
        if (user.getFirstAcadmic() != null
                && academicInfo.getInstitution() != null) {
            institutionId = academicInfo.getInstitution().getId();
            showLoading();
            ApiRequester.getInstance().getCourseList(this, institutionId, this);
        } else {
            DialogHelper.showActionDialogWithTilteAndBody(this,
                    R.string.no_institution, R.string.please_update_institution_then_add_courses,
                    R.string.add_new_institute, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Started with startActivity, not for a result, so returning from the
                            // profile screen does not rerun the course request here.
                            startActivity(new Intent(SelectCourseForChatActivity.this, EditProfileActivity.class));
                        }
                    });
        }
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                KeyboardUtil.hideKeyboard(SelectCourseForChatActivity.this);
                // Returning false keeps normal scrolling and item taps working after the keyboard
                // is hidden.
                return false;
            }
        });
        findViewById(R.id.no_courses_empty_view).setOnClickListener(this);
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

    /**
     * Both query callbacks return true without filtering, so the typed text is consumed and the
     * list stays as loaded.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    @Override
    public void onSuccess(Object response) {
        hideLoading();
        // Cleared first so a reload replaces the previous courses rather than adding to them.
        courseList.clear();
        ResponseSubscribedCourseList courseListResponse = (ResponseSubscribedCourseList) response;
        // Emptiness is tested on getData, while the items added come from getCourseList; no
        // sorting is applied afterwards.
        if (!ValidationUtil.isEmptyOrNull(courseListResponse.getData())) {
            courseList.addAll(courseListResponse.getCourseList());
            // Requests that the options menu be rebuilt now that courses exist.
            invalidateOptionsMenu();
            ViewUtil.hideView(findViewById(R.id.no_courses_empty_view));
        } else {
            ViewUtil.showView(findViewById(R.id.no_courses_empty_view));
        }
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
        // Any OK result repeats the guarded request from onCreate. Unlike onCreate, a missing
        // institution shows no dialog here.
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
        TimpliObject timpliObject = new TimpliObject();
        // position indexes courseList, which is the list the adapter renders, so it resolves to
        // the tapped course.
        Course course = courseList.get(position);
        timpliObject.setObjectId(course.get_id());
        timpliObject.setObjectName(course.getCourseName());
        // Tagged with the fixed type "course" alongside the id and name copied from the course.
        timpliObject.setObjectType("course");

        EventTimpliObjectClick timpliObjectClick = new EventTimpliObjectClick();
        timpliObjectClick.setTimpliObject(timpliObject);
        EventBus.getDefault().post(timpliObjectClick);

        // Finishes without calling setResult, so a caller that used startActivityForResult
        // receives RESULT_CANCELED; the choice reaches others only through the posted event.
        finish();
    }
}
