/*
 * Tests registration in LoginActivity. The sign-up form creates an account and opens FragmentOTP;
 * the texted code signs the user in and leads to FragmentAwesome. The number can be corrected from
 * the code screen, and FragmentAwesome leads into onboarding or, with "do it later", straight to
 * inviting friends. Screens that need arguments are built with withArgs and added through show.
 * unverified makes an account that still waits for its code.
 */
package com.dalvilor.dalvilor.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.fragment.FragmentAwesome;
import com.dalvilor.dalvilor.fragment.FragmentGender;
import com.dalvilor.dalvilor.fragment.FragmentInviteFriends;
import com.dalvilor.dalvilor.fragment.FragmentOTP;
import com.dalvilor.dalvilor.fragment.FragmentSignUp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends LoginTestCase {

    /**
     * keysAndValues alternate key and value, so its length must be even. For example ("name",
     * "Eve") puts "Eve" under "name".
     */
    private static Fragment withArgs(Fragment fragment, String... keysAndValues) {
        Bundle args = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2)
            args.putString(keysAndValues[i], keysAndValues[i + 1]);
        fragment.setArguments(args);
        return fragment;
    }

    /** A new account whose number still waits for the code 123456. */
    private JsonObject unverified() {
        JsonObject bob = SignedIn.newUser("Bob", "Roy");
        // smsOTP stays 1 while the code is pending. Verification sets it to 0, as
        // theTextedCodeSignsInAndOnboardingGoesOn checks.
        bob.addProperty("smsOTP", 1);
        // $otp holds the code the backend accepts.
        bob.addProperty("$otp", "123456");
        // The code screen gets the email, the full number (country code without its plus sign,
        // then the mobile number) and the user id from its arguments.
        show(withArgs(new FragmentOTP(), "email", "bob.roy@example.org", "number", "12025550143", "id", bob.get("_id").getAsString()));
        return bob;
    }

    @Test
    public void signUpSendsTheFormAndOpensTheCodeScreen() {
        startLogin();
        click(R.id.btn_sign_up);
        waitForScreen(FragmentSignUp.class);
        type(R.id.country_code, "+1");
        type(R.id.email, "eve.fox@example");
        type(R.id.first_name, "Eve");
        type(R.id.last_name, "Fox");
        type(R.id.mobile, "2025550143");
        type(R.id.password, SignedIn.PASSWORD);
        click(R.id.btn_sigup);
        // An email with no proper domain ending is refused, with the error set on the email field
        // itself.
        assertEquals(string(R.string.error_email), ((EditText) login.findViewById(R.id.email)).getError());

        type(R.id.email, "eve.fox@example.org");
        click(R.id.btn_sigup);
        waitForScreen(FragmentOTP.class);
        // The number shown is the country code without its plus followed by the mobile number:
        // "+1" and "2025550143" give "12025550143".
        assertTrue(text(R.id.name).startsWith(string(R.string.we_have_sent, "12025550143")));
        JsonObject eve = backend.findUser("eve.fox@example.org");
        // The backend row for the new account keeps smsOTP at 1 and the first and last names
        // joined as fullName.
        assertEquals(1, eve.get("smsOTP").getAsInt());
        assertEquals("Eve Fox", eve.getAsJsonObject("personal").get("fullName").getAsString());
    }

    @Test
    public void theTextedCodeSignsInAndOnboardingGoesOn() {
        startLogin();
        JsonObject bob = unverified();
        type(R.id.username, "111111");
        // The server refuses a wrong code and its message is shown as the toast.
        assertEquals("Wrong code, please try again", clickForToast(R.id.btn_otp));

        type(R.id.username, "123456");
        click(R.id.btn_otp);
        waitForScreen(FragmentAwesome.class);
        assertEquals(string(R.string.acc_success, "Bob"), text(R.id.name));
        // The right code leaves a Firebase user and a stored user id and token, and the backend
        // clears smsOTP to 0.
        assertEquals(bob.get("_id").getAsString(), FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(bob.get("_id").getAsString(), pref().getUserId(null));
        assertTrue(pref().getToken(null) != null);
        assertEquals(0, bob.get("smsOTP").getAsInt());
    }

    @Test
    public void aWrongNumberIsChangedBeforeTheCode() {
        startLogin();
        JsonObject bob = unverified();
        // Tapping the number text opens a dialog for a new country code and mobile number.
        click(R.id.name);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.country_code)).setText("+44");
        ((EditText) dialog.findViewById(R.id.mobile)).setText("7400123456");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The text shows the new full number once the server has taken it. The row keeps the
        // country code without its plus and the number as separate fields.
        waitFor(() -> text(R.id.name).contains("447400123456"));
        JsonObject mobile = bob.getAsJsonObject("personal").getAsJsonObject("mobile");
        assertEquals("44", mobile.get("countryCode").getAsString());
        assertEquals("7400123456", mobile.get("mobileNumber").getAsString());

        // The pending code is unchanged by the number change.
        type(R.id.username, bob.get("$otp").getAsString());
        click(R.id.btn_otp);
        waitForScreen(FragmentAwesome.class);
    }

    @Test
    public void registrationDoneLeadsToOnboardingOrStraightToInvites() {
        startLogin();
        show(withArgs(new FragmentAwesome(), "name", "Eve"));
        assertEquals(string(R.string.acc_success, "Eve"), text(R.id.name));
        click(R.id.btn_lets_go);
        waitForScreen(FragmentGender.class);

        // Idling lets the back navigation finish before the next click.
        login.onBackPressed();
        shadowOf(getMainLooper()).idle();
        click(R.id.txt_do_it_later);
        waitForScreen(FragmentInviteFriends.class);
        // Back on the invite screen finishes the activity instead of going back to earlier
        // screens.
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
