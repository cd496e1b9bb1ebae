/*
 * Entry points to rescan installed packages against the stored policy and to undo enforcement;
 * BlackWhiteListHandler implements both by forwarding to its adapter.
 */
package com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist;

import com.teldelio.sentinel.android.platforms.Platform;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;

import java.sql.SQLException;

public interface BlackWhiteListScanner {

    void scanPackages() throws Platform.PlatformException, UnsupportedDeviceException, SQLException;

    void cleanup() throws Exception;
}
