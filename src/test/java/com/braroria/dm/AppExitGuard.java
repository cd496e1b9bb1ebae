package com.braroria.dm;

import java.security.Permission;

/**
 * Unenrollment ends as on a device, by terminating the app (AgentUtils.terminateApp: System.exit). In a test
 * the JVM must live on: while installed, System.exit throws SecurityException instead, which the unenroll
 * paths catch and log.
 */
@SuppressWarnings("removal")
public final class AppExitGuard extends SecurityManager {

    private static SecurityManager saved;

    public static void install() {
        saved = System.getSecurityManager();
        System.setSecurityManager(new AppExitGuard());
    }

    public static void uninstall() {
        System.setSecurityManager(saved);
    }

    @Override
    public void checkExit(int status) {
        throw new SecurityException("app terminated (System.exit " + status + ")");
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }
}
