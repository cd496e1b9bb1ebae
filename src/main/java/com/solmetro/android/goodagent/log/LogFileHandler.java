/*
 * A java.util.logging StreamHandler that appends formatted records to the file from
 * LogFileHelper.getLogFile. Opening the stream, publishing and flushing each run as tasks on one
 * single-thread executor, so they run in the order they were submitted. Because init queues the
 * setup first, any record published later is written after the stream is open. flush blocks its
 * caller until the queued flush task has run, and publish reopens the file once its size passes
 * the limit.
 */
package com.solmetro.android.goodagent.log;

import android.content.Context;
import android.os.Build;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.log.LogFileFormatter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

import org.apache.commons.io.output.CountingOutputStream;

public class LogFileHandler extends StreamHandler {
  private Context mContext;

  /**
   * Every access to the output stream happens on this one thread.
   */
  private ExecutorService mLogFileExecutor;

  // Counts the bytes written to the current log file
  private CountingOutputStream mCountingFileOutput;

  // Length the current log file already had when it was opened
  private long mStartLength;

  /**
   * Set to true before the flush task is queued and cleared by that task, so the wait loop ends
   * even when the task finishes before the caller starts waiting.
   */
  private boolean mWait;

  private final Object mFlushLock = new Object();

  public LogFileHandler( Context context ) {
    super();
    init(context);
  }

  /**
   * Each call makes a new executor and queues the stream setup, level ALL and LogFileFormatter on
   * it.
   */
  public void init( Context context ) {
    mContext = context;
    mLogFileExecutor = Executors.newSingleThreadExecutor();
    mLogFileExecutor.submit(new Runnable() {
      @Override
      public void run() {
        prepareOutputStream();
        setLevel(Level.ALL);
        setFormatter(new LogFileFormatter());
      }
    });
  }

  @Override
  public void flush() {
    mWait = true;
    mLogFileExecutor.submit(new Runnable() {
      @Override
      public void run() {
        synchronized (mFlushLock) {
          mWait = false;
          LogFileHandler.super.flush();
          mFlushLock.notify();
        }

      }
    });
    // Waits on mFlushLock until the task clears mWait; an interrupt ends the wait early, so the
    // flush may not have run when this returns.
    synchronized (mFlushLock) {
      try {
        while (mWait) {
          mFlushLock.wait();
        }
      } catch (InterruptedException e) {
        Log.terribleFailure(e);
      }
    }

  }

  @Override
  public synchronized void publish( final LogRecord record ) {
    mLogFileExecutor.submit(new Runnable() {
      @Override
      public void run() {
        // While the stream failed to open, mCountingFileOutput is null and records are dropped.
        if (mCountingFileOutput != null) {
          // Start over once the log file exceeds 2 MB
          if (mStartLength + mCountingFileOutput.getByteCount() > 2.097152E06) {
            prepareOutputStream();
          }
          LogFileHandler.super.publish(record);
        }
      }
    });
  }

  private void prepareOutputStream() {
    // close() shuts the current stream before the new one is opened; if opening fails, no new
    // stream is set.
    close();
    final OutputStream os = createOutputStream();
    if (os != null) {
      setOutputStream(os);
    }
  }

  private OutputStream createOutputStream() {
    FileOutputStream fos = null;
    BufferedOutputStream bufferedOutputStream = null;
    try {
      // Cleared first so that a failed open leaves publish dropping records.
      mCountingFileOutput = null;
      final File logFile = LogFileHelper.getLogFile(mContext);
      // Taken before the append-mode open, so it counts everything already in the file.
      mStartLength = logFile.length();
      fos = new FileOutputStream(logFile, true);
      bufferedOutputStream = new BufferedOutputStream(fos);
      mCountingFileOutput = new CountingOutputStream(bufferedOutputStream);
      if (logFile.length() == 0) {
        // The header is written only to an empty file, and straight to the buffered stream, so its
        // bytes are not in the counting total until the next reopen.
        addFileHeader(bufferedOutputStream);
      }
      return mCountingFileOutput;
    } catch (Exception e) {
      try {
        if (fos != null) {
          fos.close();
        }
        if (bufferedOutputStream != null) {
          bufferedOutputStream.close();
        }
        if (mCountingFileOutput != null) {
          mCountingFileOutput.close();
        }
      } catch (final Exception e1) {
        Log.terribleFailure(e1);
      }
      return null;
    }

  }

  private void addFileHeader( BufferedOutputStream bufferedOutputStream ) throws IOException {
    final StringBuilder builder = new StringBuilder();

    addLine(builder, "App", "com.solmetro.android.gdagent");
    addLine(builder, "Build type", "release");
    addLine(builder, "Flavor", "Prod");
    addLine(builder, "Version name", "1.4.0.0");
    addLine(builder, "Version code", Integer.valueOf(19).toString());
    addLine(builder, "Git hash", "");

    addLine(builder, "Model", Build.MODEL);
    addLine(builder, "Manufacturer", Build.MANUFACTURER);
    addLine(builder, "Android version", Build.VERSION.RELEASE);
    addLine(builder, "ABI", Build.CPU_ABI);
    addLine(builder, "Radio", Build.getRadioVersion());
    addLine(builder, "Serial", Build.SERIAL);
    addLine(builder, "Fingerprint", Build.FINGERPRINT);
    // getBytes uses the platform default charset.
    bufferedOutputStream.write(builder.toString().getBytes());
  }

  private void addLine( StringBuilder builder, String title, String value ) {
    // Lines with a null or empty value are left out of the header.
    if (!org.apache.commons.lang3.StringUtils.isEmpty(value)) {
      builder.append(title).append(": ").append(value).append(System.getProperty("line.separator"));
    }
  }
}
