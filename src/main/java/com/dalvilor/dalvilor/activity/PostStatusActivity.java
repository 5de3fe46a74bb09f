package com.dalvilor.dalvilor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.constant.ContextScope;
import com.dalvilor.dalvilor.constant.IntentConstant;
import com.dalvilor.dalvilor.fragment.status_fragments.FragmentSharePhotoVideo;

/**
 * Hosts the post composer. It keeps the chosen audience scope and, for the courses scope, the
 * chosen course, which the fragment reads when posting. Pickers are started by the fragment
 * through this activity, so their results are handed on to it.
 */
public class PostStatusActivity extends BaseActivity {

    private static final int REQ_SELECT_COURSE = 104;

    public String mContextScope = ContextScope.FRIENDS;
    public String courseId;
    private TextView scopeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scopeView = findViewById(R.id.context_scope);
        scopeView.setText(mContextScope);
        scopeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseScope();
            }
        });
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString(IntentConstant.ACTION, getIntent().getAction());
            bundle.putString(IntentConstant.ID, getIntent().getStringExtra(IntentConstant.ID));
            Fragment fragment = new FragmentSharePhotoVideo();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
    }

    private void chooseScope() {
        final String[] scopes = getResources().getStringArray(R.array.home_scopes);
        new AlertDialog.Builder(this).setItems(scopes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContextScope = scopes[which];
                scopeView.setText(mContextScope);
                if (ContextScope.COURSES.equals(mContextScope)) {
                    Intent intent = new Intent(PostStatusActivity.this, SelectCourseActivity.class);
                    intent.putExtra(IntentConstant.COURSE_ID, courseId);
                    startActivityForResult(intent, REQ_SELECT_COURSE);
                } else {
                    courseId = null;
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SELECT_COURSE) {
            if (resultCode == RESULT_OK && data != null) {
                courseId = data.getStringExtra(IntentConstant.COURSE_ID);
                scopeView.setText(mContextScope + ": " + data.getStringExtra(IntentConstant.COURSE_NAME));
            }
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
