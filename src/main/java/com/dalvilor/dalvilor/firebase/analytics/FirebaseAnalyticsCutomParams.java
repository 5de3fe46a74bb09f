/*
 * Fixed parameter keys that FirebaseTracker puts into every analytics event bundle; changing a
 * value renames that field in all logged events.
 */
package com.dalvilor.dalvilor.firebase.analytics;

public class FirebaseAnalyticsCutomParams {
    public static final String USER = "user";
    public static final String TIMESTAMP = "timestamp";
    public static final String DEVICE = "device";
    public static final String APP_VERSION = "app_version";
    public static final String OS = "os";
    public static final String TRACE_ID = "trace_id";
}
