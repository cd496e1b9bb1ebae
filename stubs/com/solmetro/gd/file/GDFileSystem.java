// Stand-in for the GD secure-container SDK's com.solmetro.gd.file.GDFileSystem (SDK not served by any registry).
package com.solmetro.gd.file;

import android.content.Context;

import com.solmetro.gd.GDContainer;
import com.solmetro.gd.ndkproxy.GDLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Operations on the secure file system as a whole.
 */
public final class GDFileSystem {

    private GDFileSystem() {
    }

    /**
     * Copies the GD runtime log out of the container into the app's files folder, as
     * "gd_runtime.log". Does nothing when there is no log yet.
     */
    public static void exportLogFileToFilesFolder() {
        Context context = GDContainer.requireContext();
        java.io.File log = GDLog.getLogFile();
        if (log == null || !log.exists()) {
            return;
        }
        try {
            Files.copy(log.toPath(), new java.io.File(context.getFilesDir(), GDLog.LOG_FILE).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            GDLog.log(12, "Cannot export the GD log: " + e);
        }
    }
}
