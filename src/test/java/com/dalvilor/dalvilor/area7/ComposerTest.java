package com.dalvilor.dalvilor.area7;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.PostStatusActivity;
import com.dalvilor.dalvilor.service.MyIntentService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComposerTest extends Area7Case {

    private PostStatusActivity compose() {
        return Robolectric.buildActivity(PostStatusActivity.class).setup().get();
    }

    /** Runs the upload the composer handed to MyIntentService, as the platform would. */
    private void runService(PostStatusActivity composer) {
        Intent started = shadowOf(composer).getNextStartedService();
        Robolectric.buildIntentService(MyIntentService.class, started).handleIntent();
    }

    @Test
    public void textStatusIsPostedAndEmptyOneRefused() {
        PostStatusActivity composer = compose();
        shadowOf(composer).clickMenuItem(R.id.action_post);
        assertEquals(composer.getString(R.string.please_write_something), ShadowToast.getTextOfLatestToast());
        ((EditText) composer.findViewById(R.id.edt_status)).setText("exam tomorrow");
        shadowOf(composer).clickMenuItem(R.id.action_post);
        assertTrue(composer.isFinishing());
        runService(composer);
        JsonObject feed = backend.table("feeds").rows().get(0);
        assertEquals("exam tomorrow", feed.getAsJsonObject("actionObject").get("body").getAsString());
        assertEquals("friends", feed.get("contextScope").getAsString());
    }

    @Test
    public void photoStatusUploadsTheFile() throws Exception {
        File photo = new File(app.getCacheDir(), "board.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        PostStatusActivity composer = compose();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        composer.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .onActivityResult(233, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        shadowOf(composer).clickMenuItem(R.id.action_post);
        runService(composer);
        JsonObject status = backend.table("feeds").rows().get(0).getAsJsonObject("actionObject");
        assertEquals("image", status.get("statusType").getAsString());
        assertTrue(status.getAsJsonObject("file").get("original").getAsString().endsWith(".jpg"));
    }

    @Test
    public void coursesScopeNeedsACourse() {
        PostStatusActivity composer = compose();
        composer.mContextScope = "courses";
        ((EditText) composer.findViewById(R.id.edt_status)).setText("hi class");
        shadowOf(composer).clickMenuItem(R.id.action_post);
        assertEquals(composer.getString(R.string.please_select_a_course), ShadowToast.getTextOfLatestToast());
    }
}
