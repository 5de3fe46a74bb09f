package com.dalvilor.dalvilor;

import android.app.Application;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the backend stand-in running and empty, no app statics left from
 * an earlier test, a device id, the file types a device knows, and waitFor for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected Backend backend;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
        backend.reset();
        clearStatics("com.dalvilor.dalvilor.preference.MySharedPreference", "_pref", "_instance");
        clearStatics("com.dalvilor.dalvilor.rest.ApiClient", "retrofit");
        clearStatics("com.dalvilor.dalvilor.rest.LongTimeApiClient", "retrofit");
        clearStatics("com.dalvilor.dalvilor.database.SQLiteHelper", "_instance");
        clearStatics("com.dalvilor.dalvilor.database.Dao", "_instance");
        clearStatics("com.google.firebase.database.FirebaseDatabase", "instance");
        // Earlier tests' screens stay subscribed here and would take this test's events.
        clearStatics("org.greenrobot.eventbus.EventBus", "defaultInstance");
        clearStatics("android.support.v4.content.LocalBroadcastManager", "mInstance");
        // FileProvider keeps its roots, an earlier test's folders, by authority.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be815");
        // A device creates the manifest's providers at start; Facebook's sets up its SDK there.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        String[][] types = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"mp4", "video/mp4"}, {"pdf", "application/pdf"}, {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"txt", "text/plain"}};
        for (String[] t : types) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(t[0], t[1]);
        }
    }

    /** The app keeps the first test's context and database in these statics; a device starts without them. */
    private static void clearStatics(String className, String... fields) throws Exception {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException notBuiltYet) {
            return;
        }
        for (String name : fields) {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper and waits (10 s at most) until the condition holds, e.g. a reply has been shown. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
