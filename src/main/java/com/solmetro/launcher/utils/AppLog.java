package com.solmetro.launcher.utils;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Logging of the launch pad controller, into the app's log. Entries without a tag use
 * "LAUNCHER_LIB"; each entry starts with the simple name of the class that logs it.
 */
public class AppLog {

    private static final String TAG = "LAUNCHER_LIB";

    private AppLog() {
    }

    public static void log(Class cls, String msg) {
        Log.debug(TAG, cls.getSimpleName() + ": " + msg);
    }

    public static void log(Class cls, String tag, String msg) {
        Log.debug(tag, cls.getSimpleName() + ": " + msg);
    }

    public static void info(Class cls, String msg) {
        Log.info(TAG, cls.getSimpleName() + ": " + msg);
    }

    public static void warn(Class cls, String msg) {
        Log.warning(TAG, cls.getSimpleName() + ": " + msg);
    }

    public static void error(Class cls, String tag, String msg) {
        Log.error(tag, cls.getSimpleName() + ": " + msg);
    }
}
