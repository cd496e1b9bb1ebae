package com.braroria.dm;

import android.content.Context;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.teldelio.sentinel.android.installer.AgentUtils;

import java.security.Permission;


/**
 * Unenrollment ends as on a device, by terminating the app (AgentUtils.terminateApp: System.exit). In a test
 * the JVM must live on: while installed, the app's System.exit (AgentUtils) ends only the calling thread
 * (ThreadDeath), as the process end would; the deactivation loop retries a stage on any Exception, so it
 * must not be one. Any other exit (the test runner's own at the end of the run) goes through.
 * Once installed it stays for the rest of the run: the deactivation also goes on in background threads that
 * reach the exit after the test has ended.
 */
@SuppressWarnings("removal")
public final class AppExitGuard extends SecurityManager {

    static volatile boolean exited;

    public static synchronized void install() {
        exited = false;
        if (!(System.getSecurityManager() instanceof AppExitGuard)) {
            System.setSecurityManager(new AppExitGuard());
        }
    }

    /**
     * The terminated app would resume its deactivation at its next start (the stage it stored); a test
     * that ended it clears that so the next test starts a plain app.
     */
    public static void endDeactivation(Context context) {
        DMPrefs.setUnenrollmentStage(context, DeactivationUtils.DeactivationStage.none);
    }

    public static boolean exited() {
        return exited;
    }

    @Override
    public void checkExit(int status) {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (frame.getClassName().equals(AgentUtils.class.getName())) {
                exited = true;
                throw new ThreadDeath();
            }
        }
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }
}
