package com.dalvilor.dalvilor.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilor.dalvilor.AppTestCase;
import com.dalvilor.dalvilor.SignedIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -q test -Dtest=AppStart): the host's part. It launches the manifest's launcher with the
 * stand-ins running and the clock at the real time, lets the app go on, and for each screen it reaches saves
 * target/screens/NN-Name.png (in a folder emptied first) and prints the texts it shows. With -Dstart.user=NAME it
 * starts signed in, so Splash leads to Home.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // A device has the real time; Robolectric's clock starts in 1970.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // -Dstart.user=NAME starts with that user signed in, as a device that signed in before would.
        if (System.getProperty("start.user") != null) {
            SignedIn.as(app, SignedIn.newUser(System.getProperty("start.user"), "Lee"));
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        File[] earlier = dir.listFiles();
        for (int i = 0; earlier != null && i < earlier.length; i++) {
            earlier[i].delete();
        }
        dir.mkdirs();
        for (int n = 1; intent != null && n <= 20; n++) {
            if (intent.getComponent() == null) {
                System.out.println("== stops: the app hands " + intent + " to another app");
                return;
            }
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== stops: " + name + " is not in the build yet");
                return;
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = run(activity, 1000);
            File png = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
            save(activity.getWindow().getDecorView(), png);
            System.out.println("== " + type.getSimpleName() + " (" + png + ")");
            print(activity.getWindow().getDecorView());
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            intent = next != null ? next : run(activity, 10000);
        }
    }

    /** Lets the app run for about that much clock time; returns the first activity it starts, if any. */
    private Intent run(Activity activity, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void save(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
