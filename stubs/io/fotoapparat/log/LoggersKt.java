// Stand-in for Fotoapparat's loggers (io.fotoapparat.log): logcat, a log file, and both together.
package io.fotoapparat.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class LoggersKt {

    public static Logger loggers(final Logger... loggers) {
        return message -> {
            for (Logger logger : loggers)
                logger.log(message);
        };
    }

    public static Logger logcat() {
        return message -> Log.d("Fotoapparat", message);
    }

    /** Appends to fotoapparat.log in the app's external files folder. */
    public static Logger fileLogger(Context context) {
        final File file = new File(context.getExternalFilesDir(null), "fotoapparat.log");
        return message -> {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(message + "\n");
            } catch (IOException e) {
                Log.e("Fotoapparat", "can't write " + file, e);
            }
        };
    }
}
