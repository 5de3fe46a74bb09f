/*
 * Tests notes against the test backend: the notes tab, opening and deleting a note, making photo
 * and typed notes from a course or class page, editing photos, importing another user's public
 * note, and choosing a note in the picker and the post composer. note puts a row on the backend,
 * and kept copies it to the device database the way a sync would. pickPhotos answers the gallery.
 * Each next screen is built from the intent the previous one started, as a tap in the app would
 * start it. settle runs after each test and waits for the app's HTTP calls and background work to
 * end, so late replies don't land in the next test's data.
 */
package com.dalvilor.dalvilor.notes;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.CourseDetailActivity;
import com.dalvilor.dalvilor.activity.CreateNoteActivity;
import com.dalvilor.dalvilor.activity.EventDetailActivity;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.NoteListActivity;
import com.dalvilor.dalvilor.activity.NotesDetailsActivity;
import com.dalvilor.dalvilor.activity.NotesImportActivity;
import com.dalvilor.dalvilor.activity.PostStatusActivity;
import com.dalvilor.dalvilor.activity.SelectNotesActivity;
import com.dalvilor.dalvilor.activity.WriteNoteActivity;
import com.dalvilor.dalvilor.camera.Image;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.executorservice.BackgroundExecutor;
import com.dalvilor.dalvilor.fragment.tab_fragments.FragmentTab4;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.dalvilor.dalvilor.rest.ApiClient;
import com.dalvilor.dalvilor.runnable.LoadNotesRunnable;
import com.dalvilor.dalvilor.service.MyIntentService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import backend.CourseRoutes;
import backend.Backend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotesTest extends AppTestCase {

    /** Lets the replies to what a test started (Home's tabs sync) land before the next test keeps its own data. */
    @After
    public void settle() throws Exception {
        // ApiClient keeps its Retrofit in a private static field, which is read through
        // reflection. It is null when no test built a client.
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Retrofit retrofit = (Retrofit) field.get(null);
        if (retrofit != null) {
            Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
            // Both counts must reach zero: calls still waiting in the dispatcher's queue count as
            // much as running ones.
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        }
        AtomicBoolean drained = new AtomicBoolean();
        // Submits a marker task and waits until the executor has run it, which gives the work
        // queued before it a chance to finish.
        BackgroundExecutor.getInstance().execute(() -> drained.set(true));
        waitFor(drained::get);
    }

    /** A note as the backend keeps it, with {@code pictures} stored pictures. */
    private JsonObject note(JsonObject owner, String title, boolean isPrivate, int pictures) {
        // The writer is embedded with only its id and personal fields, the populated form the app
        // reads for a note's author.
        JsonObject writer = new JsonObject();
        writer.add("_id", owner.get("_id"));
        writer.add("personal", owner.get("personal"));
        JsonArray files = new JsonArray();
        for (int i = 0; i < pictures; i++) {
            // Each picture is stored on the backend as a one-byte PNG, and storeFile returns the
            // file record with its "original" URL.
            JsonObject file = backend.storeFile(Backend.newId() + ".png", "image/png", new byte[]{1});
            // The thumbnail is the original URL with its leading http scheme and host replaced by
            // a fixed https host; the path is kept.
            file.addProperty("thumbnail", file.get("original").getAsString().replaceFirst("^http://[^/]+/", "https://api.studyapp.example/"));
            files.add(file);
        }
        JsonObject note = new JsonObject();
        note.add("userId", writer);
        note.addProperty("title", title);
        note.addProperty("description", "Chapter 3");
        // An empty body and type "uploaded" describe a photo note. A typed note is saved as
        // "typed", as typedNoteWrittenFromAClassShowsOnTheClass checks.
        note.addProperty("noteBody", "");
        note.addProperty("noteType", "uploaded");
        note.add("tags", new Gson().toJsonTree(new String[]{"math"}));
        note.addProperty("isPrivate", isPrivate);
        note.add("files", files);
        note.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
        // add returns the stored row, which now has its _id.
        return backend.table("notes").add(note);
    }

    /** The note kept on the device too, as a sync leaves it. */
    private JsonObject kept(JsonObject note) {
        // The row goes through Backend.publicUser and is mapped to NotePopulated.
        // LoadNotesRunnable then runs on this thread, so the note is in the device database when
        // this returns.
        NotePopulated populated = new Gson().fromJson(Backend.publicUser(note), NotePopulated.class);
        new LoadNotesRunnable(null, Collections.singletonList(populated), app).run();
        // Returns the backend row unchanged, so calls chain as kept(note(...)).
        return note;
    }

    private static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    /** Picks new pictures with these names from the gallery, as the photo note screen offers. */
    private void pickPhotos(CreateNoteActivity screen, String... names) throws Exception {
        ArrayList<String> picked = new ArrayList<>();
        for (String name : names) {
            // Each name becomes an 8×8 JPEG in the temp directory; repeated names overwrite the
            // same file.
            File file = new File(System.getProperty("java.io.tmpdir"), name);
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
            picked.add(file.getPath());
        }
        // The storage permission is granted so the screen's permission check passes.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.add_picture).performClick();
        // add_picture opens a dialog whose gallery entry starts a picker for a result. It is
        // answered here with the file paths under SELECTED_PHOTOS.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        // The progress bar returns to GONE once the picked pictures have been processed.
        waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    /** The page of a class the user keeps on the device. */
    private EventDetailActivity classPage() {
        EventData lecture = new EventData();
        lecture.setId("5c0a1b2c3d4e5f6a7b8c9d0e");
        lecture.setEventType("class_schedule");
        lecture.setTitle("Physics");
        lecture.setStartDateTime(System.currentTimeMillis());
        // The class lasts one hour: 3600000 ms after its start.
        lecture.setEndDateTime(System.currentTimeMillis() + 3600000);
        // The event goes into the device database, where the class page looks up the id from its
        // intent.
        Dao.getInstance(app).insertEvents(Collections.singletonList(lecture));
        Intent detail = new Intent(app, EventDetailActivity.class).putExtra("id", lecture.getId())
                .putExtra("type", "class_schedule").putExtra("date", lecture.getStartDateTime());
        return Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
    }

    /** Hands the note screen's result back to the class page, which then lists the note first. */
    private static String firstNoteAfterResult(EventDetailActivity classPage, Activity screen) {
        waitFor(screen::isFinishing);
        // The note screen's own intent is the one the class page started for a result, so
        // Robolectric matches it to that request and delivers the screen's result code.
        shadowOf(classPage).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        RecyclerView notes = classPage.findViewById(R.id.recycler_view_notes);
        // Waits until the first row is bound, since row() reads a bound view holder.
        waitFor(() -> notes.findViewHolderForAdapterPosition(0) != null);
        return row(notes, 0).getText().toString();
    }

    private static TextView row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_title);
    }

    /** Home's notes tab (the fourth), once it shows {@code rows} notes. */
    private static RecyclerView notesTab(int rows) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(3);
        RecyclerView list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentTab4) list = f.getView().findViewById(R.id.recyclerView);
        }
        // Copied into an effectively final local so the lambda below can use it.
        RecyclerView tab = list;
        // Waits for both the count and the last row to be bound, so rows 0 to rows - 1 can be
        // read.
        waitFor(() -> tab.getAdapter().getItemCount() == rows && tab.findViewHolderForAdapterPosition(rows - 1) != null);
        return tab;
    }

    /** Taps the row and starts the screen it opens. */
    private static <T extends Activity> T open(Class<T> type, Activity from, View row) {
        row.performClick();
        // The intent the tap started on `from` builds the next activity, as Android would start
        // it.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The photo note editor, as the note's own page opens it. */
    private CreateNoteActivity editor(JsonObject note) {
        Intent start = new Intent(app, NotesDetailsActivity.class).putExtra("_id", id(note));
        NotesDetailsActivity page = Robolectric.buildActivity(NotesDetailsActivity.class, start).setup().get();
        // Edit in the note page's menu starts CreateNoteActivity, which is built from that intent.
        shadowOf(page).clickMenuItem(R.id.action_edit);
        CreateNoteActivity screen = Robolectric.buildActivity(CreateNoteActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView photos = screen.findViewById(R.id.recycler_view);
        waitFor(() -> photos.findViewHolderForAdapterPosition(0) != null);
        // The cross on the first photo removes it from the edited note.
        View cross = photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cross);
        cross.performClick();
        cross.performClick(); // a second tap while the row goes
        return screen;
    }

    @Test
    public void notesTabShowsMyNotesNewestFirst() {
        JsonObject me = SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        note(me, "Algebra", false, 1);
        // The private note is still listed for its owner. It was added after Algebra, so it is
        // listed first.
        note(me, "Biology", true, 0);
        RecyclerView list = notesTab(2);
        assertEquals("Biology", row(list, 0).getText().toString());
        assertEquals("Algebra", row(list, 1).getText().toString());
    }

    @Test
    public void myNoteOpensFromTheTabAndDeletesAfterConfirming() {
        JsonObject me = SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        JsonObject note = note(me, "Algebra", false, 2);
        RecyclerView tab = notesTab(1);
        // Waits until the tab's sync has put the note in the device database before its page is
        // opened.
        waitFor(() -> Dao.getInstance(app).getNoteByID(id(note)) != null);
        NotesDetailsActivity screen = open(NotesDetailsActivity.class, (Activity) tab.getContext(), tab.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Algebra", screen.getSupportActionBar().getTitle().toString());
        // Each tag is shown with a # and a trailing space: ["math"] gives "#math ".
        assertEquals("#math ", ((TextView) screen.findViewById(R.id.tags)).getText().toString());
        // Two stored pictures give "2 shots".
        assertEquals("2 shots", ((TextView) screen.findViewById(R.id.image_count)).getText().toString());
        assertEquals("Chapter 3", ((TextView) screen.findViewById(R.id.desc)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertNull(backend.table("notes").get(id(note)));
        waitFor(() -> tab.getAdapter().getItemCount() == 0);
    }

    @Test
    public void capturedTwoPhotoNoteGoesUpLinkedToTheCoursePageItCameFrom() throws Exception {
        JsonObject me = SignedIn.newUser("Ann", "Lee");
        // Creates the course on the backend for this user before the session is set up.
        JsonObject course = CourseRoutes.addCourse(backend, CourseRoutes.enrol(backend, me, "Pune High School"), "Calculus I", "", ",", me);
        SignedIn.as(app, me);
        Intent page = new Intent(app, CourseDetailActivity.class).putExtra("id", id(course)).putExtra("title", "Calculus I");
        CourseDetailActivity coursePage = Robolectric.buildActivity(CourseDetailActivity.class, page).setup().get();
        View capture = coursePage.findViewById(R.id.action_button_capture_note);
        // The capture button only gets its listener once the course page has loaded.
        waitFor(capture::hasOnClickListeners);
        CreateNoteActivity screen = open(CreateNoteActivity.class, coursePage, capture);
        // The course of the page it was opened from is preselected.
        assertEquals("Calculus I", ((TextView) screen.findViewById(R.id.course_selected)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.action_done);
        // Done without a title marks the title as mandatory.
        assertEquals(screen.getString(R.string.mandatory_field), ((TextInputLayout) screen.findViewById(R.id.input_layout_title)).getError());

        ((EditText) screen.findViewById(R.id.title)).setText("Limits");
        pickPhotos(screen, "board1.jpg", "board2.jpg");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        // With a title and two pictures, done finishes the screen at once and hands the upload to
        // a service.
        assertTrue(screen.isFinishing());

        // Started services are queued in order, and each getNextStartedService takes the next one.
        Intent upload = shadowOf(app).getNextStartedService();
        while (!"upload_notes".equals(upload.getAction())) { // the Facebook SDK may have started its own before
            upload = shadowOf(app).getNextStartedService();
        }
        ArrayList<Image> sent = upload.getParcelableArrayListExtra("images");
        // The copy is named from the title plus the picture's index: "Limits" with index 1 gives
        // Limits1.jpg in the app's external Notes directory.
        assertEquals(new File(app.getExternalFilesDir("Notes"), "Limits1.jpg").getPath(), sent.get(1).path); // the compressed copy
        // Runs the service on this thread with the upload intent, so the note is on the backend
        // when this returns.
        Robolectric.buildIntentService(MyIntentService.class, upload).handleIntent();
        JsonObject saved = backend.table("notes").rows().get(0);
        assertEquals("Limits", saved.get("title").getAsString());
        assertEquals(2, saved.getAsJsonArray("files").size());
        // The saved row links the course under __course and the writer under userId.
        assertEquals(id(course), saved.getAsJsonObject("__course").get("_id").getAsString());
        assertEquals(id(me), saved.getAsJsonObject("userId").get("_id").getAsString());
    }

    @Test
    public void typedNoteWrittenFromAClassShowsOnTheClass() {
        SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        EventDetailActivity classPage = classPage();
        WriteNoteActivity screen = open(WriteNoteActivity.class, classPage, classPage.findViewById(R.id.action_button_write_note));
        ((EditText) screen.findViewById(R.id.title)).setText("Newton");
        ((EditText) screen.findViewById(R.id.tags)).setText("#forces #laws");
        ((EditText) screen.findViewById(R.id.body)).setText("F = m a");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals("Newton", firstNoteAfterResult(classPage, screen));
        JsonObject saved = backend.table("notes").rows().get(0);
        assertEquals("typed", saved.get("noteType").getAsString());
        assertEquals("[\"forces\",\"laws\"]", saved.get("tags").toString());
    }

    @Test
    public void photoNoteCapturedFromAClassShowsOnTheClass() throws Exception {
        SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        EventDetailActivity classPage = classPage();
        CreateNoteActivity screen = open(CreateNoteActivity.class, classPage, classPage.findViewById(R.id.action_button_capture_note));
        ((EditText) screen.findViewById(R.id.title)).setText("Optics");
        pickPhotos(screen, "lens.jpg");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals("Optics", firstNoteAfterResult(classPage, screen));
    }

    @Test
    public void editingANoteKeepsItsPhotosButTheRemovedOne() {
        JsonObject me = SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        // The note is kept on the device too, since the editor is reached through its page.
        JsonObject note = kept(note(me, "Algebra", false, 2));
        // The first file is the one editor() removes through the cross on row 0.
        String removed = id(note.getAsJsonArray("files").get(0).getAsJsonObject());
        CreateNoteActivity screen = editor(note);
        RecyclerView photos = screen.findViewById(R.id.recycler_view);
        // The remaining photo is renumbered "1" at position 0.
        waitFor(() -> "1".equals(((TextView) photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_number)).getText().toString()));
        ((EditText) screen.findViewById(R.id.title)).setText("Linear algebra");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        waitFor(screen::isFinishing);

        JsonArray files = backend.table("notes").get(id(note)).getAsJsonArray("files");
        // The backend keeps only the other file, and the device copy takes the new title.
        assertEquals(1, files.size());
        assertFalse(files.toString().contains(removed));
        assertEquals("Linear algebra", Dao.getInstance(app).getNoteByID(id(note)).getTitle());
    }

    @Test
    public void anEditedNoteNeedsAPhotoLeft() {
        JsonObject me = SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        // With its only photo removed, the note has none left, so done is refused with a toast and
        // the screen stays open.
        CreateNoteActivity screen = editor(kept(note(me, "Algebra", false, 1)));
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals("select at least one photo", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFriendsProfileListsTheirPublicNotesAndOneIsImportedOnce() {
        JsonObject bob = SignedIn.newUser("Bob", "Roy");
        JsonObject shared = note(bob, "Chemistry", false, 1);
        // The private note must not appear on another user's list.
        note(bob, "Diary", true, 0);
        SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        // through_me false with the other user's id lists that user's notes as seen by the
        // signed-in user.
        Intent start = new Intent(app, NoteListActivity.class).putExtra("through_me", false).putExtra("id", id(bob));
        NoteListActivity profileNotes = Robolectric.buildActivity(NoteListActivity.class, start).setup().get();
        RecyclerView list = profileNotes.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Chemistry", row(list, 0).getText().toString());

        NotesDetailsActivity screen;
        synchronized (backend) { // the page's request for the note waits, so import is tapped before it has loaded
            screen = open(NotesDetailsActivity.class, profileNotes, list.findViewHolderForAdapterPosition(0).itemView);
            shadowOf(screen).clickMenuItem(R.id.action_import);
        }
        // The import is stored on the device with the shared note's id as its parent id.
        waitFor(() -> Dao.getInstance(app).getNoteByParentID(id(shared)) != null);
        assertEquals("Note imported to your notes", ShadowToast.getTextOfLatestToast());
        TextView by = screen.findViewById(R.id.date);
        // Once the page has loaded, it names the writer after "by".
        waitFor(() -> by.getText().toString().endsWith("by Bob Roy"));
        shadowOf(screen).clickMenuItem(R.id.action_import);
        assertEquals(screen.getString(R.string.notes_already_exist), ShadowToast.getTextOfLatestToast());
        // The backend holds the other user's two notes plus the single import; the second tap
        // added nothing.
        assertEquals(3, backend.table("notes").size());
    }

    @Test
    public void aSharedNoteIsImportedBeforeItsPageHasLoaded() {
        JsonObject shared = note(SignedIn.newUser("Bob", "Roy"), "Chemistry", false, 1);
        SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        Intent start = new Intent(app, NotesImportActivity.class).putExtra("_id", id(shared));
        synchronized (backend) { // the page's request for the note waits, so import is tapped before it has loaded
            NotesImportActivity screen = Robolectric.buildActivity(NotesImportActivity.class, start).setup().get();
            shadowOf(screen).clickMenuItem(R.id.action_import);
        }
        waitFor(() -> Dao.getInstance(app).getNoteByParentID(id(shared)) != null);
        assertEquals(app.getString(R.string.note_imported_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePickerSearchesTheNotesTheServerSent() {
        JsonObject me = SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        note(me, "Algebra", false, 0);
        note(me, "Biology", false, 0);
        SelectNotesActivity picker;
        synchronized (backend) { // the menu is built while the device holds no notes
            // While the lock holds the backend's replies, the picker shows its progress and builds
            // its menu with no notes on the device.
            picker = Robolectric.buildActivity(SelectNotesActivity.class).setup().get();
            waitFor(() -> picker.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE);
        }
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        Toolbar bar = picker.findViewById(R.id.toolbar);
        // After the lock is released, the server's two notes reach both the list and the device
        // database, and the search item appears.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && bar.getMenu().findItem(R.id.action_search) != null
                && Dao.getInstance(app).getNotesList().size() == 2);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Bio", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Biology", row(list, 0).getText().toString());
    }

    @Test
    public void aNotePickedForAPostShowsInTheComposer() {
        JsonObject me = SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        // Kept on the device so the picker has a note to offer.
        kept(note(me, "Algebra", false, 1));
        PostStatusActivity composer = Robolectric.buildActivity(PostStatusActivity.class).setup().get();
        composer.findViewById(R.id.find_share_notes).performClick();
        // The composer starts the picker for a result, and the picker is built from that intent.
        Intent pick = shadowOf(composer).getNextStartedActivityForResult().intent;
        SelectNotesActivity picker = Robolectric.buildActivity(SelectNotesActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        // Tapping a row finishes the picker. Its result code and intent are handed back to the
        // composer, which shows the note's title.
        shadowOf(composer).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Algebra", ((TextView) composer.findViewById(R.id.notes).findViewById(R.id.txt_title)).getText().toString());
    }
}
