/*
 * Holds an event's start and end instants and moves them across Android parcels as two
 * epoch-millisecond longs, start first and then end. The parcel constructor reads them back in
 * that same order. The formatting getters render start or end in the device's default locale, and
 * each call builds a new SimpleDateFormat.
 */
package com.dalvilor.dalvilor.pojo.response.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Date implements Parcelable {
    private java.util.Date start;
    private java.util.Date end;

    /**
     * Reads start and then end, matching the write order in writeToParcel; swapping either side
     * would exchange the two dates.
     */
    protected Date(Parcel in) {
        this.start = new java.util.Date(in.readLong());
        this.end = new java.util.Date(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both start and end must be non-null here, since getTime is called on each.
        dest.writeLong(start.getTime());
        dest.writeLong(end.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Date> CREATOR = new Creator<Date>() {
        @Override
        public Date createFromParcel(Parcel in) {
            return new Date(in);
        }

        @Override
        public Date[] newArray(int size) {
            return new Date[size];
        }
    };

    public String getStartFormatted() {
        // The pattern gives a two-digit day, the abbreviated month name in the default locale, a
        // comma and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        return sdf.format(start);
    }

    public String getMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
        return sdf.format(start);
    }

    public String getDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        return sdf.format(start);
    }

    public java.util.Date getStart() {
        return start;
    }

    public String getEndFormatted() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        return sdf.format(end);
    }
}
