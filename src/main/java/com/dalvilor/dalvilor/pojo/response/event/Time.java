/*
 * Holds an event's start and end instants for Android parceling and renders each as twelve-hour
 * clock text. Start travels as an epoch-millisecond long, while end travels as a serialized Date,
 * so end may be null. When end is null, getEnd returns empty text.
 */
package com.dalvilor.dalvilor.pojo.response.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Time implements Parcelable {

    private java.util.Date start;
    private java.util.Date end;

    /**
     * Reads start as a long and then end as a serializable, matching the order in writeToParcel.
     */
    protected Time(Parcel in) {
        this.start = new java.util.Date(in.readLong());
        this.end = (java.util.Date) in.readSerializable();
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Start must be non-null, while end may be null because writeSerializable accepts null.
        dest.writeLong(start.getTime());
        dest.writeSerializable(end);
    }

    /**
     * Twelve-hour time with an AM/PM marker, formatted in the device time zone, as getEnd is.
     */
    public String getStart() {
        DateFormat sdf = new SimpleDateFormat("hh:mm a");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(start);
    }

    public String getEnd() {

        // A missing end yields empty text rather than an exception from format.
        if (end == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        return sdf.format(end);
    }

}
