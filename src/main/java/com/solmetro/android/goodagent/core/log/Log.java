package com.solmetro.android.goodagent.core.log;

import com.solmetro.android.gdagent.BuildConfig;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The app's logger, a static facade over java.util.logging. Every entry goes to the handlers given
 * to {@link #init(Handler...)} (the app's log file) and, when BuildConfig.IS_LOGCAT_ENABLED is set,
 * to the Android log as well; {@link #logEverywhere} and {@link #terribleFailure} always reach the
 * Android log too. An entry without a tag is tagged with the simple name of the calling class, and
 * an entry without a message logs where it was called from (class, method, file and line).
 */
public final class Log {
  private static final Logger LOGGER = Logger.getLogger("com.solmetro.android.gdagent");

  static {
    // Only the handlers given to init receive entries, never the console handler of the root logger.
    LOGGER.setUseParentHandlers(false);
    LOGGER.setLevel(Level.ALL);
  }

  private Log() {
  }

  /**
   * Replaces the handlers that receive every entry, e.g. the LogFileHandler of the app's log file.
   */
  public static void init( Handler... handlers ) {
    for (Handler handler : LOGGER.getHandlers()) {
      LOGGER.removeHandler(handler);
    }
    for (Handler handler : handlers) {
      LOGGER.addHandler(handler);
    }
  }

  /**
   * Flushes every handler; LogFileHandler blocks until the entries logged before have been written.
   */
  public static void flush() {
    for (Handler handler : LOGGER.getHandlers()) {
      handler.flush();
    }
  }

  public static void verbose() {
    log(android.util.Log.VERBOSE, null, null, null, false);
  }

  public static void verbose( String msg ) {
    log(android.util.Log.VERBOSE, null, msg, null, false);
  }

  public static void verbose( Throwable t ) {
    log(android.util.Log.VERBOSE, null, null, t, false);
  }

  public static void verbose( String tag, String msg ) {
    log(android.util.Log.VERBOSE, tag, msg, null, false);
  }

  public static void debug() {
    log(android.util.Log.DEBUG, null, null, null, false);
  }

  public static void debug( String msg ) {
    log(android.util.Log.DEBUG, null, msg, null, false);
  }

  public static void debug( String tag, String msg ) {
    log(android.util.Log.DEBUG, tag, msg, null, false);
  }

  public static void debug( String msg, Throwable t ) {
    log(android.util.Log.DEBUG, null, msg, t, false);
  }

  public static void debug( String tag, String msg, Throwable t ) {
    log(android.util.Log.DEBUG, tag, msg, t, false);
  }

  public static void info() {
    log(android.util.Log.INFO, null, null, null, false);
  }

  public static void info( String msg ) {
    log(android.util.Log.INFO, null, msg, null, false);
  }

  public static void info( String tag, String msg ) {
    log(android.util.Log.INFO, tag, msg, null, false);
  }

  public static void warning() {
    log(android.util.Log.WARN, null, null, null, false);
  }

  public static void warning( String msg ) {
    log(android.util.Log.WARN, null, msg, null, false);
  }

  public static void warning( Throwable t ) {
    log(android.util.Log.WARN, null, null, t, false);
  }

  public static void warning( String tag, String msg ) {
    log(android.util.Log.WARN, tag, msg, null, false);
  }

  public static void warning( String msg, Throwable t ) {
    log(android.util.Log.WARN, null, msg, t, false);
  }

  public static void warning( String tag, String msg, Throwable t ) {
    log(android.util.Log.WARN, tag, msg, t, false);
  }

  public static void error( String msg ) {
    log(android.util.Log.ERROR, null, msg, null, false);
  }

  public static void error( Throwable t ) {
    log(android.util.Log.ERROR, null, null, t, false);
  }

  public static void error( String tag, String msg ) {
    log(android.util.Log.ERROR, tag, msg, null, false);
  }

  public static void error( String msg, Throwable t ) {
    log(android.util.Log.ERROR, null, msg, t, false);
  }

  public static void error( String tag, String msg, Throwable t ) {
    log(android.util.Log.ERROR, tag, msg, t, false);
  }

  /**
   * A failure that should never happen; it reaches the Android log even when logcat output is off.
   */
  public static void terribleFailure( Throwable t ) {
    log(android.util.Log.ASSERT, null, null, t, true);
  }

  /**
   * Logs to the handlers and to the Android log whatever BuildConfig.IS_LOGCAT_ENABLED says.
   *
   * @param priority an android.util.Log priority (2 VERBOSE to 7 ASSERT)
   */
  public static void logEverywhere( int priority, String tag, String msg ) {
    log(priority, tag, msg, null, true);
  }

  private static void log( int priority, String tag, String msg, Throwable t, boolean everywhere ) {
    if (tag == null || msg == null) {
      final StackTraceElement caller = findCaller();
      if (tag == null) {
        tag = simpleClassName(caller);
      }
      if (msg == null) {
        msg = caller == null ? "" : caller.toString();
      }
    }
    final LogRecord record = new LogRecord(toLevel(priority), msg);
    record.setLoggerName(tag);
    record.setThrown(t);
    LOGGER.log(record);

    if (everywhere || BuildConfig.IS_LOGCAT_ENABLED) {
      android.util.Log.println(priority, tag,
          t == null ? msg : msg + '\n' + android.util.Log.getStackTraceString(t));
    }
  }

  private static Level toLevel( int priority ) {
    if (priority <= android.util.Log.VERBOSE) {
      return Level.FINEST;
    } else if (priority == android.util.Log.DEBUG) {
      return Level.FINE;
    } else if (priority == android.util.Log.INFO) {
      return Level.INFO;
    } else if (priority == android.util.Log.WARN) {
      return Level.WARNING;
    }
    return Level.SEVERE;
  }

  /**
   * The first stack frame outside this class, i.e. the code that called Log.
   */
  private static StackTraceElement findCaller() {
    for (StackTraceElement element : new Throwable().getStackTrace()) {
      if (!Log.class.getName().equals(element.getClassName())) {
        return element;
      }
    }
    return null;
  }

  /**
   * "com.x.Foo$1" gives "Foo".
   */
  private static String simpleClassName( StackTraceElement caller ) {
    if (caller == null) {
      return "Log";
    }
    String name = caller.getClassName();
    name = name.substring(name.lastIndexOf('.') + 1);
    final int inner = name.indexOf('$');
    return inner > 0 ? name.substring(0, inner) : name;
  }
}
