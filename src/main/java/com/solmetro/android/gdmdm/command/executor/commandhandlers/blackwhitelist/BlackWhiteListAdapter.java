/*
 * Base class for device-specific policy enforcement: every hook only logs "Nothing to do", so a
 * subclass overrides just the steps its platform supports. BlackWhiteListHandler holds one adapter
 * and calls these hooks when the mode, the lists or the installed packages change. The handler
 * stores the new mode before calling a hook, so overrides that reread the setting see the current
 * mode.
 */
package com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist;

import com.teldelio.sentinel.android.platforms.Platform;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;

import java.sql.SQLException;

public abstract class BlackWhiteListAdapter {

    /**
     * Package-visible so both subclasses log under the same tag.
     */
    static final String TAG = "BLACK_WHITE_LIST";

    /**
     * Perform any necessary setup to the presence of this managed app.
     */
    public void setupManagedAppInstall(String packageName) throws Platform.PlatformException {
        Log.debug(TAG, "Nothing to do");
    }

    /**
     * Handles any necessary cleanup after this managed app has finished executing.
     */
    public void cleanupManagedAppInstall(String packageName) throws Platform.PlatformException {
        Log.debug(TAG, "Nothing to do");
    }

    /**
     * Called when the mode switches to WHITELIST, and again before each whitelist scan when a new
     * whitelist arrives while that mode is active.
     */
    void setupWhiteListPolicy() throws Exception {
        Log.debug(TAG, "Nothing to do");
    }

    void setupBlackListPolicy() throws Exception {
        Log.debug(TAG, "Nothing to do");
    }

    void handleNewPackage(String packageName) throws Platform.PlatformException, SQLException {
        Log.debug(TAG, "Nothing to do");
    }

    void handleNewPackageInfo(String packageName) throws Platform.PlatformException, SQLException {
        Log.debug(TAG, "Nothing to do");
    }

    /**
     * Called on every new blacklist under the BLACKLIST mode and on each rescan, so an override
     * should work when run repeatedly.
     */
    void scanBlacklistedApps() throws Platform.PlatformException, SQLException {
        Log.debug(TAG, "Nothing to do");
    }

    void scanWhiteListedApps() throws Platform.PlatformException, UnsupportedDeviceException, SQLException {
        Log.debug(TAG, "Nothing to do");
    }

    /**
     * Reached when the mode changes to DISABLED or through the handler's cleanup, regardless of
     * the mode.
     */
    void cleanup() throws Exception {
        Log.debug(TAG, "Nothing to do");
    }
}
