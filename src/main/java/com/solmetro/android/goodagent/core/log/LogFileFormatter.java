package com.solmetro.android.goodagent.core.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Formats one entry of {@link Log} as one line of the app's log file, in the style of logcat:
 * "yyyy-MM-dd HH:mm:ss.SSS thread L/tag: message", followed by the stack trace of a thrown
 * exception. The tag is the record's logger name.
 */
public class LogFileFormatter extends Formatter {
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  // Not safe to share between threads; StreamHandler.publish calls format under its own lock.
  private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

  @Override
  public String format( LogRecord record ) {
    final StringBuilder builder = new StringBuilder();
    builder.append(mDateFormat.format(new Date(record.getMillis())))
        .append(' ').append(record.getThreadID())
        .append(' ').append(levelLetter(record.getLevel()))
        .append('/').append(record.getLoggerName())
        .append(": ").append(record.getMessage())
        .append(LINE_SEPARATOR);
    if (record.getThrown() != null) {
      final StringWriter stackTrace = new StringWriter();
      record.getThrown().printStackTrace(new PrintWriter(stackTrace));
      builder.append(stackTrace);
    }
    return builder.toString();
  }

  private static char levelLetter( Level level ) {
    final int value = level.intValue();
    if (value >= Level.SEVERE.intValue()) {
      return 'E';
    } else if (value >= Level.WARNING.intValue()) {
      return 'W';
    } else if (value >= Level.INFO.intValue()) {
      return 'I';
    } else if (value >= Level.FINE.intValue()) {
      return 'D';
    }
    return 'V';
  }
}
