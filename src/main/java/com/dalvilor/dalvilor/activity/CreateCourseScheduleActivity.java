package com.dalvilor.dalvilor.activity;

import android.os.Bundle;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.enums.EventType;

/**
 * Creates or edits a class schedule: the event editor in its class form (class theme, class name,
 * repeat days), for callers that name no type.
 */
public class CreateCourseScheduleActivity extends CreateEventActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", EventType.CLASS.getLabel());
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getString(R.string.add_a_class));
        }
        super.onCreate(savedInstanceState);
    }
}
