/*
 * Holds helpers for file names, extensions, MIME types, byte sizes and content URIs, plus a
 * background delete of the app's "Notes" external files folder. The extension is the text after
 * the last dot, and the MIME lookup and the image and video checks all build on it.
 */
package com.dalvilor.dalvilor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;
import java.text.DecimalFormat;

import rx.Observable;
import rx.functions.Action1;
import rx.observers.Observers;
import rx.schedulers.Schedulers;

public class FileUtil {

    /**
     * An empty extension gives "", but an extension MimeTypeMap does not know gives null, which is
     * why the image and video checks test for null.
     */
    public static String getMimeType(String filePath) {
        String extension = getExtention(filePath);
        if (!TextUtils.isEmpty(extension))
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return "";
    }

    /**
     * For content URIs it reads the MediaStore DATA column of the first row. For file URIs it
     * returns the path. Other schemes, an empty result or any exception give null, and the cursor
     * is closed in every case.
     */
    public static String getPath(final Context context, final Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                final ContentResolver contentResolver = context.getContentResolver();
                cursor = contentResolver.query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns the text after the last slash: "a/b/c.pdf" gives "c.pdf", a string with no slash
     * comes back whole, and null or empty gives "Unknown".
     */
    public static String getFileNameFromUrl(String filePath) {
        return (!TextUtils.isEmpty(filePath)) ? filePath.substring(filePath.lastIndexOf("/") + 1) : "Unknown";
    }

    /**
     * Matches by suffix in list order with no dot required, so "report.docx" fails "doc" and
     * matches "docx".
     */
    private String getFileType(String name) {
        String[] suported_file_types = {"pdf", "doc", "docx", "dot", "dotx", "ppt", "pptx", "xls", "xlsx", "txt"};
        for (String AllowExtention : suported_file_types) {
            if (name.endsWith(AllowExtention)) {
                return AllowExtention;
            }
        }
        return "unknown";
    }

    public static boolean isImageFile(String url) {
        String mimeType = getMimeType(url);
        return (mimeType != null && mimeType.startsWith("image"));
    }

    public static boolean isVideoFile(String url) {
        String mimeType = getMimeType(url);
        return (mimeType != null && mimeType.startsWith("video"));
    }

    /**
     * Uses binary units and rounds to whole numbers with DecimalFormat's half-even rule. Example:
     * 1536 gives 1.5, which prints as "2 Kb", and 512 gives "512 B". Sizes of 1024 Mb or more
     * return "".
     */
    public static String getStringSizeLengthFile(long size) {
        DecimalFormat df = new DecimalFormat("0");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        if (size < sizeKb) {
            return df.format((float) size) + " B";
        } else if (size < sizeMb) {
            return df.format(size / sizeKb) + " Kb";
        } else if (size < sizeMb * sizeKb) {
            return df.format(size / sizeMb) + " Mb";
        }
        return "";
    }

    /**
     * Integer division truncates, so 1.9 MB of bytes gives 1.
     */
    public static long getSizeInMBs(long fileSize) {
        return (fileSize / (1024 * 1024));
    }

    /**
     * "a.tar.gz" gives "gz". A string with no dot comes back whole, because lastIndexOf returns -1
     * and the substring starts at 0.
     */
    public static String getExtention(String url) {
        return (!TextUtils.isEmpty(url)) ? url.substring(url.lastIndexOf(".") + 1) : "";
    }

    /**
     * Returns the OpenableColumns.SIZE value of the first row as a string, or "" when the query
     * gives no cursor or no row. getColumnIndexOrThrow throws if that column is absent.
     */
    public static String getFileFromUri(Context context, Uri selectedImageUri) {
        Cursor returnCursor =
                context.getContentResolver().query(selectedImageUri, null, null, null, null);
        try {
            if (returnCursor != null && returnCursor.moveToFirst()) {
                int sizeIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
                return returnCursor.getString(sizeIndex);
            }
            return "";
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
    }

    /**
     * Returns at once and deletes on the io scheduler. Only the folder's direct children are
     * deleted, and File.delete fails without an error on a non-empty subfolder or folder. Errors
     * raised in the chain are logged.
     */
    public static void clearImagesFromExternalStorage(Context context) {
        Observable.just(context)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Context>() {
                    @Override
                    public void call(Context context) {
                        File file = context.getExternalFilesDir("Notes");
                        if (file != null && file.exists()) {
                            File[] children = file.listFiles();
                            if (children != null) {
                                for (File child : children) {
                                    child.delete();
                                }
                            }
                            file.delete();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("File error", throwable.getMessage());
                    }
                });

        Observers.create(new Action1<Object>() {
            @Override
            public void call(Object o) {

            }
        }).onNext(new Object());
    }

    public static boolean isHttpsUrl(String url) {
        return URLUtil.isHttpsUrl(url);
    }


}
