/*
 * Hands file downloads to the system DownloadManager, and opens the app's website in a browser,
 * showing a toast when no browser can handle the link.
 */
package com.dalvilor.dalvilor.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;

public class DownloadUtil {

    public static void downloadFileUsingDownloadManager(String url, Context context, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The title is both the notification title and the file name inside the public Downloads
        // directory.
        request.setTitle(title);
        request.setDescription("Timpli downloading file");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);

        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // If the download service is not available, the request is dropped without any message.
        if (manager != null) {
            manager.enqueue(request);
        }
    }

    public static void launchTimpliWebsite(Context context) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.campus-app.example"));
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app can open the web link.
            Toast.makeText(context, R.string.no_browser_found, Toast.LENGTH_SHORT).show();
        }
    }
}
