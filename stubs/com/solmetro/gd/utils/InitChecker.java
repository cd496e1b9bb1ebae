// Stand-in for the GD secure-container SDK's com.solmetro.gd.utils.InitChecker (SDK not served by any registry).
package com.solmetro.gd.utils;

/**
 * Reports use of the GD library before GDAndroid has initialised it.
 */
public final class InitChecker {

    private InitChecker() {
    }

    /**
     * Always throws: the caller found the library not initialised.
     */
    public static void notInitialized() {
        throw new IllegalStateException("GD library is not initialized: call GDAndroid.applicationInit or activityInit first");
    }
}
