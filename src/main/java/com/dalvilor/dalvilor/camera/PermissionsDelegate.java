/*
 * Checks and requests the camera permission for one activity and interprets the permission result.
 * handlePermissionResult returns true only for this delegate's request code with CAMERA granted,
 * hiding the no_permission view; any other outcome returns false.
 */
package com.dalvilor.dalvilor.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dalvilor.dalvilor.R;

class PermissionsDelegate {
    /**
     * Fixed request code that ties results back to this delegate's own request.
     */
    private static final int REQUEST_CODE = 10;
    private final Activity activity;

    PermissionsDelegate(Activity activity) {
        this.activity = activity;
    }

    boolean hasCameraPermission() {
        int permissionCheckResult = ContextCompat.checkSelfPermission(
                activity, Manifest.permission.CAMERA
        );
        return permissionCheckResult == PackageManager.PERMISSION_GRANTED;
    }

    void requestCameraPermission() {
        ActivityCompat.requestPermissions(
                activity,
                new String[] {Manifest.permission.CAMERA},
                REQUEST_CODE
        );
    }

    boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // An empty result array, which occurs when the request is interrupted, counts as not
        // granted.
        if (grantResults.length < 1) {
            return false;
        }
        // Only the first entry is examined because the request asks for the camera permission
        // alone.
        if (!permissions[0].equals(Manifest.permission.CAMERA)) {
            return false;
        }
        final View view = activity.findViewById(R.id.no_permission);
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            view.setVisibility(View.GONE);
            return true;
        } else {
            // A denial asks again at once, unless the system will no longer ask the user, and shows
            // the activity's no_permission view. That view must exist in the layout, or
            // setVisibility throws NullPointerException.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, Manifest.permission.CAMERA)) {
                requestCameraPermission();
            }
            view.setVisibility(View.VISIBLE);
            return false;
        }
    }
}
