/*
 * Runs uploads on the IntentService worker thread for two intent actions, "upload_notes" and
 * "upload_status". Each builds a multipart request from the intent extras and sends it
 * synchronously through LongTimeApiClient. A progress notification is shown before sending and
 * cancelled once a response or I/O error arrives. Failures then show a failed notification, and
 * success posts an EventBus event. The notificationId field is shared by both upload paths and
 * onTaskRemoved.
 */
package com.dalvilor.dalvilor.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.camera.Image;
import com.dalvilor.dalvilor.enums.NoteType;
import com.dalvilor.dalvilor.event.EventNotesUpdated;
import com.dalvilor.dalvilor.event.EventRefreshFeeds;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.executorservice.LoadListener;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNote;
import com.dalvilor.dalvilor.rest.ApiInterface;
import com.dalvilor.dalvilor.rest.LongTimeApiClient;
import com.dalvilor.dalvilor.runnable.UpdateEventRunnable;
import com.dalvilor.dalvilor.utils.FileUtil;
import com.dalvilor.dalvilor.utils.NotificationUtils;
import com.dalvilor.dalvilor.utils.RetrofitRequestBodyBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MyIntentService extends IntentService {

    private static String TAG = MyIntentService.class.getSimpleName();
    /**
     * Id of the progress notification from the most recent upload. Each upload overwrites it, and
     * onTaskRemoved reads it.
     */
    private int notificationId;

    public MyIntentService() {
        super("MyIntentService");
        // With redelivery on, if the process is killed while an intent is being handled, the
        // system restarts the service and delivers that intent again.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Dispatches on the action string. Intents with any other action are dropped without a
        // notification.
        if(intent != null && intent.getAction().equals("upload_notes")) {
            uploadNotes(intent);
        }else if(intent != null && intent.getAction().equals("upload_status")) {
            uploadStatus(intent);
        }
    }

    /**
     * Builds the status form from the contextScope, statusType and body text parts, an optional
     * coursesId part and an optional file part. It then sends the form synchronously.
     */
    private void uploadStatus(final Intent intent) {
        notificationId = NotificationUtils.showNotification(getApplicationContext(), R.string.sending_post);

        MultipartBody.Part body = null;
        // Default type when no filePath extra is given; an attached file below replaces it with
        // "image" or "video".
        RequestBody statusTypeBody = RequestBody.create(
                MediaType.parse("text/plain"),
                "text");
        if (intent.hasExtra("filePath")) {
            File file = new File(intent.getStringExtra("filePath"));
            // create RequestBody instance from file
            RequestBody requestFile = RequestBody.create(
                    MediaType.parse(FileUtil.getMimeType(file.getName())), file);

            // MultipartBody.Part is used to send also the actual file name
            body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            // The type comes from the file path. For example, a path FileUtil reports as an image
            // sends statusType "image".
            if (FileUtil.isImageFile(file.getPath())) {
                statusTypeBody = RequestBody.create(
                        MediaType.parse("text/plain"),
                        "image");
            } else if (FileUtil.isVideoFile(file.getPath())) {
                statusTypeBody = RequestBody.create(
                        MediaType.parse("text/plain"),
                        "video");
            } else {
                // A file that is neither image nor video swaps the progress notification for a
                // failed one and returns before any request is made.
                NotificationUtils.cancelNotification(getApplicationContext(), notificationId);
                NotificationUtils.showFailedNorification(getApplicationContext());
                return;
            }
        }
        String contextScope = intent.getStringExtra("contextScope");
        RequestBody bodyRequestBody = RequestBody.create(
                MediaType.parse("text/plain"),
                intent.getStringExtra("body"));

        RequestBody contextScopeRequestBody = RequestBody.create(
                MediaType.parse("text/plain"),
                contextScope);

        Map<String, RequestBody> map = new HashMap<>();
        map.put("contextScope", contextScopeRequestBody);
        map.put("statusType", statusTypeBody);
        map.put("body", bodyRequestBody);
        // coursesId is added only when the scope equals the lower-cased text of the courses string
        // resource.
        if (contextScope.equals(getString(R.string.courses).toLowerCase())) {
            map.put("coursesId", RetrofitRequestBodyBuilder.createMultipartTextBody(intent.getStringExtra("courseId")));
        }

        // body is still null here when no filePath extra was given.
        Call<ResponseBody> call = LongTimeApiClient.getClient(getApplicationContext()).
                create(ApiInterface.class).
                uploadStatus(map, body);

        try {
            // Blocks this worker thread until the response arrives. The progress notification is
            // cancelled on both outcomes before the result is reported.
            Response<ResponseBody> response = call.execute();
            NotificationUtils.cancelNotification(getApplicationContext(), notificationId);
            if (!response.isSuccessful()) {
                NotificationUtils.showFailedNorification(getApplicationContext());
            } else {
                // Only a successful response triggers a feed refresh; an unsuccessful one leaves
                // the feed as is.
                EventBus.getDefault().post(new EventRefreshFeeds());
            }
        } catch (IOException e) {
            // An I/O failure gets the same cleanup as an unsuccessful response.
            Log.d(TAG, e.getMessage());
            NotificationUtils.cancelNotification(getApplicationContext(), notificationId);
            NotificationUtils.showFailedNorification(getApplicationContext());
        }
    }

    /**
     * Reads note fields and an image list from the extras and attaches only local images. It shows
     * the progress notification just before handing the form to callUploadNoteApi.
     */
    private void uploadNotes(Intent intent) {
        ArrayList<Image> images = intent.getParcelableArrayListExtra("images");

        String titleText = intent.getStringExtra("title");
        String descriptionText = intent.getStringExtra("description");
        String tagsText = intent.getStringExtra("tags");
        String isPrivateText = intent.getStringExtra("private");
        String scheduleId = intent.getStringExtra("classScheduleId");
        String courseId = intent.getStringExtra("courseId");

        List<MultipartBody.Part> fileList = new ArrayList<>();

        // Paths that FileUtil reports as https URLs are not attached. The part name keeps the list
        // index, so for images [remote, local] the only part is picture1.
        for(int i = 0; i < images.size(); i++) {
            if(!FileUtil.isHttpsUrl(images.get(i).path)) {
                File file = new File(images.get(i).path);
                RequestBody requestFile = RequestBody.create(
                        MediaType.parse(FileUtil.getMimeType(file.getName())), file);

                MultipartBody.Part body = MultipartBody.Part.createFormData(
                        "picture" + i, file.getName(), requestFile);
                fileList.add(body);
            }
        }

        RequestBody title = RetrofitRequestBodyBuilder.createMultipartTextBody(titleText);
        RequestBody description = RetrofitRequestBodyBuilder.createMultipartTextBody(descriptionText);
        RequestBody tags = RetrofitRequestBodyBuilder.createMultipartTextBody(tagsText);
        RequestBody noteType = RetrofitRequestBodyBuilder.createMultipartTextBody(NoteType.UPLOADED.getLabel());
        RequestBody isPrivate = RetrofitRequestBodyBuilder.createMultipartTextBody(isPrivateText);

        Map<String, RequestBody> map = new HashMap<>();
        map.put("title", title);
        map.put("description", description);
        map.put("tags", tags);
        map.put("isPrivate", isPrivate);
        map.put("noteType", noteType);
        // course is sent only for a non-empty id. classScheduleId is sent for any non-null id,
        // including an empty one.
        if(!TextUtils.isEmpty(courseId)) {
            map.put("course", RetrofitRequestBodyBuilder.createMultipartTextBody(courseId));
        }
        if (scheduleId != null) {
            map.put("classScheduleId", RetrofitRequestBodyBuilder.createMultipartTextBody(scheduleId));
        }

        notificationId = NotificationUtils.showNotification(getApplicationContext(), R.string.uploading_notes);

        callUploadNoteApi(map, fileList, scheduleId);
    }

    /**
     * Sends the note upload synchronously. On success with a schedule id, the new note's id is
     * written into that cached event on the background executor. EventNotesUpdated is posted only
     * after that update runs. Without a schedule id it is posted at once.
     */
    private void callUploadNoteApi(Map<String, RequestBody> map, List<MultipartBody.Part> fileList, final String scheduleId) {
        Call<ResponseNote> call = LongTimeApiClient.getClient(getApplicationContext()).
                create(ApiInterface.class).
                uploadNotes(map, fileList);
        Log.d(TAG, "call api");
        try {
            Response<ResponseNote> response = call.execute();
            NotificationUtils.cancelNotification(getApplicationContext(), notificationId);
            if (!response.isSuccessful()) {
                NotificationUtils.showFailedNorification(getApplicationContext());
            } else {
                if (scheduleId != null) {
                    // A null assignment id makes UpdateEventRunnable write the note id, as long as
                    // the response carries one.
                    BackgroundExecutor.getInstance().execute(new UpdateEventRunnable(getApplicationContext(), new LoadListener() {
                        @Override
                        public void onLoaded() {
                            EventBus.getDefault().post(new EventNotesUpdated());
                        }
                    }, scheduleId, response.body().getData().getId(), null));
                } else {
                    EventBus.getDefault().post(new EventNotesUpdated());
                }
            }
        } catch (IOException e) {
            // An I/O failure cancels the progress notification and shows the failed one, with no
            // event posted.
            Log.d(TAG, e.getMessage());
            NotificationUtils.cancelNotification(getApplicationContext(), notificationId);
            NotificationUtils.showFailedNorification(getApplicationContext());
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the user removes the app's task, the notification whose id was stored last is
        // cancelled.
        super.onTaskRemoved(rootIntent);
        NotificationUtils.cancelNotification(getApplicationContext(), notificationId);
    }
}
