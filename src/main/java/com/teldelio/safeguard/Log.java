package com.teldelio.safeguard;

/** Logging utility class */
public class Log {

    /** Log priority */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    /**
     * Minimum priority that is emitted. It is mutable, so assigning it changes every later call.
     * With the default WARN, v, d and i calls are dropped.
     */
    public static int LEVEL = WARN;


    /** Send a VERBOSE log message. */
    public static int v(String tag, String msg) {
        // A suppressed message returns 0. Otherwise the platform logger's result is returned.
        return (LEVEL <= VERBOSE) ? android.util.Log.v(tag, msg) : 0;
    }

    /** Send a VERBOSE log message. */
    public static int v(String tag, String msg, Throwable e) {
        return (LEVEL <= VERBOSE) ? android.util.Log.v(tag, msg, e) : 0;
    }

    /** Send a DEBUG log message. */
    public static int d(String tag, String msg) {
        return (LEVEL <= DEBUG) ? android.util.Log.d(tag, msg) : 0;
    }

    /** Send a DEBUG log message. */
    public static int d(String tag, String msg, Throwable e) {
        return (LEVEL <= DEBUG) ? android.util.Log.d(tag, msg, e) : 0;
    }

    /** Send an INFO log message. */
    public static int i(String tag, String msg) {
        return (LEVEL <= INFO) ? android.util.Log.i(tag, msg) : 0;
    }

    /** Send an INFO log message. */
    public static int i(String tag, String msg, Throwable e) {
        return (LEVEL <= INFO) ? android.util.Log.i(tag, msg, e) : 0;
    }

    /** Send a WARN log message. */
    public static int w(String tag, String msg) {
        return (LEVEL <= WARN) ? android.util.Log.w(tag, msg) : 0;
    }

    /** Send a WARN log message. */
    public static int w(String tag, String msg, Throwable tr) {
        return (LEVEL <= WARN) ? android.util.Log.w(tag, msg, tr) : 0;
    }

    /** Send an ERROR  log message. */
    public static int e(String tag, String msg) {
        return (LEVEL <= ERROR) ? android.util.Log.e(tag, msg) : 0 ;
    }

    /** Send an ERROR  log message. */
    public static int e(String tag, String msg, Throwable tr) {
        return (LEVEL <= ERROR) ? android.util.Log.e(tag, msg, tr) : 0;
    }

    /** Send a ASSERT  log message. */
    public static int wtf(String tag, String msg) {
        // Assert-level messages are dropped only when LEVEL is raised above ASSERT.
        return (LEVEL <= ASSERT) ? android.util.Log.wtf(tag, msg) : 0 ;
    }

    /** Send a ASSERT  log message. */
    public static int wtf(String tag, Throwable tr) {
        return (LEVEL <= ASSERT) ? android.util.Log.wtf(tag, tr) : 0 ;
    }

    /** Send a ASSERT  log message. */
    public static int wtf(String tag, String msg, Throwable tr) {
        return (LEVEL <= ASSERT) ? android.util.Log.wtf(tag, msg, tr) : 0;
    }

    /** Send a WARN log message. */
    public static int w(String tag, Throwable tr) {
        return (LEVEL <= WARN) ? android.util.Log.w(tag, tr) : 0;
    }

    /**
     * The tag is ignored and only the level is compared. With LEVEL at WARN (5), ERROR (6) is
     * loggable and DEBUG (3) is not.
     */
    public static boolean isLoggable(String tag, int level) {
        return LEVEL <= level;
    }
}
