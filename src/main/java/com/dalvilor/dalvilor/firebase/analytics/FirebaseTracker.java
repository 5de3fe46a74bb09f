/*
 * Sends a Firebase Analytics event together with a common set of context fields. Each call builds
 * a Bundle with the current date, device, OS release, the stored user id and a running trace
 * number. It then copies any caller-supplied pairs into the same bundle before logging it under
 * the given event name. The two-argument overload logs with no extra pairs.
 */
package com.dalvilor.dalvilor.firebase.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseTracker {
    /**
     * Read once when the class loads, so every event from one process carries the same device and
     * OS strings.
     */
    private static String DEVICE = Build.MANUFACTURER + " " + Build.MODEL;
    private static String OS = Build.VERSION.RELEASE;
    /**
     * Process-wide counter that starts at zero with each new process, so the first event logged
     * gets trace id 1.
     */
    private static int traceId = 0;

    public static void logEvent(Context mContext, String eventName, HashMap<String, String> map) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        String currentUser = MySharedPreference.getInstance(mContext).getUserId("");
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsCutomParams.TIMESTAMP, DateUtil.getCurrentDate());
        bundle.putString(FirebaseAnalyticsCutomParams.DEVICE, DEVICE);
        bundle.putString(FirebaseAnalyticsCutomParams.OS, OS);
        bundle.putString(FirebaseAnalyticsCutomParams.USER, currentUser);
        // Pre-increment: the counter moves first, so calls number the events 1, 2, 3 and so on.
        bundle.putInt(FirebaseAnalyticsCutomParams.TRACE_ID, ++traceId);

        // Caller pairs go in after the fixed fields, so a caller key equal to one of them, such as
        // "user", overwrites that field; a null map adds nothing.
        if (map != null) {
            for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                bundle.putString(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void logEvent(Context mContext, String eventName) {
        logEvent(mContext, eventName, null);
    }
}
