package com.solmetro.mam.util;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Logging for the App Store library. Entries go to the app's log (com.solmetro.android.goodagent
 * core Log), tagged with the simple name of the given class or with the given tag.
 */
public final class Logger {

    private static final String TAG = "MAM_STORE";

    private Logger() {
    }

    /**
     * Called once when the store is initialized; marks the start of the store's entries in the log.
     */
    public static void initialize() {
        Log.info(TAG, "App Store logging started");
    }

    public static void debug(Class cls, String msg) {
        Log.debug(tag(cls), msg);
    }

    /**
     * The message is a {@link String#format} pattern filled with the arguments.
     */
    public static void debug(Class cls, String format, Object... args) {
        Log.debug(tag(cls), String.format(format, args));
    }

    public static void debug(String tag, String msg) {
        Log.debug(tag, msg);
    }

    public static void info(Class cls, String msg) {
        Log.info(tag(cls), msg);
    }

    public static void warn(Class cls, String msg) {
        Log.warning(tag(cls), msg);
    }

    public static void warning(Class cls, String msg) {
        Log.warning(tag(cls), msg);
    }

    public static void warning(String tag, String msg) {
        Log.warning(tag, msg);
    }

    public static void error(Class cls, String msg) {
        Log.error(tag(cls), msg);
    }

    public static void error(String tag, String msg) {
        Log.error(tag, msg);
    }

    private static String tag(Class cls) {
        return cls == null ? TAG : cls.getSimpleName();
    }
}
