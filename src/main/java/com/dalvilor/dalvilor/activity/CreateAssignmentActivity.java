package com.dalvilor.dalvilor.activity;

import android.os.Bundle;

import com.dalvilor.dalvilor.enums.EventType;

/**
 * Creates or edits an assignment: the event editor in its assignment form (one due moment). With
 * "classScheduleId" the new assignment is linked to that class.
 */
public class CreateAssignmentActivity extends CreateEventActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", EventType.ASSIGNMENT.getLabel());
        super.onCreate(savedInstanceState);
    }
}
