package com.solmetro.launcher.utils;

import android.app.Application;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Logging of the launcher button, into the app's log. Each entry is tagged with the given tag and
 * starts with the simple name of the class that logs it.
 */
public class Logger {

    private Logger() {
    }

    /**
     * Called when the launcher button is set up for the application.
     */
    public static void init(Application application) {
        Log.info("LAUNCHER_LIB", "Launcher button set up for " + application.getPackageName());
    }

    public static void info(Class cls, String tag, String msg) {
        Log.info(tag, cls.getSimpleName() + ": " + msg);
    }

    public static void error(Class cls, String tag, String msg) {
        Log.error(tag, cls.getSimpleName() + ": " + msg);
    }
}
