/*
 * Robolectric tests of the course screens: the Home drawer's list of my courses, course search,
 * course creation, and the course detail screen with its posts, notes and members tabs. Each test
 * seeds the test backend through course, FeedRoutes or direct table rows. It then drives an
 * activity built with Robolectric and checks both the screen and what the backend stored. A screen
 * opened from another is checked through the intent it started, and where the flow returns, the
 * child's result is passed back with receiveResult.
 */
package com.dalvilor.dalvilor.courses;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.CourseDetailActivity;
import com.dalvilor.dalvilor.activity.CreateCourseActivity;
import com.dalvilor.dalvilor.activity.EditProfileActivity;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.SearchCourseActivity;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.FeedRoutes;
import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen for every test here gives lists room to lay out all their rows, which
 * drawer.getChildCount relies on.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class CoursesTest extends CoursesCase {

    /** Opens Home and its drawer, which loads my courses. */
    private HomeActivity openHome() {
        // Opening the drawer without animation is what loads my courses into it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        return home;
    }

    /** Taps a course in Home's drawer; returns the intent that opens it. */
    private Intent openFromDrawer(HomeActivity home, int position) {
        row(home.findViewById(R.id.course_recycler_view), position).performClick();
        // Runs main-looper tasks due within 300 ms, so a start delayed by the tap has happened
        // before the next started activity is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(home).getNextStartedActivity();
    }

    private CourseDetailActivity openCourse(String action, JsonObject course) {
        Intent intent = new Intent(app, CourseDetailActivity.class).setAction(action)
                .putExtra("id", id(course)).putExtra("title", course.get("courseName").getAsString());
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
    }

    @Test
    public void drawerListsMyCoursesAndOpensOne() {
        course("Algebra", me, ben);
        course("Biology", me);
        course("Chemistry", ben);
        HomeActivity home = openHome();
        // Three rows for my two courses, Algebra and Biology, since Chemistry has only Ben. The
        // third is an extra row, which is also the single row left in
        // drawerWithoutStoredUserSaysSo.
        RecyclerView drawer = list(home, R.id.course_recycler_view, 3);
        assertEquals(3, drawer.getChildCount());
        // Courses come in creation order here: Algebra at 0, Biology at 1.
        assertEquals("Biology", text(row(drawer, 1), R.id.title));
        Intent open = openFromDrawer(home, 0);
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Algebra", open.getStringExtra("title"));
    }

    @Test
    public void drawerWithoutStoredUserSaysSo() {
        course("Algebra", me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the first load finish before the stored user is removed, so only the drawer opening
        // meets the missing user.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        app.getSharedPreferences("dalvilor_preference", 0).edit().remove("user").commit();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        assertEquals(app.getString(R.string.error_saving_user), ShadowToast.getTextOfLatestToast());
        // With no user, no course rows are added; only the extra row remains.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.course_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void searchFindsCoursesOfMyInstitution() {
        course("Algebra", ben);
        course("Linear Algebra", ben, me);
        course("Biology", ben);
        SearchCourseActivity search = Robolectric.buildActivity(SearchCourseActivity.class).setup().get();
        search(search, "alg");
        RecyclerView found = list(search, R.id.recyclerView, 2);
        assertEquals("Linear Algebra", text(row(found, 1), R.id.txt_course_name));
        row(found, 0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        // Opening a found course uses the subscribe_course action, the join view of the detail
        // screen.
        assertEquals("subscribe_course", open.getAction());
        assertEquals("Algebra", open.getStringExtra("title"));
        search(search, "chemistry");
        // A query with no match empties the list and shows the empty view.
        list(search, R.id.recyclerView, 0);
        assertTrue(search.findViewById(R.id.empty_view_course).isShown());
    }

    @Test
    public void searchWithoutInstitutionSendsToProfile() {
        // An empty academicInfo array means no institution; storing Ana again makes the app read
        // it.
        me.add("academicInfo", new JsonArray());
        com.dalvilor.dalvilor.SignedIn.as(app, me);
        SearchCourseActivity search = Robolectric.buildActivity(SearchCourseActivity.class).setup().get();
        assertEquals(app.getString(R.string.please_update_institution_first), dialogMessage());
        confirm();
        assertEquals(EditProfileActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Confirming starts profile editing and closes search.
        assertTrue(search.isFinishing());
    }

    @Test
    public void createCourseSubscribesMe() {
        CreateCourseActivity create = Robolectric.buildActivity(CreateCourseActivity.class,
                new Intent(app, CreateCourseActivity.class).putExtra("name", "Chemistry")).setup().get();
        // The name extra prefills the name field.
        EditText name = create.findViewById(R.id.edt_course_name);
        assertEquals("Chemistry", name.getText().toString());
        name.setText("");
        // An empty name only shows a toast; nothing is saved and the screen stays open.
        shadowOf(create).clickMenuItem(R.id.action_save);
        assertEquals(app.getString(R.string.please_enter_course_name), ShadowToast.getTextOfLatestToast());
        name.setText("Chemistry");
        ((EditText) create.findViewById(R.id.edt_course_code)).setText("CH1");
        ((EditText) create.findViewById(R.id.tags)).setText("#organic lab ");
        // Tags typed as "#organic lab " are stored as "organic, lab": the hash and trailing space
        // are dropped, and the words are joined with a comma and a space.
        shadowOf(create).clickMenuItem(R.id.action_save);
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JsonObject course = backend.table("courses").rows().get(0);
        assertEquals("CH1", course.get("courseCode").getAsString());
        assertEquals("organic, lab", course.get("tags").getAsString());
        assertTrue(subscribers(course).contains(me.get("_id")));
        // Creating a course also sets the stored flag that a course was added.
        assertTrue(MySharedPreference.getInstance(app).isCourseAdded(false));
    }

    @Test
    public void courseWithoutCodeAsksFirstAndSkipSendsIt() {
        CreateCourseActivity create = Robolectric.buildActivity(CreateCourseActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edt_course_name)).setText("Physics");
        // Saving without a code first asks. The negative button returns to the code field, and a
        // second save confirmed with the positive button sends the course with an empty code.
        shadowOf(create).clickMenuItem(R.id.action_save);
        assertEquals(app.getString(R.string.add_course_body), dialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(create.findViewById(R.id.edt_course_code).hasFocus());
        shadowOf(create).clickMenuItem(R.id.action_save);
        confirm();
        waitFor(create::isFinishing);
        assertEquals("", backend.table("courses").rows().get(0).get("courseCode").getAsString());
    }

    @Test
    public void courseShowsMembersPostsAndMyNotes() {
        JsonObject algebra = course("Algebra", me, ben);
        JsonObject post = new JsonObject();
        post.addProperty("statusType", "text");
        post.addProperty("body", "Homework is up");
        // Ben posts a status into the Algebra course feed, which becomes the single row of the
        // first tab.
        FeedRoutes.addFeed(backend, ben, "Status", post, "courses", id(algebra));
        JsonObject note = new JsonObject();
        note.addProperty("title", "Matrices");
        note.addProperty("noteType", "typed");
        note.addProperty("createdOn", Backend.iso(0));
        note.add("userId", me);
        note.add("__course", algebra);
        // The note goes straight into the backend table, with the user and the course embedded as
        // whole objects.
        backend.table("notes").add(note);
        CourseDetailActivity detail = openCourse(null, algebra);
        RecyclerView content = list(detail, R.id.recyclerView, 1);
        assertEquals("Homework is up", text(row(content, 0), R.id.status_desc));
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        // The notes tab reuses the same list, so row 0 now shows the note.
        tabs.getTabAt(1).select();
        assertEquals("Matrices", text(row(content, 0), R.id.txt_title));
        assertTrue(detail.findViewById(R.id.frame_layout).isShown());
        // The third tab shows course details and members; Ben is row 1 of two, with Ana first.
        tabs.getTabAt(2).select();
        assertTrue(detail.findViewById(R.id.parent_layout).isShown());
        assertEquals("Algebra", text(detail.findViewById(R.id.parent_layout), R.id.txt_course_name));
        RecyclerView members = list(detail, R.id.recycler_view, 2);
        assertEquals("Ben Okafor", text(row(members, 1), R.id.name));
    }

    @Test
    public void courseThatFailsToLoadCloses() {
        JsonObject gone = course("Gone");
        // Deleting the row after creating it leaves an id the backend no longer knows. Loading
        // then fails, and the screen closes with a toast.
        backend.table("courses").remove(id(gone));
        CourseDetailActivity detail = openCourse(null, gone);
        waitFor(detail::isFinishing);
        assertEquals("Course not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinCourseFromSearch() {
        JsonObject biology = course("Biology", ben);
        CourseDetailActivity detail = openCourse("subscribe_course", biology);
        waitFor(() -> detail.findViewById(R.id.parent_layout).isShown());
        // In join mode the tabs are hidden and only the details layout shows.
        assertTrue(!detail.findViewById(R.id.tabLayout).isShown());
        shadowOf(detail).clickMenuItem(R.id.action_add);
        waitFor(detail::isFinishing);
        // action_add subscribes me and finishes; the check reads subscribers from the object that
        // course returned.
        assertTrue(subscribers(biology).contains(me.get("_id")));
    }

    @Test
    public void leaveCourseFromDrawerAndDrawerFollows() {
        JsonObject algebra = course("Algebra", me);
        course("Biology", me);
        HomeActivity home = openHome();
        // Two courses give three rows, the extra row included.
        list(home, R.id.course_recycler_view, 3);
        Intent open = openFromDrawer(home, 0);
        ActivityController<CourseDetailActivity> c = Robolectric.buildActivity(CourseDetailActivity.class, open).setup();
        // Waits until the loaded course's name is on screen before using the menu.
        waitFor(() -> "Algebra".equals(text(c.get().getWindow().getDecorView(), R.id.txt_course_name)));
        shadowOf(c.get()).clickMenuItem(R.id.action_remove);
        assertEquals(app.getString(R.string.do_you_want_to_leave_course), dialogMessage());
        confirm();
        waitFor(c.get()::isFinishing);
        // Confirming leaves the course, which had me as its only subscriber.
        assertEquals(0, subscribers(algebra).size());
        // Handing the detail screen's result back to Home makes the drawer reload with one row
        // fewer.
        shadowOf(home).receiveResult(open, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        list(home, R.id.course_recycler_view, 2);
    }
}
