/*
 * Keeps the policy mode and the white and black package lists in the black/white preferences, and
 * forwards enforcement to a device-specific adapter. A mode change is stored first, and the
 * matching adapter setup or cleanup then runs only if the mode actually changed. A new list is
 * stored, and it is enforced at once only when its own mode is active. Package events trigger the
 * adapter's per-package hooks or a full rescan. The static helpers read the stored mode and lists
 * back and check the managed-app storage, and both adapters call them.
 */
package com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.Platform;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.AbstractCommandHandler;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedApp;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.mdm.api.admin.config.BlackWhitelistSettingEnum;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BlackWhiteListHandler extends AbstractCommandHandler implements BlackWhiteListCallback, BlackWhiteListScanner {

    private static final String TAG = "BLACK_WHITE_LIST";

    private Context mContext;

    /**
     * Chosen by the caller per device; every enforcement step goes through it, and the handler
     * itself never touches packages.
     */
    private final BlackWhiteListAdapter mAdapter;

    public BlackWhiteListHandler(Context context, BlackWhiteListAdapter adapter) {
        super(context);
        mContext = context;
        mAdapter = adapter;
    }

    public static boolean isOnWhiteList(Context context, String packageName) {
        return getWhiteListedApps(context).contains(packageName);
    }

    public static boolean isOnBlackList(Context context, String packageName) {
        return getBlackListedApps(context).contains(packageName);
    }

    /**
     * Returns every installed package except system packages and the agent's own package.
     */
    public static ArrayList<PackageInfo> getNonSystemPackages(Context c) {

        // Get list of all installed packages
        ArrayList<PackageInfo> allPackages = new ArrayList<PackageInfo>(c.getPackageManager().getInstalledPackages(0));

        // The loop walks this copy and removes from allPackages, so changing the list does not
        // break the loop that is iterating it.
        ArrayList<PackageInfo> nonSystemPackages = new ArrayList<PackageInfo>(allPackages);

        // Remove system packages and this application itself
        for (PackageInfo pi : nonSystemPackages) {
            if (AgentUtils.isSystemPackage(c, pi.packageName) ||
                    pi.packageName.equals(c.getPackageName())) {
                allPackages.remove(pi);
            }
        }

        // Return result
        return allPackages;
    }

    public static List<String> getWhiteListedApps(Context c) {
        return getBlackWhiteList(c, "blackwhite_list_white");
    }

    public static List<String> getBlackListedApps(Context c) {
        return getBlackWhiteList(c, "blackwhite_list_black");
    }

    /**
     * Each list is stored as a JSON array under its preference key. A missing key or malformed
     * JSON yields an empty list, so callers never receive null.
     */
    private static List<String> getBlackWhiteList(Context c, String entry) {

        List<String> list;
        String blackwhite = AdministrationPreferences.blackWhitePreferences(c).getString(entry, null);
        if (blackwhite == null) {
            list = Collections.emptyList();
        } else {
            try {
                // With the raw ArrayList class, Gson builds an ArrayList holding the array's
                // strings, so contains() compares package names directly.
                list = new Gson().fromJson(blackwhite, new ArrayList<String>().getClass());
            } catch (JsonSyntaxException e) {
                Log.warning(TAG, e.getMessage());
                list = Collections.emptyList();
            }
        }
        return list;
    }

    /**
     * commit() writes synchronously; any failure is only logged, so the caller is not told that
     * the mode was not saved.
     */
    public static void setBlackWhiteListSetting(Context c, BlackWhitelistSettingEnum blackWhiteListSetting) {
        try {
            AdministrationPreferences.blackWhitePreferences(c).edit().putString("blackwhite_enable",
                    blackWhiteListSetting.name()).commit();

        } catch (Exception e) {
            Log.warning(TAG, e.getMessage());
        }
    }

    public static BlackWhitelistSettingEnum getBlackWhiteListSetting(Context c) {
        BlackWhitelistSettingEnum blackWhiteListSetting = BlackWhitelistSettingEnum.DISABLED;
        try {
            String settings = AdministrationPreferences.blackWhitePreferences(c).getString("blackwhite_enable", null);
            if (settings != null) {
                // An unknown stored name makes valueOf throw. The catch logs it and leaves
                // DISABLED, so this method never returns null and the switches on its result are
                // safe from a null value.
                blackWhiteListSetting = BlackWhitelistSettingEnum.valueOf(settings);
            }
        } catch (Exception e) {
            Log.warning(TAG, e.getMessage());
        }

        return blackWhiteListSetting;
    }

    /**
     *  This method is used to identify if application is FORBIDDEN to install on the device.
     *
     * @param c
     * @param packageName
     * @return  if the application is MANAGED or FORBIDDEN to install or not.
     * a. boolean - true if application is allowed to install, else false
     */
    public static boolean isAppCompliant(Context c, String packageName) throws SQLException {
        // Stays false for DISABLED or any mode not handled below, so no package counts as
        // compliant when the policy is off.
        boolean isCompliant = false;

        BlackWhitelistSettingEnum blackWhiteListSetting = getBlackWhiteListSetting(c);
        switch (blackWhiteListSetting) {
            case BLACKLIST: //Policy type is Blacklist
                {
                    // Managed apps are always compliant. For example, under BLACKLIST a package
                    // "x" on the blacklist that is also managed returns true.
                    if (isAManagedApp(packageName) || !isOnBlackList(c, packageName)) //Managed or not blacklisted App
                        isCompliant = true;
                }
                break;
            case WHITELIST: // Policy type is whitelist
            {
                if (isAManagedApp(packageName) || isOnWhiteList(c, packageName)) //Managed or whitelisted App
                    isCompliant = true;
            }
            break;
        }

        return isCompliant;
    }

    static boolean isAManagedApp(String packageName) throws SQLException {
        // Loads every managed app from storage on each call and searches it linearly; the loops in
        // the adapters call this once per package. SQLException propagates.
        List<ManagedApp> managedAppList = AppSharedState.getGoodAgentComponent().provideManagedAppsStorage().getAllManagedApps();
        for (ManagedApp managedApp: managedAppList) {
            if (managedApp.getPackageName().equals(packageName)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBlackWhiteListSettingReceived(BlackWhitelistSettingEnum blackWhiteListSetting) throws Exception {
        Log.debug(TAG, blackWhiteListSetting.name());

        // Read before the new value is stored, so the comparison below sees the previous mode.
        BlackWhitelistSettingEnum currentSetting = getBlackWhiteListSetting(mContext);

        // Stored before any adapter call, because adapter hooks reread the mode through
        // getBlackWhiteListSetting.
        setBlackWhiteListSetting(mContext, blackWhiteListSetting);

        switch (blackWhiteListSetting) {
            case DISABLED:
                // Repeating the same mode does nothing. For example, BLACKLIST followed by
                // BLACKLIST skips setup, while BLACKLIST followed by DISABLED runs cleanup.
                if (currentSetting != blackWhiteListSetting)
                    mAdapter.cleanup();
                break;
            case BLACKLIST:
                if (currentSetting != blackWhiteListSetting)
                    mAdapter.setupBlackListPolicy();
                break;
            case WHITELIST:
                if (currentSetting != blackWhiteListSetting)
                    mAdapter.setupWhiteListPolicy();
                break;
        }
    }

    @Override
    public void onWhiteListReceived(Set<String> whiteList) throws Exception {
        Log.debug(TAG, Arrays.toString(whiteList.toArray()));
        // The list is stored even when another mode is active, so it is ready if the mode later
        // switches to WHITELIST.
        updateWhiteList(whiteList);

        BlackWhitelistSettingEnum blackWhiteListSetting = getBlackWhiteListSetting(mContext);
        if (blackWhiteListSetting == BlackWhitelistSettingEnum.WHITELIST) {
            // Setup runs before the scan; on the Samsung adapter setup first re-enables all
            // non-system packages, and the scan then checks them against the new list.
            mAdapter.setupWhiteListPolicy();
            mAdapter.scanWhiteListedApps();
        }
    }

    @Override
    public void onPackageAdded(String packageName) throws Platform.PlatformException, SQLException {
        Log.debug(TAG, packageName);
        //If a new package is installed on the device, check if it is a black/whitelisted one.
        mAdapter.handleNewPackage(packageName);
    }

    @Override
    public void onAppInfoReceived(String data) throws Platform.PlatformException, SQLException {
        Log.debug(TAG, data);
        // The payload string is passed on unchanged as the package name for the adapter.
        mAdapter.handleNewPackageInfo(data);
    }

    @Override
    public void onPackageRemoved(String packageName) throws Platform.PlatformException, UnsupportedDeviceException, SQLException {
        // Rather than handling the removed package alone, the whole active list is rescanned,
        // which lets an outstanding violation clear once the offending app is gone.
        Log.debug(TAG, packageName);
        //If a package is removed from the device, rescan the installed packages.
        scanPackages();
    }

    @Override
    public void onBlackListReceived(Set<String> blackList) throws Exception {
        Log.debug(TAG, Arrays.toString(blackList.toArray()));
        updateBlackList(blackList);

        BlackWhitelistSettingEnum blackWhiteListSetting = getBlackWhiteListSetting(mContext);
        if (blackWhiteListSetting == BlackWhitelistSettingEnum.BLACKLIST) {
            // Mirrors onWhiteListReceived: the list is stored, then setup and a scan run only when
            // BLACKLIST is the active mode.
            mAdapter.setupBlackListPolicy();
            mAdapter.scanBlacklistedApps();
        }
    }

    /**
     * This callback is for liked application, someone is trying to start.
     */
    @Override
    public void onManagedAppExecutionStarted(String tag) throws Platform.PlatformException {
        Log.debug(TAG, "");

        // The managed-app start and finish hooks take effect only under BLACKLIST; in every other
        // mode they only log.
        BlackWhitelistSettingEnum blackWhiteListSetting = getBlackWhiteListSetting(mContext);
        switch (blackWhiteListSetting) {
            case BLACKLIST:
                mAdapter.setupManagedAppInstall(tag);
                break;
            default:
                break;
        }
    }

    /**
     * This callback is for liked application, someone has finished using it.
     */
    @Override
    public void onManagedAppExecutionFinished(String tag) throws Platform.PlatformException {
        Log.debug(TAG, "");

        BlackWhitelistSettingEnum blackWhiteListSetting = getBlackWhiteListSetting(mContext);
        switch (blackWhiteListSetting) {
            case BLACKLIST:
                mAdapter.cleanupManagedAppInstall(tag);
                break;
            default:
                break;
        }
    }

    @Override
    public void scanPackages() throws Platform.PlatformException, UnsupportedDeviceException, SQLException {
        Log.debug(TAG, "");

        // Runs the scan for the active mode only; under DISABLED no scan runs.
        BlackWhitelistSettingEnum blackWhiteListSetting = getBlackWhiteListSetting(mContext);
        switch (blackWhiteListSetting) {
            case BLACKLIST:
                mAdapter.scanBlacklistedApps();

                break;
            case WHITELIST:
                mAdapter.scanWhiteListedApps();

                break;
            default:
                break;
        }
    }

    @Override
    public void cleanup() throws Exception {
        Log.debug(TAG, "");
        // Delegates whatever the stored mode is; the stored mode and lists are left unchanged.
        mAdapter.cleanup();
    }

    protected void updateWhiteList(Set<String> whiteList) {
        updateBlackWhiteList("blackwhite_list_white", whiteList);
    }

    protected void updateBlackList(Set<String> blackList) {
        updateBlackWhiteList("blackwhite_list_black", blackList);
    }

    protected void updateBlackWhiteList(String entry, Set<String> blackWhiteList) {
        try {
            // The set is copied into a list and serialised as a JSON array in the set's iteration
            // order, so for example {"a","b"} becomes ["a","b"].
            String list = new Gson().toJson(new ArrayList(blackWhiteList), new ArrayList().getClass());
            // Replaces the previous list completely. commit() is synchronous; any exception is
            // logged and the preference keeps its old value.
            AdministrationPreferences.blackWhitePreferences(mContext).edit().putString(entry, list).commit();

            Log.debug(TAG, list);

        } catch (Exception e) {
            Log.warning(TAG, "", e);
        }
    }
}
