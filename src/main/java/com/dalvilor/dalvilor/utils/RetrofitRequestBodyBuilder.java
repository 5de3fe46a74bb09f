/*
 * Builds OkHttp request parts for Retrofit multipart uploads: a file part sent under the form
 * field "picture", and plain-text parts built from a string or from a TextView's current text.
 */
package com.dalvilor.dalvilor.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RetrofitRequestBodyBuilder {

    public static MultipartBody.Part createMultipartFileBody(String filePath) {
        // A null or empty path yields null, so callers get no file part instead of one pointing at
        // a nonexistent file.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        // The media type is looked up from the file name, and the file's bytes are streamed as the
        // part body.
        RequestBody requestFile = RequestBody.create(MediaType.parse(FileUtil.getMimeType(file.getName())), file);
        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
    }

    public static RequestBody createMultipartTextBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public static RequestBody createMultipartTextBody(TextView textView) {
        // Reads the text at call time, so the part holds whatever the view shows when this method
        // runs.
        return RequestBody.create(MediaType.parse("text/plain"), textView.getText().toString());
    }
}
