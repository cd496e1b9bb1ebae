package com.solmetro.android.gdagent.start;

import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.log.LogFileHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's log files as the Application writes them (AppSharedState.prepareLog), for a test that
 * waits on the line the app logs when it has handled an event.
 */
public final class AppLog {

    private AppLog() {
    }

    /** Everything the app has logged so far. */
    public static String read(Context context) throws IOException {
        Log.flush();
        StringBuilder log = new StringBuilder();
        for (File file : context.getDir(LogFileHelper.FOLDER, Context.MODE_PRIVATE).listFiles()) {
            log.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return log.toString();
    }
}
