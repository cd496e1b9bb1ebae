package com.solmetro.android.goodagent.core.log;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solmetro.android.goodagent.log.LogFileHandler;
import com.solmetro.android.goodagent.log.LogFileHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogTest {

  @Test
  public void loggedLinesReachTheAppLogFile() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // As AppSharedState.prepareLog does
    Log.init(new LogFileHandler(context));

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
