/*
 * Tests how the app starts: the splash screen, the intro that shows only once, and the warning
 * screen that replaces sign-up when the server's status blocks it. afterSplash runs a SplashScreen
 * until it has stored the status JSON, then moves the clock past its delay and returns the class
 * of the activity it opened. The intro records that it was shown, so a second start goes straight
 * to LoginActivity. The blocked test first lets the splash store the backend's blocking status,
 * which LoginActivity then acts on.
 */
package com.dalvilor.dalvilor.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.ActivityAppIntro;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.activity.ShowWarningActivity;
import com.dalvilor.dalvilor.activity.SplashScreen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends LoginTestCase {

    private String afterSplash() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash keeps the fetched JSON in preferences. "" is the fallback, so a non-empty
        // value means the reply has arrived.
        waitFor(() -> !pref().getHelpJson("").isEmpty());
        // Moves the main looper's clock on by three seconds so the splash's delayed step runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashKeepsTheStatusJsonAndRoutesByLoginState() {
        assertEquals(ActivityAppIntro.class.getName(), afterSplash());
        // The stored device id is 1; -1 is only the fallback for a missing entry.
        assertEquals(1, pref().getDEviceStoredID(-1));

        // Once signed in, the same splash goes to Home instead of the intro.
        SignedIn.as(app, SignedIn.newUser("Ann", "Lee"));
        assertEquals(HomeActivity.class.getName(), afterSplash());
    }

    @Test
    public void leavingDuringTheSplashOpensNothingUntilComingBack() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // Paused and stopped before the delay is over, the splash starts nothing even after three
        // seconds pass.
        splash.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // After resuming and another three seconds, it opens the intro.
        splash.restart().start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ActivityAppIntro.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introShowsOnceThenLeadsToSignIn() {
        Activity intro = Robolectric.buildActivity(ActivityAppIntro.class).setup().get();
        intro.findViewById(R.id.btn_get_started).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        intro = Robolectric.buildActivity(ActivityAppIntro.class).setup().get();
        // The second intro finishes during its own setup and goes to LoginActivity without a
        // click.
        assertTrue(intro.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockedSignUpShowsTheWarningScreen() {
        // A status row with signUpBlocking set and a text-message action. afterSplash below makes
        // the app fetch and keep it before LoginActivity reads it.
        JsonObject details = new JsonObject();
        details.addProperty("text", "Sign-ups are paused for maintenance");
        JsonObject status = new JsonObject();
        status.addProperty("id", 1);
        status.addProperty("signUpBlocking", true);
        status.addProperty("signUpActionType", "text-message");
        status.add("signUpMessageDetails", details);
        backend.table("app").put("status", status);
        afterSplash();

        startLogin();
        click(R.id.btn_sign_up);
        // Sign-up then starts ShowWarningActivity and finishes the login activity.
        Intent warning = waitForStarted();
        assertEquals(ShowWarningActivity.class.getName(), warning.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The warning screen is built from the started intent, so it gets its extras. It shows the
        // message text as its title, and close finishes it.
        Activity screen = Robolectric.buildActivity(ShowWarningActivity.class, warning).setup().get();
        TextView title = screen.findViewById(R.id.title);
        assertEquals("Sign-ups are paused for maintenance", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }
}
