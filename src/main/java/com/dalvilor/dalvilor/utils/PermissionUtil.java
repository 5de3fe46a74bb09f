/*
 * Wraps Android runtime permission checks and requests for location, storage, camera and phone
 * calls. Each request method casts its Context to Activity, so it must be called with an Activity.
 * The result comes back to that Activity's onRequestPermissionsResult under the matching request
 * code constant.
 */
package com.dalvilor.dalvilor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * The request codes let onRequestPermissionsResult tell apart which prompt was answered: 2 for
     * storage, 100 for camera, 1 for location and 4 for calls.
     */
    public static final int REQUEST_CODE_EXTERNAL_STORAGE = 2;
    public static final int CAMERA_REQUEST_CODE = 100;
    public static final int LOCATION_REQUEST_CODE = 1;

    public static boolean isLocationPermissionGranted(Context context) {
        // Only fine location is checked, even though the request also asks for coarse.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Context context) {
        ActivityCompat.requestPermissions(
                (Activity) context,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_REQUEST_CODE
        );
    }

    public static boolean isExternalStoragePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestExternalStoragePermission(Context context) {
        // The storage request also asks for the camera, so one prompt covers picture capture and
        // saving.
        ActivityCompat.requestPermissions(
                (Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                REQUEST_CODE_EXTERNAL_STORAGE
        );
    }

    public static boolean checkCameraPermission(Context context) {
        // Returns true only when the camera is granted. The companion request also asks for
        // storage.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Context context) {
        ActivityCompat.requestPermissions(
                (Activity) context,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                CAMERA_REQUEST_CODE
        );
    }

    public static final int CALL_REQUEST_CODE = 4;

    public static boolean checkCallPermission(Context context) {
        // Returns true only when direct dialing is granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCallPermission(Context context) {
        ActivityCompat.requestPermissions(
                (Activity) context,
                new String[]{Manifest.permission.CALL_PHONE},
                CALL_REQUEST_CODE
        );
    }
}
