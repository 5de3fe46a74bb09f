/*
 * Drives the post composer end to end from Home's header. Each test taps a header control, builds
 * PostStatusActivity from the intent that tap started, fills it in and presses the post menu item.
 * For uploads, the service intent the composer started is run by hand through MyIntentService. The
 * test then waits for Home's list to hold one feed row and checks the stored backend row. The
 * shared-note case skips the upload step, and the courses case stops at validation.
 */
package com.dalvilor.dalvilor.feed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.PostStatusActivity;
import com.dalvilor.dalvilor.activity.SelectNotesActivity;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.service.MyIntentService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting from Home's header; what is posted comes back in the feed. */
public class ComposerTest extends FeedCase {

    /** Opens Home, taps {@code view} on its header and opens the composer that starts. */
    private PostStatusActivity compose(int view) {
        openHome();
        // Waits for the header and cards with no feed rows, so that row 0 is bound before it is
        // clicked.
        waitForRows(0);
        row(0).findViewById(view).performClick();
        // The click only records the started intent; building an activity from that intent is what
        // runs the composer.
        return Robolectric.buildActivity(PostStatusActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Runs the upload the composer handed to MyIntentService, as the platform would. */
    private void upload(PostStatusActivity composer) {
        // Takes the service intent recorded when posting, so this must follow a post click that
        // the composer accepted.
        Intent started = shadowOf(composer).getNextStartedService();
        Robolectric.buildIntentService(MyIntentService.class, started).handleIntent();
    }

    @Test
    public void textStatusComesBackInTheFeed() {
        PostStatusActivity composer = compose(R.id.whats_going);
        shadowOf(composer).clickMenuItem(R.id.action_post);
        // An empty status is refused with a toast, and the composer stays open for a second try.
        assertEquals(composer.getString(R.string.please_write_something), ShadowToast.getTextOfLatestToast());
        ((EditText) composer.findViewById(R.id.edt_status)).setText("exam tomorrow");
        shadowOf(composer).clickMenuItem(R.id.action_post);
        // Finishing shows the post was accepted and handed off; nothing reaches the backend until
        // upload runs.
        assertTrue(composer.isFinishing());
        upload(composer);
        waitForRows(1);
        // Position 6 is the first feed row, after the header and the five cards.
        assertEquals("exam tomorrow", text(row(6), R.id.status_desc));
        // Posts made from the header land in the friends scope.
        assertEquals("friends", backend.table("feeds").rows().get(0).get("contextScope").getAsString());
    }

    @Test
    public void photoFromTheGalleryComesBackInTheFeed() throws Exception {
        // A small .jpg file in the cache directory gives the picker result a real path to hand the
        // composer.
        File photo = new File(app.getCacheDir(), "board.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Granting both permissions up front lets the photo control open its source dialog without
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PostStatusActivity composer = compose(R.id.layout_photo);
        // The latest dialog is the photo source chooser; its gallery entry starts the picker
        // activity whose result is delivered below.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Delivers the picked path as the picker's result under SELECTED_PHOTOS.
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        shadowOf(composer).clickMenuItem(R.id.action_post);
        upload(composer);
        waitForRows(1);
        JsonObject status = backend.table("feeds").rows().get(0).getAsJsonObject("actionObject");
        assertEquals("image", status.get("statusType").getAsString());
        // The stored file's original URL keeps the .jpg extension of the picked file.
        assertTrue(status.getAsJsonObject("file").get("original").getAsString().endsWith(".jpg"));
    }

    @Test
    public void sharedNoteComesBackInTheFeed() {
        String noteId = id(note(me, "Cell biology"));
        PostStatusActivity composer = compose(R.id.layout_note);
        // The note is seeded only on the backend; the selection result is sent once the app's
        // local database has it.
        waitFor(() -> Dao.getInstance(app).getNoteByID(noteId) != null);
        Intent select = shadowOf(composer).getNextStartedActivity();
        assertEquals(SelectNotesActivity.class.getName(), select.getComponent().getClassName());
        ArrayList<String> notes = new ArrayList<>();
        notes.add(noteId);
        // The selection screen returns the chosen note ids under the notes extra.
        shadowOf(composer).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra("notes", notes));
        shadowOf(composer).clickMenuItem(R.id.action_post);
        // No upload call here: the shared note reaches the feed without running MyIntentService.
        waitForRows(1);
        assertEquals("Cell biology", text(row(6), R.id.txt_title));
    }

    @Test
    public void coursesScopeNeedsACourse() {
        PostStatusActivity composer = compose(R.id.whats_going);
        // The scope field is set directly, so no course has been chosen when posting.
        composer.mContextScope = "courses";
        ((EditText) composer.findViewById(R.id.edt_status)).setText("hi class");
        shadowOf(composer).clickMenuItem(R.id.action_post);
        assertEquals(composer.getString(R.string.please_select_a_course), ShadowToast.getTextOfLatestToast());
    }
}
