package com.dalvilor.dalvilor.custom_ui;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker of the event editor: the platform dialog, which hands the listener the hour of
 * day (0-23) and the minute.
 */
public class MyCustomTimePickerDialog extends TimePickerDialog {

    public MyCustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
