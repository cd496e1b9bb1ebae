/*
 * Enforces the policy through the SentinelIS platform and KNOX app control. Under BLACKLIST,
 * listed packages that are not managed are disabled; while a managed app runs, a blacklisted
 * package is enabled again, and it is disabled once more when the app finishes. Under WHITELIST,
 * personal-space packages that are not managed must be whitelisted and installed from the Play
 * Store, or they are passed to uninstallPackage. Switching to either mode, or cleanup, enables
 * every non-system package through clearBlackListFromKNOX, so earlier disables do not carry over.
 * The mode and the lists come from BlackWhiteListHandler's static helpers.
 */
package com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.teldelio.sentinel.android.installer.LoggedException;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.mdm.api.admin.config.BlackWhitelistSettingEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SamsungBlackWhiteListAdapter extends BlackWhiteListAdapter {

    private Context mContext;

    /**
     * Installer name that isFromGooglePlayStore compares against.
     */
    private final String PACKAGE_NAME_GOOGLE_PLAYSTORE = "com.android.vending";

    public SamsungBlackWhiteListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Uninstall the app from the device.
     *
     * @param packageName
     */
    public void uninstallPackage(String packageName) throws Platform.PlatformException {
        Log.debug(TAG, "uninstallPackage: " + packageName);

        SentinelISProvider.getManager().getPlatform(mContext).isSupported(packageName);
    }

    @Override
    public void cleanup() throws Exception {
        Log.debug(TAG, "");
        clearBlackListFromKNOX();
    }

    public void checkWhiteList(String packageName) throws Platform.PlatformException, SQLException {
        Log.debug(TAG, packageName);
        // Managed apps are exempt. Any other package must be both whitelisted and installed by the
        // Play Store; for example, a whitelisted package installed from a file is still passed to
        // uninstallPackage.
        if (!BlackWhiteListHandler.isAManagedApp(packageName)) {
            if (!BlackWhiteListHandler.isOnWhiteList(mContext, packageName)
                    || !isFromGooglePlayStore(packageName)) {
                uninstallPackage(packageName);
            }
        }
    }

    public boolean isFromGooglePlayStore(String path) {
        boolean isFromGooglePlayStore = false;
        try {
            // A null installer name or an unknown package throws here; the catch logs it and the
            // method returns false.
            if (mContext.getPackageManager().getInstallerPackageName(path).equals(PACKAGE_NAME_GOOGLE_PLAYSTORE))
                isFromGooglePlayStore = true;
        } catch (Exception e) {
            Log.warning(TAG, path + ", Exception: " + e.getMessage());
        }
        return isFromGooglePlayStore;
    }

    @Override
    public void setupManagedAppInstall(String packageName) throws Platform.PlatformException {
        Log.debug(TAG, "");

        List<String> blackList = BlackWhiteListHandler.getBlackListedApps(mContext);
        // Only blacklisted packages are enabled while the managed app runs; other packages are
        // left as they are.
        if (blackList.contains(packageName)) {
            enableApplication(packageName);
        }
    }

    @Override
    public void cleanupManagedAppInstall(String packageName) throws Platform.PlatformException {

        Log.debug(TAG, "");

        try {
            // If the package is managed it is enabled; if it is unmanaged and blacklisted it is
            // disabled again; if it is unmanaged and not on the blacklist nothing happens.
            if (BlackWhiteListHandler.isAManagedApp(packageName))
            {
                enableApplication(packageName);
            } else {
                if (BlackWhiteListHandler.getBlackListedApps(mContext).contains(packageName))
                    disableApplication(packageName);
            }
        } catch (SQLException e) {
            // If storage cannot be read, the package is enabled rather than left disabled, and a
            // failure there is only logged.
            Log.warning(e);

            try {
                enableApplication(packageName);
            } catch (Platform.PlatformException f) {
                Log.warning(f);
            }
        }
    }

    @Override
    void setupWhiteListPolicy() throws Exception {
        Log.debug(TAG, "");
        clearBlackListFromKNOX();
    }

    @Override
    void setupBlackListPolicy() throws Exception {
        Log.debug(TAG, "");
        clearBlackListFromKNOX();
    }

    @Override
    void handleNewPackage(String packageName) throws Platform.PlatformException, SQLException {
        Log.debug(TAG, packageName);

        BlackWhitelistSettingEnum blackWhiteListSetting = BlackWhiteListHandler.getBlackWhiteListSetting(mContext);
        switch (blackWhiteListSetting) {
            case BLACKLIST:
                // Under BLACKLIST any install triggers a rescan of the whole blacklist. Whitelist
                // checks arrive separately through handleNewPackageInfo.
                scanBlacklistedApps();
                break;
            default:
                break;
        }
    }

    @Override
    void handleNewPackageInfo(String packageName) throws Platform.PlatformException, SQLException {
        Log.debug(TAG, packageName);

        //Under a whitelist policy, check if the package is a whitelisted one
        BlackWhitelistSettingEnum blackWhiteListSetting = BlackWhiteListHandler.getBlackWhiteListSetting(mContext);
        switch (blackWhiteListSetting) {
            case WHITELIST:
                 checkWhiteList(packageName);
                break;
            default:
                break;
        }
    }

    @Override
    void scanBlacklistedApps() throws Platform.PlatformException, SQLException {
        Log.debug(TAG, "");
        List<String> blackList = BlackWhiteListHandler.getBlackListedApps(mContext);
        // Walks the stored list rather than the installed packages, so disableApplication is
        // called for each unmanaged listed name, whether installed or not.
        for (String packageName : blackList) {
            if (!BlackWhiteListHandler.isAManagedApp(packageName))
                disableApplication(packageName);

        }
    }

    @Override
    protected void scanWhiteListedApps() throws Platform.PlatformException, UnsupportedDeviceException, SQLException {
        Log.debug(TAG, "");

        AppControl gakPolicy = AppControl.getInstance(mContext);
        ArrayList<PackageInfo> installedApps = BlackWhiteListHandler.getNonSystemPackages(mContext);

        for (PackageInfo app : installedApps) {
            // Only packages that AppControl places in PERSONAL_SPACE are checked; all others are
            // skipped.
            Constants.GoodKnoxSpace space = gakPolicy.getGoodKnoxSpaceFromPackageName(app.packageName);
            if (space == Constants.GoodKnoxSpace.PERSONAL_SPACE) {
                checkWhiteList(app.packageName);
            }
        }
    }

    /**
     * Removes all the items from the KNOX blacklist
     *
     * @throws Exception
     */
    private void clearBlackListFromKNOX() throws Exception {
        Log.debug(TAG);

        Platform sentinel = null;

        try {
            sentinel = SentinelISProvider.getManager().getPlatform(mContext);
            // Called before any package is enabled. A LoggedException from the platform is logged
            // and rethrown as a plain Exception that keeps the original as its cause.
            sentinel.isReady();

            ArrayList<PackageInfo> nonSystemPackages = BlackWhiteListHandler.getNonSystemPackages(mContext);
            for (PackageInfo pi : nonSystemPackages) {
                enableApplication(pi.packageName);
            }
        } catch (LoggedException e) {
            Log.warning(e);
            throw new Exception(e.getMessage(), e);
        }
    }

    private void disableApplication(String packageName) throws Platform.PlatformException {
        Platform sentinel = SentinelISProvider.getManager().getPlatform(mContext);
        // disableApp runs first; the hasFeature result afterwards is only logged and does not
        // change control flow.
        sentinel.disableApp(packageName);
        Boolean result = sentinel.hasFeature(packageName, false);
        Log.debug(TAG, "Disabled package = " + packageName + " - " + result);
    }

    private void enableApplication(String packageName) throws Platform.PlatformException {

        Platform sentinel = SentinelISProvider.getManager().getPlatform(mContext);
        // The result is only logged; no failure is reported to the caller unless a
        // PlatformException is thrown.
        Boolean result = sentinel.hasFeature(packageName, true);
        Log.debug(TAG, "Enabled package = " + packageName + " - " + result);
    }
}
