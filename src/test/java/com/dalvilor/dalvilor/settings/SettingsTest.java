/*
 * Opens SettingsActivity, clicks a row of its list, and then types and clicks through the screen
 * that opens, as a user would. Each test then checks both the screen now shown and the user's JSON
 * in me, which changes as the app's requests are answered. waitFor holds a test until a network
 * round trip has shown its result. Some tests set up me or another account first, so that the
 * server answers differently.
 */
package com.dalvilor.dalvilor.settings;

import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.activity.SettingsActivity;
import com.dalvilor.dalvilor.fragment.settings_fragments.AllSettingsListFragment;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentChangeUsername;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentResetPassword;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentVeriftyOTP;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends SettingsCase {

    private SettingsActivity open(int row) {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A negative row leaves the settings list on top.
        if (row >= 0) clickRow(s, row);
        return s;
    }

    /**
     * Reads the error text that validation set on the TextInputLayout with that id.
     */
    private static CharSequence error(SettingsActivity s, int layout) {
        return ((TextInputLayout) view(s, layout)).getError();
    }

    @Test
    public void rowsOpenTheirScreensUnderTheirTitlesAndTheSystemSettings() {
        SettingsActivity s = open(1);
        // Row 1 is the change-name screen, and it sets its own activity title.
        assertTrue(top(s) instanceof FragmentChangeUsername);
        assertEquals("Change name", s.getTitle().toString());
        // Going back pops to the list, which puts the settings title back.
        s.onBackPressed();
        assertTrue(top(s) instanceof AllSettingsListFragment);
        assertEquals(s.getString(R.string.settings_title), s.getTitle().toString());
        clickRow(s, 8);
        // Rows 8 and 9 open no screen here; they start the system's notification and location
        // settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
        clickRow(s, 9);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
    }

    @Test
    public void changedNameComesBackAndLocksTheFormFor90Days() {
        SettingsActivity s = open(1);
        // Waits until the form can be sent before typing into it.
        waitFor(() -> view(s, R.id.btn_change_username).isEnabled());
        type(s, R.id.first_name, "Anna");
        click(s, R.id.btn_change_username);
        // Waits for both the server's fullName and the return to the list, because either one can
        // come first.
        waitFor(() -> "Anna Lee".equals(string(me, "personal", "fullName"))
                && top(s) instanceof AllSettingsListFragment);
        assertFalse(s.isFinishing());
        // The app's stored copy of the user has the new name too, not only the server.
        assertEquals("Anna Lee", MySharedPreference.getInstance(app).getUser("").getPersonal().getFullName());
        clickRow(s, 1);
        // Reopening the screen shows when the name was last changed and keeps the button disabled.
        waitFor(() -> view(s, R.id.last_updated).getVisibility() == View.VISIBLE);
        assertFalse(view(s, R.id.btn_change_username).isEnabled());
    }

    @Test
    public void nameIsRequiredAndAnUnchangedOneStartsNoLock() {
        SettingsActivity s = open(1);
        waitFor(() -> view(s, R.id.btn_change_username).isEnabled());
        // An empty first name is refused on the device; its error shows on the field's layout.
        type(s, R.id.first_name, "");
        click(s, R.id.btn_change_username);
        assertEquals(s.getString(R.string.error_field_required), error(s, R.id.i_first_name));
        // Sending the name the user already has still returns to the list.
        type(s, R.id.first_name, "Ann");
        click(s, R.id.btn_change_username);
        waitFor(() -> top(s) instanceof AllSettingsListFragment);
        // With the name unchanged, no lock date field is added to the user.
        assertFalse(me.has("$nameNextChangeAllowedOn"));
    }

    @Test
    public void changedEmailComesBackUnverified() {
        SettingsActivity s = open(2);
        waitFor(() -> ((TextView) view(s, R.id.current_email)).length() > 0);
        // A malformed address is refused on the device before any request is sent.
        type(s, R.id.new_email, "not-an-email");
        click(s, R.id.btn_change_email);
        assertEquals(s.getString(R.string.error_invalid_email), error(s, R.id.input_layout_email));
        type(s, R.id.new_email, "ann.new@example.org");
        click(s, R.id.btn_change_email);
        // The alert appears only after the server has answered, so the new email is already stored
        // when it shows.
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("ann.new@example.org", string(me, "personal", "email"));
        confirm();
        // Reopening row 2 loads the changed email, and txtVerify shows because it is not verified
        // yet.
        clickRow(s, 2);
        waitFor(() -> "ann.new@example.org".equals(((TextView) view(s, R.id.current_email)).getText().toString()));
        assertEquals(View.VISIBLE, view(s, R.id.txtVerify).getVisibility());
    }

    @Test
    public void emailOfAnotherAccountIsRefusedWithTheServersReason() {
        com.dalvilor.dalvilor.SignedIn.newUser("Bo", "Kim");
        SettingsActivity s = open(2);
        waitFor(() -> ((TextView) view(s, R.id.current_email)).length() > 0);
        type(s, R.id.new_email, "bo.kim@example.org");
        click(s, R.id.btn_change_email);
        waitFor(() -> dialog() != null && dialog().isShowing());
        // The alert shows the message text that the server sent back.
        assertEquals("This email is already used by another account.",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // A refused change leaves Ann's email as it was.
        assertEquals("ann.lee@example.org", string(me, "personal", "email"));
    }

    @Test
    public void newMobileNumberIsKeptOnceItsCodeIsConfirmed() {
        me.getAsJsonObject("personal").addProperty("email", "ann.new@example.org"); // changed; the app still has the old one
        SettingsActivity s = open(3);
        // With the number unchanged, the app only shows a toast and sends nothing.
        click(s, R.id.btn_change_phone);
        assertEquals(s.getString(R.string.please_change_mobile_number), ShadowToast.getTextOfLatestToast());
        type(s, R.id.mobile, "2025550187");
        click(s, R.id.btn_change_phone);
        waitFor(() -> top(s) instanceof FragmentVeriftyOTP);
        // A wrong code keeps the verify screen and shows the server's message as a toast.
        type(s, R.id.username, "0000");
        click(s, R.id.btn_otp);
        waitFor(() -> "The code is not correct".equals(ShadowToast.getTextOfLatestToast()));
        // The correct code is the one the server stored in $newMobile.otp for the pending number.
        type(s, R.id.username, string(me, "$newMobile", "otp"));
        click(s, R.id.btn_otp);
        waitFor(() -> top(s) instanceof AllSettingsListFragment);
        // The confirmed number is kept both on the server and in the app's stored user.
        assertEquals("2025550187", string(me, "personal", "mobile", "mobileNumber"));
        assertEquals("2025550187", MySharedPreference.getInstance(app).getUser("").getPersonal()
                .getMobileObject().getMobileNumber());
    }

    @Test
    public void changedCountryCodeAloneIsSentForItsCode() {
        String number = string(me, "personal", "mobile", "mobileNumber");
        SettingsActivity s = open(3);
        // Only the country code changes; the typed "+44" reaches the server as "44".
        type(s, R.id.country_code, "+44");
        click(s, R.id.btn_change_phone);
        waitFor(() -> top(s) instanceof FragmentVeriftyOTP);
        assertEquals("44", string(me, "$newMobile", "countryCode"));
        // The unchanged number is sent along with the new code.
        assertEquals(number, string(me, "$newMobile", "mobileNumber"));
    }

    @Test
    public void changedPasswordIsTheOneTheServerKeeps() {
        SettingsActivity s = open(4);
        type(s, R.id.new_password, "newpassword");
        type(s, R.id.password_re_enter, "newpassword");
        click(s, R.id.btn_change_password);
        // Both new-password fields match, but the missing current password is refused first.
        assertEquals(s.getString(R.string.please_enter_current_password), error(s, R.id.input_layout_current_password));
        type(s, R.id.current_password, com.dalvilor.dalvilor.SignedIn.PASSWORD);
        click(s, R.id.btn_change_password);
        // A successful change finishes the activity rather than returning to the list.
        waitFor(s::isFinishing);
        assertEquals("newpassword", string(me, "$password"));
    }

    @Test
    public void forgottenPasswordIsResetFromSettings() {
        SettingsActivity s = open(4);
        // Forgot-password asks for the email, then opens the reset screen, which reuses the
        // current_password field for the emailed code.
        click(s, R.id.txt_forgot_password);
        type(s, R.id.email, "ann.lee@example.org");
        click(s, R.id.btn_next);
        waitFor(() -> top(s) instanceof FragmentResetPassword);
        // The code is read from the server's $resetCode for Ann.
        type(s, R.id.current_password, string(me, "$resetCode"));
        type(s, R.id.new_password, "resetpassword");
        type(s, R.id.password_re_enter, "resetpassword");
        click(s, R.id.btn_change_password);
        waitFor(() -> top(s) instanceof AllSettingsListFragment);
        assertEquals("resetpassword", string(me, "$password"));
    }

    @Test
    public void deletedAccountIsClosedAndLoginOpensInANewTask() {
        SettingsActivity s = open(6);
        click(s, R.id.btn_continue);
        // An empty password shows a field error before anything is sent.
        assertEquals(s.getString(R.string.error_field_required), error(s, R.id.input_layout_password));
        type(s, R.id.password, com.dalvilor.dalvilor.SignedIn.PASSWORD);
        click(s, R.id.btn_continue);
        // The delete needs the confirmation alert to be accepted.
        confirm();
        waitFor(s::isFinishing);
        Intent login = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login is started with FLAG_ACTIVITY_CLEAR_TASK, so the screens of the deleted session go
        // away.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("deleted", string(me, "accountStatus"));
    }

    @Test
    public void unblockedUserLeavesTheBlockedList() {
        // Blocks two new accounts, in this order, by their _id.
        JsonArray blocked = new JsonArray();
        blocked.add(com.dalvilor.dalvilor.SignedIn.newUser("Bo", "Kim").get("_id"));
        blocked.add(com.dalvilor.dalvilor.SignedIn.newUser("Cy", "Day").get("_id"));
        me.add("$blocked", blocked);
        SettingsActivity s = open(10);
        android.support.v7.widget.RecyclerView list = view(s, R.id.recyclerView);
        // Waits for both rows to load and for the first row's view holder to exist.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Rows follow the order of $blocked, so Bo Kim comes first.
        assertEquals("Bo Kim", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.unblock).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // blocked is the same array that is held in me, so it shows the server dropped one id.
        assertEquals(1, blocked.size());
        // With one user still blocked, the empty view stays hidden.
        assertEquals(View.GONE, view(s, R.id.empty_view_bolcked_users).getVisibility());
    }
}
