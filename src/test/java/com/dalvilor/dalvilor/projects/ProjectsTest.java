/*
 * Tests project screens against the test backend and Firebase Realtime Database. Creating a
 * project stages deliverables one by one through `AddDeliverableActivity` and saves them all with
 * the title. The projects tab lists and deletes projects, the detail screen opens a deliverable or
 * the edit screen, and the edit screen renames or deletes its project. `stage` fills the
 * deliverable form, answers its member picker with a comma-joined id string, and finishes without
 * contacting the backend.
 */
package com.dalvilor.dalvilor.projects;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.AddDeliverableActivity;
import com.dalvilor.dalvilor.activity.CreateProjectActivity;
import com.dalvilor.dalvilor.activity.DeliverableDetailActivity;
import com.dalvilor.dalvilor.activity.EditProjectActivity;
import com.dalvilor.dalvilor.activity.ProjectDetailActivity;
import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.fragment.tab_fragments.ProjectTabFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProjectsTest extends ProjectsCase {

    /** Stages a deliverable on the form CreateProjectActivity's + button opens, assigned to the given friends. */
    private void stage(Intent form, String name, boolean chatGroup, JsonObject... assignees) {
        // The same form intent is reused for every staged deliverable.
        AddDeliverableActivity add = Robolectric.buildActivity(AddDeliverableActivity.class, form).setup().get();
        ((EditText) add.findViewById(R.id.edt_title)).setText(name);
        // This click starts the member picker, whose intent is answered right below.
        add.findViewById(R.id.txtAdd).performClick();
        StringBuilder ids = new StringBuilder();
        for (JsonObject a : assignees) ids.append(ids.length() > 0 ? "," : "").append(id(a));
        // Members come back as ids joined by commas; for Ben and Cleo that gives "benId,cleoId".
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("members", ids.toString()));
        ((Switch) add.findViewById(R.id.switch_all_day)).setChecked(chatGroup);
        shadowOf(add).clickMenuItem(R.id.action_done);
        // The form closes at once, so staging only holds the deliverable locally until the project
        // is saved.
        assertTrue(add.isFinishing());
    }

    @Test
    public void createAProjectWithTwoDeliverablesOneWithAChatGroup() {
        ActivityController<CreateProjectActivity> c = Robolectric.buildActivity(CreateProjectActivity.class).setup();
        CreateProjectActivity create = c.get();
        shadowOf(create).clickMenuItem(R.id.action_done);
        assertEquals("Please enter project title", ShadowToast.getTextOfLatestToast());
        // Without a title the project is refused with a toast and nothing reaches the backend.
        assertTrue(backend.table("projects").isEmpty());

        create.findViewById(R.id.fab_add_deliverable).performClick();
        Intent form = shadowOf(create).getNextStartedActivity();
        stage(form, "Draft", false, ben);
        stage(form, "Slides", true, ben, cleo);
        // Pausing and resuming makes the create screen show the deliverables staged while it was
        // in the background.
        c.pause().resume();
        assertEquals(2, ((RecyclerView) create.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        ((EditText) create.findViewById(R.id.edt_title)).setText("Thesis");
        shadowOf(create).clickMenuItem(R.id.action_done);
        waitFor(create::isFinishing);
        JsonObject saved = backend.table("projects").rows().get(0);
        assertEquals("Thesis", saved.get("title").getAsString());
        assertEquals(2, deliverablesOf(saved).size());
        // Deliverables keep the order they were staged in, so "Slides" is at index 1.
        JsonObject slides = deliverablesOf(saved).get(1).getAsJsonObject();
        assertEquals(2, slides.getAsJsonArray("assignees").size());
        assertTrue(slides.get("createGroup").getAsBoolean());
        List<String> names = new ArrayList<>();
        // Chat groups are written to Firebase, so the test reads the "groups" node once and waits
        // for the callback.
        FirebaseDatabase.getInstance().getReference("groups").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot groups) {
                for (DataSnapshot g : groups.getChildren()) names.add(g.getValue(Group.class).getDetails().getName());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> !names.isEmpty());
        // Only "Slides" asked for a group, and its name joins the project and deliverable titles
        // with a hyphen.
        assertEquals("[Thesis-Slides]", names.toString());
    }

    @Test
    public void projectsTabListsMyProjects() {
        project("Thesis", deliverable("Draft", ben, cleo), deliverable("Slides", me, ben));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProjectTabFragment tab = new ProjectTabFragment();
        // `commitNow` attaches the fragment synchronously, so `getView()` is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View row = row((RecyclerView) tab.getView().findViewById(R.id.recyclerView), 0);
        assertEquals("Thesis", text(row, R.id.title));
        assertEquals("2 deliverables", text(row, R.id.deliverable_count));
        // The date line ends with the owner's full name.
        assertTrue(text(row, R.id.date).endsWith(" by Ana Ruiz"));
        assertEquals("+1", text(row, R.id.txt_count));
        row.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Thesis", open.getStringExtra("title"));
    }

    @Test
    public void viewAProjectAndOpenADeliverable() {
        JsonObject p = project("Thesis", deliverable("Draft", ben));
        Intent intent = new Intent().putExtra("projectId", id(p)).putExtra("title", "Thesis");
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        View row = row((RecyclerView) detail.findViewById(R.id.recycler_view), 0);
        // The description shown comes from the project built by `project()`.
        assertEquals("Final year", text(detail.getWindow().getDecorView(), R.id.txt_desc));
        assertEquals("Draft", text(row, R.id.txt_title));
        row.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeliverableDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Thesis", open.getStringExtra("projectName"));
        // The "id" extra identifies the deliverable itself, while "projectName" carries the
        // project's title.
        assertEquals(id(deliverablesOf(p).get(0).getAsJsonObject()), open.getStringExtra("id"));
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        assertEquals(EditProjectActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editAProjectsTitle() {
        JsonObject p = project("Thesis");
        Intent intent = new Intent().putExtra("projectId", id(p)).putExtra("title", "Thesis").putExtra("desc", "Final year");
        EditProjectActivity edit = Robolectric.buildActivity(EditProjectActivity.class, intent).setup().get();
        // The project has no deliverables, so the empty view appearing shows loading has finished
        // before the title is changed.
        waitFor(() -> edit.findViewById(R.id.deliverable_empty_view).getVisibility() == View.VISIBLE);
        ((EditText) edit.findViewById(R.id.edt_title)).setText("Thesis v2");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        waitFor(edit::isFinishing);
        // The backend renamed the stored object in place, so `p` shows the new title.
        assertEquals("Thesis v2", p.get("title").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void deleteAProjectFromTheTab() {
        project("Thesis");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProjectTabFragment tab = new ProjectTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        row((RecyclerView) tab.getView().findViewById(R.id.recyclerView), 0).performLongClick();
        confirm();
        // Deletion is finished only when the backend table is empty and the tab shows its empty
        // view.
        waitFor(() -> backend.table("projects").isEmpty()
                && tab.getView().findViewById(R.id.empty_view_projects).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theEditScreenDeletesItsProject() {
        JsonObject p = project("Thesis");
        Intent intent = new Intent().putExtra("projectId", id(p)).putExtra("title", "Thesis");
        EditProjectActivity edit = Robolectric.buildActivity(EditProjectActivity.class, intent).setup().get();
        // The delete item is shown in the edit screen's menu.
        assertTrue(shadowOf(edit).getOptionsMenu().findItem(R.id.action_delete).isVisible());
        shadowOf(edit).clickMenuItem(R.id.action_delete);
        confirm();
        waitFor(edit::isFinishing);
        assertFalse(backend.table("projects").containsKey(id(p)));
    }
}
