/*
 * Covers a deliverable's life inside a project: adding it from the edit screen, editing, deleting
 * by long press, replacing it from pushed messages, and setting progress and leaving it from the
 * detail screen. Each step is checked in the backend's stored objects and in the local `Dao`
 * events. The backend changes the same `JsonObject`s the test built, so assertions read them
 * directly. `form` opens `AddDeliverableActivity` from the intent the edit screen last started, so
 * it must follow a click that starts one.
 */
package com.dalvilor.dalvilor.projects;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.AddDeliverableActivity;
import com.dalvilor.dalvilor.activity.DeliverableDetailActivity;
import com.dalvilor.dalvilor.activity.EditProjectActivity;
import com.dalvilor.dalvilor.database.Dao;
import com.dalvilor.dalvilor.firebase.MyFirebaseMessagingService;
import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeliverablesTest extends ProjectsCase {

    private EditProjectActivity edit(JsonObject project) {
        // The "projectId" extra tells the screen which backend project to load.
        Intent intent = new Intent().putExtra("projectId", id(project)).putExtra("title", "Thesis");
        return Robolectric.buildActivity(EditProjectActivity.class, intent).setup().get();
    }

    private AddDeliverableActivity form(EditProjectActivity edit) {
        // `getNextStartedActivity` removes the intent it returns, so each `form` call needs a
        // fresh start before it.
        return Robolectric.buildActivity(AddDeliverableActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
    }

    @Test
    public void addADeliverableToASavedProject() {
        JsonObject p = project("Thesis");
        EditProjectActivity edit = edit(p);
        edit.findViewById(R.id.fab_add_deliverable).performClick();
        AddDeliverableActivity add = form(edit);
        shadowOf(add).clickMenuItem(R.id.action_done);
        // Pressing done without a title is refused with a toast, and nothing is saved.
        assertEquals(add.getString(R.string.please_entre_del_name), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.edt_title)).setText("Poster");
        shadowOf(add).clickMenuItem(R.id.action_done);
        // With a title, saving asks for confirmation in a dialog, which `confirm()` accepts.
        confirm();
        waitFor(add::isFinishing);
        JsonObject poster = deliverablesOf(p).get(0).getAsJsonObject();
        assertEquals("Poster", poster.get("title").getAsString());
        // Ana was not asked to pick anyone, yet she is the only assignee, stored as a one-element
        // array of her id string.
        assertEquals("[\"" + id(me) + "\"]", poster.getAsJsonArray("assignees").toString());
        // Saving also writes a local event for the deliverable, titled with the project's name.
        assertEquals("Thesis", Dao.getInstance(app).getEventByDeliverableByID(id(poster)).getTitle());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void editADeliverable() {
        JsonObject draft = deliverable("Draft", ben);
        JsonObject p = project("Thesis", draft);
        EditProjectActivity edit = edit(p);
        row((RecyclerView) edit.findViewById(R.id.recycler_view), 0).performClick();
        AddDeliverableActivity form = form(edit);
        assertEquals("Draft", ((EditText) form.findViewById(R.id.edt_title)).getText().toString());
        ((Switch) form.findViewById(R.id.switch_all_day)).setChecked(true);
        shadowOf(form).clickMenuItem(R.id.action_done);
        assertEquals(form.getString(R.string.you_need_atleast_two_assignee), ShadowToast.getTextOfLatestToast());

        ((Switch) form.findViewById(R.id.switch_all_day)).setChecked(false);
        ((EditText) form.findViewById(R.id.edt_title)).setText("Second draft");
        shadowOf(form).clickMenuItem(R.id.action_done);
        waitFor(form::isFinishing);
        // The backend edits the draft object in place, so its title can be read off the test's own
        // reference.
        assertEquals("Second draft", draft.get("title").getAsString());
        EventData kept = Dao.getInstance(app).getEventByDeliverableByID(id(draft));
        assertEquals("Thesis", kept.getTitle());
        // The kept event still carries the project title, while its deliverable title follows the
        // edit.
        assertEquals("Second draft", kept.getDeliverableTitle());
        JsonObject told = backend.table("notifications").rows().get(0);
        assertEquals(id(ben), told.get("$to").getAsString());
        // The edit sends a "deliverable_edited" notification addressed to Ben, the other assignee.
        assertEquals("deliverable_edited", told.getAsJsonObject("notification").get("click_action").getAsString());
    }

    @Test
    public void deleteADeliverable() {
        JsonObject draft = deliverable("Draft", me);
        JsonObject p = project("Thesis", draft);
        EditProjectActivity edit = edit(p);
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        // A long press on the row asks whether to delete the deliverable.
        row(list, 0).performLongClick();
        confirm();
        // The backend and the list update at different times, so the test waits until both are
        // empty.
        waitFor(() -> deliverablesOf(p).size() == 0 && list.getAdapter().getItemCount() == 0);
        // Deleting also removes the deliverable's local event.
        assertNull(Dao.getInstance(app).getEventByDeliverableByID(id(draft)));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.deliverable_empty_view).getVisibility());
    }

    @Test
    public void pushedEditsReplaceTheDeliverablesEvent() {
        JsonObject draft = deliverable("Draft", me);
        JsonObject p = project("Thesis", draft);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (String title : new String[]{"Draft 2", "Draft 3"}) {
            JsonObject edited = new JsonObject();
            edited.addProperty("_id", id(draft));
            edited.addProperty("title", title);
            edited.addProperty("description", "");
            edited.addProperty("notifyBefore", 10);
            // 86400000 ms puts the due time 24 hours from now.
            edited.addProperty("dueDateTime", Backend.iso(System.currentTimeMillis() + 86400000L));
            JsonObject data = new JsonObject();
            // The updated deliverable is nested as a JSON string inside another JSON string,
            // because the message data map holds only strings.
            data.addProperty("updatedDeliverable", edited.toString());
            data.addProperty("projectId", id(p));
            data.addProperty("projectTitle", "Thesis");
            Map<String, String> map = new HashMap<>();
            map.put("actualData", data.toString());
            service.onMessageReceived(new RemoteMessage(map, new RemoteMessage.Notification(null, "Ben edited " + title, "deliverable_edited")));
            waitFor(() -> {
                EventData event = Dao.getInstance(app).getEventByDeliverableByID(id(draft));
                return event != null && title.equals(event.getDeliverableTitle());
            });
        }
        long events = Dao.getInstance(app).getSortedEventList().stream().filter(e -> id(draft).equals(e.getDeliverableId())).count();
        // Two pushes for the same deliverable leave exactly one event, so each push replaces the
        // event rather than adding one.
        assertEquals(1, events);
    }

    @Test
    public void setProgressThenLeaveADeliverable() {
        JsonObject draft = deliverable("Draft", me, ben);
        JsonObject p = project("Thesis", draft);
        Intent intent = new Intent().putExtra("projectId", id(p)).putExtra("projectName", "Thesis")
                .putExtra("id", id(draft)).putExtra("name", "Draft").putExtra("alert", 10).putExtra("due", 0L);
        DeliverableDetailActivity detail = Robolectric.buildActivity(DeliverableDetailActivity.class, intent).setup().get();
        RecyclerView assignees = detail.findViewById(R.id.recycler_view);
        // Ana and Ben are both assigned, so the assignee list must show two rows before the test
        // goes on.
        waitFor(() -> assignees.getAdapter().getItemCount() == 2);

        SeekBar progress = detail.findViewById(R.id.seek_bar_progress);
        progress.setProgress(60);
        // `setProgress` does not end a drag, so the listener's `onStopTrackingTouch` is called
        // directly to send the value.
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        // The server stores it before its reply reaches the screen: wait for the screen.
        waitFor(() -> "60%".equals(text(detail.getWindow().getDecorView(), R.id.txt_progress)));
        // `$done` maps each assignee's id to the percentage they set.
        assertEquals(60, draft.getAsJsonObject("$done").get(id(me)).getAsInt());

        shadowOf(detail).clickMenuItem(R.id.action_leave);
        confirm();
        waitFor(detail::isFinishing);
        // Leaving removes only Ana from the assignees; Ben stays.
        assertFalse(draft.getAsJsonArray("assignees").contains(me.get("_id")));
        assertTrue(draft.getAsJsonArray("assignees").contains(ben.get("_id")));
    }
}
