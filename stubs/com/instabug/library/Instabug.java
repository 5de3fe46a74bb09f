// Stand-in for the Instabug SDK: its feedback prompt is reduced to a log line.
package com.instabug.library;

import android.util.Log;

public class Instabug {
    private static final String TAG = "Instabug";

    public static void setShakingThreshold(int threshold) {
        Log.d(TAG, "shaking threshold " + threshold);
    }

    public static void showIntroMessage() {
        Log.d(TAG, "intro message");
    }

    public static void invoke() {
        Log.d(TAG, "invoked");
    }
}
