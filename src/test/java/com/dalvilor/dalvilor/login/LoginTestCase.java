/*
 * Base class for the login tests. startLogin builds a LoginActivity into `login`, and the other
 * helpers then type into, read and click its views by id, add fragments, or wait for the next
 * screen, started activity or toast. startLogin must run before any view helper, because they all
 * go through `login`. Clicks and added fragments idle the main looper so that posted work runs
 * before the test checks anything. Results that come later are polled for through waitFor.
 */
package com.dalvilor.dalvilor.login;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.activity.LoginActivity;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Login tests drive LoginActivity's screens: type, click, wait for the next screen or activity. */
abstract class LoginTestCase extends AppTestCase {

    /**
     * Null until startLogin sets it.
     */
    protected LoginActivity login;

    protected MySharedPreference pref() {
        return MySharedPreference.getInstance(app);
    }

    protected void startLogin() {
        // setup() takes the activity through create, start and resume, so its first screen is
        // already in place.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    protected void show(Fragment fragment) {
        login.addFragment(fragment);
        // Idling runs the fragment transaction, so screen() finds the new fragment as soon as this
        // returns.
        shadowOf(getMainLooper()).idle();
    }

    protected Fragment screen() {
        // Null while nothing has been added to R.id.fragment_container.
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected void waitForScreen(Class<? extends Fragment> type) {
        // isInstance is false on null, so this wait also works before any screen exists;
        // subclasses of type match too.
        waitFor(() -> type.isInstance(screen()));
    }

    protected Intent waitForStarted() {
        // Peeking leaves the intent queued. getNextStartedActivity then removes it, so a later
        // call returns the activity started after it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    protected void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        login.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks and waits until the app shows a toast (e.g. the server's answer). */
    protected String clickForToast(int id) {
        // Clears earlier toasts so the wait below cannot end on a toast left over from an earlier
        // step.
        ShadowToast.reset();
        click(id);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int res, Object... args) {
        // args fill the placeholders of the string resource, e.g. string(R.string.we_have_sent,
        // number).
        return app.getString(res, args);
    }

    /** A value in the Firebase database stand-in. */
    protected static Object firebase(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // An absent value is stored as "" because null here means the answer has not
                // arrived yet. Without this the wait below would never end for an empty path.
                value.set(snapshot.getValue() == null ? "" : snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> value.get() != null);
        return value.get();
    }
}
