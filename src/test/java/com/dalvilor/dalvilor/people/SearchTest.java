/*
 * Seeds a public note and a course whose titles contain "lind", next to the user Cara Lind, then
 * types "lind" into the search screen. It checks the hits on each tab in turn (people, notes,
 * courses) and that tapping the person hit opens `MyProfileActivity` with her id.
 */
package com.dalvilor.dalvilor.people;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.activity.SearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends PeopleCase {

    @Test
    public void findsPeopleNotesAndCourses() {
        JsonObject note = new JsonObject();
        note.addProperty("title", "Lind's algebra");
        note.addProperty("noteType", "uploaded");
        note.addProperty("isPrivate", false);
        // The note needs the same fields the backend gives real notes: an ISO creation time, empty
        // tag and file arrays, and its author.
        note.addProperty("createdOn", Backend.iso(System.currentTimeMillis()));
        note.add("tags", new JsonArray());
        note.add("files", new JsonArray());
        // The author is embedded as the public form of Cara's user object, not as a bare id.
        note.add("userId", Backend.publicUser(cara));
        backend.table("notes").add(note);
        JsonObject course = new JsonObject();
        course.addProperty("courseName", "Lindy hop");
        course.addProperty("courseCode", "D1");
        course.addProperty("courseUniqueCode", "X7");
        // Tags is an empty string here, not an array, and the course starts with no subscribers.
        course.addProperty("tags", "");
        course.add("$subscribers", new JsonArray());
        backend.table("courses").add(course);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) screen.findViewById(R.id.my_search_view)).setQuery("lind", false);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Only Cara's name matches among people, so exactly one row is expected.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Cara Lind", text(row(list, 0), R.id.title));
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertEquals("Lind's algebra", text(row(list, 0), R.id.txt_title));
        tabs.getTabAt(2).select();
        // The courses tab has to load its own results, so the test waits until the single "Lindy
        // hop" match appears.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tabs.getTabAt(0).select();
        row(list, 0).performClick();
        // Robolectric records the intent instead of launching the profile, so its target class and
        // "id" extra can be checked directly.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id(cara), next.getStringExtra("id"));
    }
}
