/*
 * Starts SettingsActivity with FragmentHostActivity.EXTRA_FRAGMENT naming one screen, plus any
 * extras that screen reads, instead of opening it from the settings list. One test checks that the
 * notification switches show the server's notificationStatus and that a toggle is sent back. The
 * other test deactivates the account with the password, then starts the same screen with a
 * reactivate argument and makes the account active again.
 */
package com.dalvilor.dalvilor.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.SignedIn;
import com.dalvilor.dalvilor.activity.FragmentHostActivity;
import com.dalvilor.dalvilor.activity.SettingsActivity;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentActivateDeactivateProfile;
import com.dalvilor.dalvilor.fragment.settings_fragments.FragmentNotificationSettings;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The two settings screens no menu opens, started in SettingsActivity as the README says. */
public class StartedDirectlyTest extends SettingsCase {

    private SettingsActivity start(Class<?> fragment, Bundle extras) {
        // The extras are added before EXTRA_FRAGMENT, so a bundle that holds the same key cannot
        // replace the fragment name.
        Intent intent = new Intent(app, SettingsActivity.class).putExtras(extras)
                .putExtra(FragmentHostActivity.EXTRA_FRAGMENT, fragment.getName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void switchesShowTheServersStateAndSendEachToggle() {
        // A mix of true and false, so the test can see that each switch follows its own member.
        JsonObject status = new JsonObject();
        status.addProperty("appNotification", true);
        status.addProperty("emailNotification", false);
        status.addProperty("textNotification", true);
        me.add("notificationStatus", status);
        SettingsActivity s = start(FragmentNotificationSettings.class, new Bundle());
        Switch email = view(s, R.id.email);
        Switch text = view(s, R.id.text);
        // The text switch turns on only once the server's state has loaded. Email is false either
        // way, so it can't serve as the signal.
        waitFor(() -> text.isChecked());
        assertFalse(email.isChecked());
        assertTrue(status.get("appNotification").getAsBoolean());
        email.performClick();
        // Clicking the email switch sends true for emailNotification.
        waitFor(() -> status.get("emailNotification").getAsBoolean());
        // The untouched text setting is still true afterwards.
        assertTrue(status.get("textNotification").getAsBoolean());
    }

    @Test
    public void profileIsDeactivatedWithThePasswordAndReactivatedWithArguments() {
        SettingsActivity s = start(FragmentActivateDeactivateProfile.class, new Bundle());
        click(s, R.id.btn_continue);
        // An empty password gives a field error and sends nothing.
        assertEquals(s.getString(R.string.error_field_required),
                ((android.support.design.widget.TextInputLayout) view(s, R.id.input_layout_password)).getError());
        type(s, R.id.password, SignedIn.PASSWORD);
        click(s, R.id.btn_continue);
        waitFor(s::isFinishing);
        assertEquals("deactivated", string(me, "accountStatus"));
        // Deactivating finishes the activity and shows the profile_deactivated toast.
        assertEquals(s.getString(R.string.profile_deactivated), ShadowToast.getTextOfLatestToast());
        Bundle reactivate = new Bundle();
        reactivate.putBoolean("reactivate", true);
        // The reactivate argument changes the screen's text, and the same password flow then makes
        // the account active again.
        SettingsActivity again = start(FragmentActivateDeactivateProfile.class, reactivate);
        assertEquals(s.getString(R.string.security_reactivate), text(again, R.id.content));
        type(again, R.id.password, SignedIn.PASSWORD);
        click(again, R.id.btn_continue);
        waitFor(again::isFinishing);
        assertEquals("active", string(me, "accountStatus"));
    }

    /**
     * Reads a TextView's text from the host's top screen as a plain String.
     */
    static String text(FragmentHostActivity host, int id) {
        return ((android.widget.TextView) view(host, id)).getText().toString();
    }
}
