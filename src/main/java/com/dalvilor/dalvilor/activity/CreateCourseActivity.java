/*
 * Lets the user create a course for the institution in their first academic record. It can
 * pre-fill the name from the launching intent and turns the tag field into '#'-separated tags as
 * the user types. The save menu item validates the form and sends it through ApiRequester. A
 * missing course code is not an error: a dialog lets the user skip it and submit anyway, or go
 * back to the code field. On success it records that a course was added, posts profile and course
 * events, returns RESULT_OK and closes; on failure it hides the loading indicator and shows the
 * error.
 */
package com.dalvilor.dalvilor.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.event.EventCourseAdded;
import com.dalvilor.dalvilor.event.EventUserProfileUpdated;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateCourseActivity extends BaseActivity implements ResponseListener {

    private EditText edtCourseName;
    private EditText edtCourseCode;
    private EditText edtCourseTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_course);
        setToolbar();

        edtCourseName = findViewById(R.id.edt_course_name);
        edtCourseCode = findViewById(R.id.edt_course_code);
        edtCourseTags = findViewById(R.id.tags);

        // The optional "name" extra pre-fills the course name with the cursor at its end; a null
        // or empty extra leaves the field blank.
        String name=getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)){
            edtCourseName.setText(name);
            edtCourseName.setSelection(name.length());
        }

        edtCourseTags.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty tag field gets a leading '#' when it gains focus so the first tag is
                // marked, and the cursor goes after it at index 1.
                if (hasFocus && ViewUtil.isEmpty(edtCourseTags)) {
                    edtCourseTags.setText("#");
                    edtCourseTags.setSelection(1);
                }
            }
        });

        // A typed space starts a new tag: spaces are turned into '#'
        edtCourseTags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only when the last character is a space, but then every space in the text
                // becomes '#', so "#math algebra " turns into "#math#algebra#".
                if (s.length() > 0 && s.charAt(s.length() - 1) == ' ') {
                    // setText fires onTextChanged again, so the watcher is detached around it;
                    // without this the handler would re-enter itself on its own edit.
                    edtCourseTags.removeTextChangedListener(this);
                    String result = s.toString();
                    edtCourseTags.setText(result.replace(" ", "#"));
                    edtCourseTags.addTextChangedListener(this);
                    // Each space maps to exactly one '#', so the length is unchanged and
                    // s.length() puts the cursor at the end of the new text.
                    edtCourseTags.setSelection(s.length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The close icon replaces the back arrow, and tapping it finishes the screen without
        // saving.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                addCourse();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An empty name stops with a toast. An empty code opens the skip dialog. Otherwise the request
     * goes out at once with the institution id of the user's first academic record.
     */
    private void addCourse() {
        if (ViewUtil.isEmpty(edtCourseName)) {
            Toast.makeText(this, R.string.please_enter_course_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (ViewUtil.isEmpty(edtCourseCode)) {
            showDialog();
        } else {
            showLoading();
            AcademicInfo academicInfo = MySharedPreference.getInstance(this).getUser(null).getFirstAcadmic();
            ApiRequester.getInstance().addCourse(this, academicInfo.getInstitution().getId(), getRequestParams(), this);
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_course_code);
        builder.setMessage(R.string.add_course_body);
        // The positive "skip" button submits the course without a code by the same request path as
        // addCourse. The negative button only moves focus back to the code field.
        builder.setPositiveButton(R.string.skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                showLoading();
                AcademicInfo userAcademic = MySharedPreference.getInstance(CreateCourseActivity.this).getUser(null).getFirstAcadmic();
                ApiRequester.getInstance().addCourse(CreateCourseActivity.this, userAcademic.getInstitution().getId(), getRequestParams(), CreateCourseActivity.this);
            }
        });

        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                edtCourseCode.requestFocus();
            }
        });
        builder.create().show();
    }

    /**
     * Tags are sent comma-separated, so "#math#algebra" becomes ",math,algebra". Name and code are
     * sent exactly as typed, without trimming.
     */
    private Map<String, String> getRequestParams() {
        Map<String, String> map = new HashMap<>();
        map.put("courseName", edtCourseName.getText().toString());
        map.put("courseCode", edtCourseCode.getText().toString());
        map.put("tags", edtCourseTags.getText().toString().replace("#", ","));
        return map;
    }

    /**
     * Sets the course-added flag in preferences, then notifies subscribers of a profile change and
     * of the new course before returning RESULT_OK to the caller.
     */
    @Override
    public void onSuccess(Object response) {
        MySharedPreference.getInstance(CreateCourseActivity.this).setCourseAdded(true);
        EventBus.getDefault().post(new EventUserProfileUpdated());
        hideLoading();
        EventBus.getDefault().post(new EventCourseAdded());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(String error) {
        hideLoading();
        Toast.makeText(CreateCourseActivity.this, error, Toast.LENGTH_SHORT).show();
    }
}
