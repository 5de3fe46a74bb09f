/*
 * Drives `MyCameraActivity` under Robolectric. With the camera permission granted and a limit of
 * two images, a third capture is refused with a toast. "Done" returns the captured images as a
 * parcelable list, and the video button starts a capture intent. Without the permission, the
 * preview stays hidden until `onRequestPermissionsResult` reports a grant, and a denial shows the
 * explanation view.
 */
package com.dalvilor.dalvilor.projects;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.camera.Image;
import com.dalvilor.dalvilor.camera.MyCameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends AppTestCase {

    @Test
    public void takeTwoPhotosThenTheLimitStopsAThird() {
        // The permission is granted before the activity is built, so `setup()` shows the preview
        // straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Images are named from the "name" extra plus a 1-based index, so with "Lecture" the
        // second capture is "Lecture_2.jpg".
        Intent intent = new Intent().putExtra(MyCameraActivity.INTENT_EXTRA_IMAGES_ALLOWED, 2).putExtra("name", "Lecture");
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.cameraView).getVisibility());
        View capture = camera.findViewById(R.id.capture);
        capture.performClick();
        capture.performClick();
        // The third press goes over the limit of 2 and only produces the toast.
        capture.performClick();
        assertEquals("you can't upload more than 2 photos", ShadowToast.getTextOfLatestToast());

        camera.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        ArrayList<Image> images = shadowOf(camera).getResultIntent().getParcelableArrayListExtra(MyCameraActivity.INTENT_EXTRA_IMAGES);
        assertEquals(2, images.size());
        assertEquals("Lecture_2.jpg", images.get(1).name);
        // A non-empty file shows the capture was actually written to disk, not just listed.
        assertTrue(new File(images.get(1).path).length() > 0);
        // Registering a handler makes the package manager report an app for
        // `ACTION_VIDEO_CAPTURE`, so the intent has somewhere to go.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                ShadowResolveInfo.newResolveInfo("Camera", "com.android.camera", "com.android.camera.VideoCamera"));
        camera.findViewById(R.id.record_video).performClick();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(camera).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutPermissionTheCameraAsksAndExplains() {
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class).setup().get();
        assertEquals(View.GONE, camera.findViewById(R.id.cameraView).getVisibility());
        // -1 and 0 are the platform's `PERMISSION_DENIED` and `PERMISSION_GRANTED` values.
        camera.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(View.VISIBLE, camera.findViewById(R.id.no_permission).getVisibility());
        camera.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(View.VISIBLE, camera.findViewById(R.id.cameraView).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.no_permission).getVisibility());
    }
}
