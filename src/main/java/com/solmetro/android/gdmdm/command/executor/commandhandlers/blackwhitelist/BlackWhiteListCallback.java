package com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist;

import com.teldelio.sentinel.android.platforms.Platform;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.mdm.api.admin.config.BlackWhitelistSettingEnum;

import java.sql.SQLException;
import java.util.Set;

/**
 * Lists arrive as sets, so duplicate package names never reach storage.
 */
public interface BlackWhiteListCallback {

    void onBlackWhiteListSettingReceived(BlackWhitelistSettingEnum blackWhiteListSetting) throws Exception;

    /**
     * The handler stores the list even when WHITELIST is not active, so it is ready when the
     * setting switches.
     */
    void onWhiteListReceived(Set<String> whiteList) throws Exception;

    void onBlackListReceived(Set<String> blackList) throws Exception;

    /**
     * Called when MDM sends app related info.
     */
    void onAppInfoReceived(String data) throws Platform.PlatformException, SQLException;

    /**
     * Under BLACKLIST this leads to a full rescan rather than a check of this one package.
     */
    void onPackageAdded(String packageName) throws Platform.PlatformException, SQLException;

    /**
     * Triggers a rescan of all installed packages under the current setting.
     */
    void onPackageRemoved(String packageName) throws Platform.PlatformException, UnsupportedDeviceException, SQLException;

    /**
     * This callback is for liked application, someone is trying to start.
     */
    void onManagedAppExecutionStarted(String packageName) throws Platform.PlatformException;

    /**
     * This callback is for liked application, someone has finished using it.
     */
    void onManagedAppExecutionFinished(String packageName) throws Platform.PlatformException;
}
