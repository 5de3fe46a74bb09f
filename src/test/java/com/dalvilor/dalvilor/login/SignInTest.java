/*
 * Tests signing in from LoginActivity. The password path goes from a too-short password refused
 * locally, through a wrong one refused by the server, to the right one. After that, Home starts
 * with the task cleared and the session is kept in preferences, in Firebase Auth and in both
 * device-token records. The social path only checks that the Google and Facebook buttons start
 * their providers' activities, and that a cancelled Facebook result shows the sign-in error.
 */
package com.dalvilor.dalvilor.login;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.facebook.FacebookActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends LoginTestCase {

    @Test
    public void signInWithPasswordReachesHome() {
        JsonObject ann = SignedIn.newUser("Ann", "Lee");
        String uid = ann.get("_id").getAsString();
        startLogin();
        type(R.id.email, "ann.lee@example.org");
        type(R.id.password, "short");
        // "short" fails the length check. It shows a toast and also sets an error on the
        // password's input layout.
        assertEquals(string(R.string.password_length_error), clickForToast(R.id.btn_sign_in));
        assertEquals(string(R.string.error_password), ((TextInputLayout) login.findViewById(R.id.input_layout_password)).getError());

        type(R.id.password, "password2");
        assertEquals("Invalid username or password", clickForToast(R.id.btn_sign_in));

        type(R.id.password, SignedIn.PASSWORD);
        click(R.id.btn_sign_in);
        Intent home = waitForStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the login screens from the task, so Back from Home does
        // not return to them.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(pref().islogin(false));
        assertEquals(uid, pref().getUser(null).getId());
        // The Firebase user's uid is the backend's user id.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        String token = FirebaseInstanceId.getInstance().getToken();
        // The device's Firebase Instance ID token is written both to the Firebase database under
        // the user's tokens and to the backend row's $devices, under the same key.
        assertEquals(token, firebase("users/" + uid + "/tokens/3f2a9c41d07be815"));
        assertEquals(token, ann.getAsJsonObject("$devices").get("3f2a9c41d07be815").getAsString());
    }

    @Test
    public void socialSignInOpensTheProvidersAndACancelShowsTheError() {
        startLogin();
        click(R.id.img_google);
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        // Google sign-in is started for a result with request code 5.
        assertEquals(5, google.requestCode);
        assertTrue(google.intent.getComponent().getClassName().endsWith("SignInHubActivity"));

        click(R.id.img_fb);
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // receiveResult delivers the cancel at once with no data, so the error toast is there
        // without waiting.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        assertEquals(string(R.string.error_sign_in), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
