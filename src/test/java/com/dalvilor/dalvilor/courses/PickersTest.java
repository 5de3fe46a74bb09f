/*
 * Robolectric tests of the pickers used to choose a course, choose an institution, or add a new
 * institution with country, state and city. Each picker is built directly, fed from the test
 * backend, and checked through its list rows and the result intent it sets. The add screen's
 * spinners load one after another, so pick waits for each list before selecting and then waits a
 * while for the next list to load.
 */
package com.dalvilor.dalvilor.courses;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.AddInstituteActivity;
import com.dalvilor.dalvilor.activity.SearchCourseActivity;
import com.dalvilor.dalvilor.activity.SearchInstitutionActivity;
import com.dalvilor.dalvilor.activity.SelectCourseActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w400dp-h2400dp")
public class PickersTest extends CoursesCase {

    @Test
    public void pickOneOfMyCourses() {
        JsonObject algebra = course("Algebra", me);
        course("Biology", me);
        course("Chemistry", ben);
        SelectCourseActivity select = Robolectric.buildActivity(SelectCourseActivity.class,
                new Intent(app, SelectCourseActivity.class).putExtra("course_id", id(algebra))).setup().get();
        // Only my two courses are listed; the preselected Algebra is at row 1 and Biology at row
        // 0.
        RecyclerView courses = list(select, R.id.recycler_view, 2);
        assertTrue(((RadioButton) row(courses, 1).findViewById(R.id.txt_course_name)).isChecked());
        row(courses, 0).findViewById(R.id.txt_course_name).performClick();
        // A tap on a course's radio button sets RESULT_OK with the course name at once.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("Biology", shadowOf(select).getResultIntent().getStringExtra("course_name"));
    }

    @Test
    public void noCoursesSendsToCourseSearchAndReloadsOnce() {
        SelectCourseActivity select = Robolectric.buildActivity(SelectCourseActivity.class).setup().get();
        waitFor(() -> select.findViewById(R.id.no_courses_empty_view).isShown());
        select.findViewById(R.id.no_courses_empty_view).performClick();
        Intent search = shadowOf(select).getNextStartedActivity();
        assertEquals(SearchCourseActivity.class.getName(), search.getComponent().getClassName());
        course("Algebra", me);
        // Each RESULT_OK from search reloads the list. The second reload shows two rows, not
        // three, so a reload replaces the rows rather than adding to them.
        shadowOf(select).receiveResult(search, Activity.RESULT_OK, null);
        list(select, R.id.recycler_view, 1);
        course("Biology", me);
        shadowOf(select).receiveResult(search, Activity.RESULT_OK, null);
        list(select, R.id.recycler_view, 2);
        assertFalse(select.findViewById(R.id.no_courses_empty_view).isShown());
    }

    @Test
    public void searchInstitutionsPageByPageAndPickOne() {
        SearchInstitutionActivity search = Robolectric.buildActivity(SearchInstitutionActivity.class).setup().get();
        search(search, "high school");
        list(search, R.id.recyclerView, 13);
        search(search, "college");
        RecyclerView found = search.findViewById(R.id.recyclerView);
        // The old 13 rows stay until the new results arrive, so wait for row 0 to change before
        // counting.
        waitFor(() -> "Los Angeles College".equals(text(row(found, 0), R.id.school_name)));
        list(search, R.id.recyclerView, 13);
        assertEquals("Pune College", text(row(found, 10), R.id.school_name));
        // The row's second line joins city, state and country with commas.
        assertEquals("Pune, Maharashtra, India", text(row(found, 10), R.id.text));
        row(found, 10).performClick();
        assertEquals("Pune College", shadowOf(search).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void emptyQueryClearsTheList() {
        SearchInstitutionActivity search = Robolectric.buildActivity(SearchInstitutionActivity.class).setup().get();
        search(search, "mumbai");
        list(search, R.id.recyclerView, 3);
        search(search, "");
        // Clearing the query leaves one adapter item while the empty view shows.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(search.findViewById(R.id.empty_view_school).isShown());
    }

    /** Picks a place once the list has loaded, then lets the requests it starts come back. */
    private static void pick(Spinner spinner, int items, int position) {
        waitFor(() -> spinner.getCount() == items);
        spinner.setSelection(position);
        // A fixed half-second wait rather than a condition, since what the selection loads is
        // checked by the next pick call.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void addSchoolWithCountryStateAndCity() {
        AddInstituteActivity add = Robolectric.buildActivity(AddInstituteActivity.class).setup().get();
        waitFor(() -> add.findViewById(R.id.parent_layout).isShown());
        add.findViewById(R.id.btn_add_institute).performClick();
        assertEquals(app.getString(R.string.please_enter_institution), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.school_name)).setText("Oak School");
        // Before a country is chosen, the state spinner holds a single entry.
        assertEquals(1, ((Spinner) add.findViewById(R.id.select_state_spinner)).getCount());
        add.findViewById(R.id.btn_add_institute).performClick();
        assertEquals("Please select country", ShadowToast.getTextOfLatestToast());
        // Each spinner picks position 2; together the three choices give a school in Pune, as the
        // backend row shows.
        pick(add.findViewById(R.id.select_country_spinner), 3, 2);
        pick(add.findViewById(R.id.select_state_spinner), 3, 2);
        pick(add.findViewById(R.id.select_city_spinner), 4, 2);
        ((EditText) add.findViewById(R.id.zip)).setText("411001");
        add.findViewById(R.id.btn_add_institute).performClick();
        waitFor(add::isFinishing);
        Intent result = shadowOf(add).getResultIntent();
        // The result carries the type and the new institution's id, which is then looked up in the
        // institutions table.
        assertEquals("school", result.getStringExtra("type"));
        JsonObject school = backend.table("institutions").get(result.getStringExtra("id"));
        assertEquals("Oak School", school.get("instituteName").getAsString());
        assertEquals("Pune", school.get("city").getAsString());
        // A school added by a user is stored unverified.
        assertFalse(school.get("timpliVerified").getAsBoolean());
    }
}
