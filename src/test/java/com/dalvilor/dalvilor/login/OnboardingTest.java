/*
 * Tests the onboarding screens, each shown directly in LoginActivity: date of birth and gender,
 * institution and role, class and section, then inviting friends before Home. Before each test the
 * profile singleton is cleared and a new user is signed in with the login flag set back to false.
 * Every screen therefore starts from an empty profile in the state right after code verification.
 * The screens write into UserProfileContainer, which profile() reads. The final submit is checked
 * against the backend's row for the user.
 */
package com.dalvilor.dalvilor.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.InviteFriendsActivity;
import com.dalvilor.dalvilor.activity.SearchInstitutionActivity;
import com.dalvilor.dalvilor.data_container.UserProfileContainer;
import com.dalvilor.dalvilor.fragment.FragmentAboutSchoolCollage;
import com.dalvilor.dalvilor.fragment.FragmentGender;
import com.dalvilor.dalvilor.fragment.FragmentInviteFriends;
import com.dalvilor.dalvilor.fragment.FragmentSearchSchoolCollage;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.pojo.response.user.User;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Onboarding right after the code was verified: a session but not yet signed in for the app's start. */
public class OnboardingTest extends LoginTestCase {

    /**
     * The backend's row for the new user. The class-and-section test reads the submitted academic
     * info from this object after submitting.
     */
    private JsonObject eve;

    @Before
    public void verifiedNewUser() {
        // The container is a singleton, so a profile from an earlier test would otherwise carry
        // over.
        UserProfileContainer.getInstance().clear();
        eve = SignedIn.as(app, SignedIn.newUser("Eve", "Fox"));
        // SignedIn.as leaves a full session; the flag goes back to false so that the submit has to
        // set it again, which the class test asserts.
        pref().setLogin(false);
        startLogin();
    }

    private User profile() {
        return UserProfileContainer.getInstance().getUser();
    }

    @Test
    public void dateOfBirthAndGenderAreKeptForTheProfile() {
        show(new FragmentGender());
        // The date field opens a picker dialog fragment tagged "date_picker_tag". Pressing its
        // done button with the preset date fills the field.
        click(R.id.txt_dob);
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                login.getSupportFragmentManager().findFragmentByTag("date_picker_tag");
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        assertFalse(text(R.id.txt_dob).isEmpty());
        // Next without a gender is refused with a toast.
        assertEquals(string(R.string.please_select_gender), clickForToast(R.id.btn_next));

        click(R.id.male);
        click(R.id.btn_next);
        waitForScreen(FragmentSearchSchoolCollage.class);
        assertEquals("male", profile().getPersonal().getGender());
        // The date is kept as two digits, two digits and a four-digit year, separated by slashes.
        assertTrue(profile().getPersonal().getDateOfBirth().matches("\\d\\d/\\d\\d/\\d{4}"));
    }

    @Test
    public void theSchoolIsPickedThroughTheInstitutionSearch() {
        show(new FragmentSearchSchoolCollage());
        assertEquals(string(R.string.onboarding_select_institution), clickForToast(R.id.btn_next));

        click(R.id.txt_institution);
        // The institution field starts SearchInstitutionActivity for a result. The test answers it
        // with the id and name extras a chosen search row would carry.
        ShadowActivity.IntentForResult search = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SearchInstitutionActivity.class.getName(), search.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "5c0f1e2a0000000000000001").putExtra("name", "Hill Valley High"));
        assertEquals("Hill Valley High", text(R.id.txt_institution));
        // Choosing the teacher role makes the profile type "teacher". The institution type comes
        // out as "school" on this screen.
        click(R.id.teacher);
        click(R.id.btn_next);
        waitForScreen(FragmentAboutSchoolCollage.class);
        AcademicInfo academic = profile().getFirstAcadmic();
        assertEquals("teacher", profile().getProfileType());
        assertEquals("school", academic.getInstitutionType());
        assertEquals("5c0f1e2a0000000000000001", academic.getInstitution().getId());
    }

    @Test
    public void classAndSectionSubmitTheProfileAndARetryKeepsIt() {
        JsonObject school = new JsonObject();
        school.addProperty("instituteName", "Hill Valley High");
        // The institution has to exist on the backend, because the submitted profile comes back
        // with institutionId filled in with its name.
        String schoolId = backend.table("institutions").add(school).get("_id").getAsString();
        // These three values are what the earlier screens leave in the profile.
        // FragmentAboutSchoolCollage submits them along with the class and section.
        profile().setProfileType("student");
        profile().getFirstAcadmic().setInstitutionType("school");
        profile().getFirstAcadmic().getInstitution().setId(schoolId);
        show(new FragmentAboutSchoolCollage());
        // Done without a grade is refused with a toast.
        assertEquals(string(R.string.please_select_grade), clickForToast(R.id.btn_done));

        click(R.id.txt_class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView grades = dialog.findViewById(R.id.listView);
        // Taps index 2 of the grade dialog. The expected text comes from the same index of
        // R.array.grade_list.
        shadowOf(grades).performItemClick(2);
        String grade = app.getResources().getStringArray(R.array.grade_list)[2];
        assertEquals(grade, text(R.id.txt_class));
        type(R.id.txt_section, "B");
        String token = pref().getToken(null);
        // An invalid token makes the server refuse the submit; its message shows as the toast.
        pref().setToken("expired");
        assertEquals("Please sign in again.", clickForToast(R.id.btn_done));
        // After the real token is put back, the retry still carries the class, section and
        // institution entered before, which the row checks below prove.
        pref().setToken(token);
        click(R.id.btn_done);
        waitForScreen(FragmentInviteFriends.class);
        JsonObject academic = eve.getAsJsonArray("academicInfo").get(0).getAsJsonObject();
        assertEquals(grade, academic.get("class").getAsString());
        assertEquals("B", academic.get("section").getAsString());
        assertEquals("Hill Valley High", academic.getAsJsonObject("institutionId").get("instituteName").getAsString());
        // Both flags are true after the submit; false is only the fallback for a missing entry.
        assertTrue(pref().islogin(false));
        assertTrue(pref().isProfileCompleted(false));
    }

    @Test
    public void invitingFriendsIsTheLastStepBeforeHome() {
        // Two invitation rows tied to this user through $inviter and marked already_invited.
        for (String email : Arrays.asList("ann@example.org", "bob@example.org")) {
            JsonObject row = new JsonObject();
            row.addProperty("$inviter", eve.get("_id").getAsString());
            row.addProperty("name", email);
            row.addProperty("email", email);
            row.addProperty("status", "already_invited");
            backend.table("invitations").add(row);
        }
        show(new FragmentInviteFriends());
        // The count of invited friends arrives later, and the label only becomes visible once it
        // is known.
        waitFor(() -> login.findViewById(R.id.txt_invited).getVisibility() == View.VISIBLE);
        // The expected text is the plural resource for quantity 2, formatted with 2.
        assertEquals(app.getResources().getQuantityString(R.plurals.onboarding_invited, 2, 2), text(R.id.txt_invited));

        click(R.id.btn_invite);
        // Invite opens InviteFriendsActivity with log_invite set and the already-invited emails,
        // in the order they were added.
        Intent invite = shadowOf(login).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), invite.getComponent().getClassName());
        assertTrue(invite.getBooleanExtra("log_invite", false));
        assertEquals(Arrays.asList("ann@example.org", "bob@example.org"), invite.getStringArrayListExtra("emails"));

        click(R.id.btn_done);
        // Done leaves for Home, and the login flag stays set.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pref().islogin(false));
    }
}
