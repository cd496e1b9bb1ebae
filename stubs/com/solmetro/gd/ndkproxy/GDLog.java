// Stand-in for the GD secure-container SDK's com.solmetro.gd.ndkproxy.GDLog (SDK not served by any registry).
package com.solmetro.gd.ndkproxy;

import android.content.Context;

import com.solmetro.gd.GDContainer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The GD runtime log. Levels follow the SDK: 12 error, 13 warning, 14 info, 16 detail. Lines go to
 * logcat (tag "GD") and to the container's log file, which GDFileSystem exports.
 */
public final class GDLog {

    public static final String LOG_FILE = "gd_runtime.log";
    private static final String TAG = "GD";

    private GDLog() {
    }

    public static void log(int level, String message) {
        if (level <= 12) {
            android.util.Log.e(TAG, message);
        } else if (level == 13) {
            android.util.Log.w(TAG, message);
        } else if (level == 14) {
            android.util.Log.i(TAG, message);
        } else {
            android.util.Log.d(TAG, message);
        }
        append(level, message);
    }

    /**
     * @return the container's log file, or null before the runtime is initialised.
     */
    public static File getLogFile() {
        Context context = GDContainer.getContext();
        return context == null ? null : new File(GDContainer.getRoot(), LOG_FILE);
    }

    private static synchronized void append(int level, String message) {
        File file = getLogFile();
        if (file == null) {
            return;
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + " " + message + "\n");
        } catch (IOException e) {
            android.util.Log.w(TAG, "Cannot write the GD log: " + e);
        }
    }
}
