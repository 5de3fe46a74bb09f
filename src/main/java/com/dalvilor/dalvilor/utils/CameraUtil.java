/*
 * Launches a camera app to capture a photo, or a video of up to 60 seconds, into a new file in
 * app-specific external storage, and also builds file paths in the public Pictures folder. Each
 * dispatch method creates the target file first, stores it in the shared static actualFile, and
 * then passes its URI to the capture intent. Code outside these methods can read that file once
 * the capture returns, and clear() deletes it. getOutputMediaFileUri takes a separate path: it
 * only computes a location in public storage and never starts a capture.
 */
package com.dalvilor.dalvilor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtil {
    /**
     * Request codes given to startActivityForResult, so the activity's result callback can tell a
     * photo capture from a video capture.
     */
    public static final int REQUEST_TAKE_PHOTO = 9;
    public static final int REQUEST_VIDEO_CAPTURE = 10;
    private static final String IMAGE_DIRECTORY_NAME = "Timpli";
    private static final int VIDEO_LIMIT_SECONDS = 60; //seconds
    /**
     * Shared by all capture calls. Each dispatch overwrites it, so only the latest capture file is
     * tracked. It is null after a failed file creation or after clear().
     */
    public static File actualFile;

    public static void dispatchTakePictureIntent(final Activity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                actualFile = createImageFile(activity);
            } catch (IOException ex) {
                actualFile = null;
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (actualFile != null) {
                // Above API 21 a FileProvider content URI is passed instead of a file URI. The
                // authority string must match a FileProvider declared for this app, or
                // getUriForFile throws.
                Uri photoURI = Build.VERSION.SDK_INT > 21 ? FileProvider.getUriForFile(activity,
                        "com.timpli.android.app.provider", actualFile) : Uri.fromFile(actualFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoURI);
                activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    public static void dispatchTakeVideoIntent(final Activity activity) {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the video should go
            try {
                actualFile = createVideoFile(activity);
            } catch (IOException ex) {
                actualFile = null;
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (actualFile != null) {
                Uri videoURI = Build.VERSION.SDK_INT > 21 ? FileProvider.getUriForFile(activity, "com.timpli.android.app.provider",
                        actualFile) : Uri.fromFile(actualFile);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        videoURI);
                // Caps the recording at VIDEO_LIMIT_SECONDS, which is 60 seconds.
                takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_LIMIT_SECONDS);
                activity.startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
            }
        }
    }

    /**
     * createTempFile puts random digits between the prefix and the suffix, so two calls in the
     * same second still get separate files. The file is created empty on disk, and videos also go
     * into the app's Pictures directory. If getExternalFilesDir returns null, createTempFile falls
     * back to the system temp directory.
     */
    private static File createVideoFile(Activity activity) throws IOException {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "video" + timeStamp;
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".mp4",         /* suffix */
                activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );
        return image;
    }

    private static File createImageFile(Activity activity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "image" + timeStamp;
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );
        return image;
    }

    /**
     * Deletes the tracked capture file and forgets it. Calling it when no file is tracked does
     * nothing.
     */
    public static void clear() {
        if (actualFile != null) {
            actualFile.delete();
            actualFile = null;
        }
    }

    /**
     * Creating file uri to store image/video
     */
    public static Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        // Wraps the path in a plain file URI, or returns null when no path could be built.
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the folder is missing and cannot be created, and
            // getOutputMediaFileUri passes that on as a null Uri.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        // Type 1 gives IMG_<timestamp>.jpg and type 3 gives VID_<timestamp>.mp4; any other type
        // returns null. Only the path is built and nothing is written to disk. Timestamps have
        // one-second resolution, so two calls in the same second return the same path.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == 3) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }
}
