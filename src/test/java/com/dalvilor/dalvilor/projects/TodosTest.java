/*
 * Tests the to-do screen with to-dos seeded in the backend for Ana. Pending and completed to-dos
 * are shown in two lists, with the clear button visible while completed ones exist. Ticking a
 * pending one marks it done and moves it across, clear deletes only completed ones, and the screen
 * opened with the "add_todo" action validates and saves a new one. The pending list also holds an
 * add row, which is the only row when no to-dos are pending.
 */
package com.dalvilor.dalvilor.projects;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.TODOActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TodosTest extends ProjectsCase {

    private JsonObject todo(String title, boolean done) {
        JsonObject t = new JsonObject();
        t.addProperty("title", title);
        t.addProperty("done", done);
        t.addProperty("$owner", id(me));
        // The backend returns the stored object, and tests read its "done" field as it changes.
        return backend.table("todos").add(t);
    }

    private TODOActivity list() {
        return Robolectric.buildActivity(TODOActivity.class).setup().get();
    }

    @Test
    public void theListShowsPendingAndCompletedFetchedToDos() {
        todo("Buy paper", false);
        todo("Print draft", true);
        TODOActivity screen = list();
        RecyclerView pending = screen.findViewById(R.id.recycler_view_pending);
        RecyclerView completed = screen.findViewById(R.id.recycler_view_completed);
        assertEquals("Buy paper", text(row(pending, 0), R.id.name_checkable));
        // Completed rows use a different layout from pending ones, with their text in `title`
        // rather than `name_checkable`.
        assertEquals("Print draft", text(row(completed, 0), R.id.title));
        // The clear button is shown because a completed to-do exists.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clear).getVisibility());
    }

    @Test
    public void aRecreatedListShowsOnce() {
        TODOActivity screen = Robolectric.buildActivity(TODOActivity.class).setup().recreate().get();
        // After a recreate, the screen holds one fragment, so restoring it does not add a second
        // list.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void tickingAToDoCompletesIt() {
        JsonObject paper = todo("Buy paper", false);
        TODOActivity screen = list();
        RecyclerView pending = screen.findViewById(R.id.recycler_view_pending);
        RecyclerView completed = screen.findViewById(R.id.recycler_view_completed);
        ((CheckBox) row(pending, 0)).setChecked(true);
        waitFor(() -> paper.get("done").getAsBoolean() && completed.getAdapter().getItemCount() == 1);
        // The one row left in the pending list is the add row that `addAToDo` finds when no to-dos
        // are pending.
        assertEquals(1, pending.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clear).getVisibility());
    }

    @Test
    public void clearRemovesOnlyCompletedToDos() {
        todo("Buy paper", false);
        todo("Print draft", true);
        TODOActivity screen = list();
        RecyclerView completed = screen.findViewById(R.id.recycler_view_completed);
        // This waits until the completed list is laid out, so clear acts on loaded data.
        row(completed, 0);
        screen.findViewById(R.id.clear).performClick();
        // Only "Print draft" was completed, so one to-do remains in the backend.
        waitFor(() -> backend.table("todos").size() == 1 && completed.getAdapter().getItemCount() == 0);
        // Once no completed to-dos are left, the clear button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.clear).getVisibility());
        assertEquals("Buy paper", backend.table("todos").rows().get(0).get("title").getAsString());
    }

    @Test
    public void addAToDo() {
        assertEquals(app.getString(R.string.add_my_todo),
                text(row(list().findViewById(R.id.recycler_view_pending), 0), R.id.add_todo));
        // The "add_todo" intent action opens the screen as the add form.
        TODOActivity screen = Robolectric.buildActivity(TODOActivity.class, new Intent("add_todo")).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_done);
        TextInputLayout field = screen.findViewById(R.id.input_layout_todo);
        // Pressing done with an empty field shows the required-field error, and nothing is saved.
        assertEquals(screen.getString(R.string.error_field_required), field.getError().toString());
        assertTrue(backend.table("todos").isEmpty());

        ((EditText) screen.findViewById(R.id.todo)).setText("Book a room");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        waitFor(screen::isFinishing);
        JsonObject added = backend.table("todos").rows().get(0);
        assertEquals("Book a room", added.get("title").getAsString());
        // A newly added to-do starts as not done.
        assertFalse(added.get("done").getAsBoolean());
    }
}
