package com.solmetro.android.goodagent.core.log;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solmetro.android.goodagent.log.LogFileHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

  @Test
  public void loggedLinesReachTheAppLogFile() throws Exception {
    // The Application has pointed the log at its log file.
    Context context = RuntimeEnvironment.getApplication();

    Log.warning("LOG_TEST", "written to the log file");
    Log.debug();
    Log.flush();

    StringBuilder logs = new StringBuilder();
    for (File file : context.getDir(LogFileHelper.FOLDER, Context.MODE_PRIVATE).listFiles()) {
      logs.append(new String(Files.readAllBytes(file.toPath())));
    }
    assertTrue(logs.toString(), logs.toString().contains("W/LOG_TEST: written to the log file"));
    // A call without a message logs where it was called from
    assertTrue(logs.toString(), logs.toString().contains("D/LogTest: " + LogTest.class.getName()
        + ".loggedLinesReachTheAppLogFile(LogTest.java:"));
  }
}
