/*
 * Tests the forgotten-password path in LoginActivity. The email is checked locally and then on the
 * server, which keeps a six-character reset code on the user's row and leads to
 * FragmentResetPassword. That screen checks the password pair locally and the code on the server,
 * then returns to sign-in, where the new password works.
 */
package com.dalvilor.dalvilor.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.fragment.FragmentForgotPassword;
import com.dalvilor.dalvilor.fragment.FragmentSignIn;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentResetPassword;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class PasswordResetTest extends LoginTestCase {

    @Test
    public void forgotPasswordMailsACodeAndOpensTheResetScreen() {
        // The user exists on the backend but is not signed in. The returned row is read below for
        // the stored code.
        JsonObject ann = SignedIn.newUser("Ann", "Lee");
        startLogin();
        click(R.id.txt_forgot_password);
        waitForScreen(FragmentForgotPassword.class);
        type(R.id.email, "ann.lee@");
        // A malformed email is refused with a toast before the flow goes on.
        assertEquals(string(R.string.error_invalid_email), clickForToast(R.id.btn_next));

        type(R.id.email, "nobody@example.org");
        click(R.id.btn_next);
        // An unknown email gets an AlertDialog that carries the server's message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No account with that email", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        // The trailing space is dropped: the header shows the address without it.
        type(R.id.email, "ann.lee@example.org ");
        click(R.id.btn_next);
        waitForScreen(FragmentResetPassword.class);
        assertEquals(string(R.string.we_have_sent_code_at_email, "ann.lee@example.org"), text(R.id.txt_header));
        // The code is generated, so only its length is checked.
        assertEquals(6, ann.get("$resetCode").getAsString().length());
    }

    @Test
    public void theMailedCodeSetsANewPassword() {
        JsonObject ann = SignedIn.newUser("Ann", "Lee");
        // A known code is put on the row so the test can type it.
        ann.addProperty("$resetCode", "654321");
        startLogin();
        FragmentResetPassword reset = new FragmentResetPassword();
        Bundle args = new Bundle();
        args.putString("email", "ann.lee@example.org");
        // The reset screen takes the email from its arguments.
        reset.setArguments(args);
        show(reset);
        type(R.id.current_password, "654321");
        type(R.id.new_password, "newpassword9");
        type(R.id.password_re_enter, "newpassword8");
        click(R.id.btn_change_password);
        // A mismatched re-entry sets the error on its input layout, not as a toast.
        assertEquals(string(R.string.password_not_match), ((TextInputLayout) login.findViewById(R.id.input_layout_password_re_enter)).getError());

        type(R.id.current_password, "111111");
        type(R.id.password_re_enter, "newpassword9");
        // With matching passwords, a wrong code reaches the server, whose message is shown as the
        // toast.
        assertEquals("Invalid or expired reset code", clickForToast(R.id.btn_change_password));

        type(R.id.current_password, "654321");
        assertEquals(string(R.string.password_reset_successfully), clickForToast(R.id.btn_change_password));
        // A successful reset goes back to FragmentSignIn, where the new password is then used.
        waitForScreen(FragmentSignIn.class);
        type(R.id.email, "ann.lee@example.org");
        type(R.id.password, "newpassword9");
        click(R.id.btn_sign_in);
        Intent home = waitForStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
