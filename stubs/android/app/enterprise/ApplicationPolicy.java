// Stand-in for the Samsung SAFE SDK class android.app.enterprise.ApplicationPolicy (vendor SDK, served by
// no registry). Keeps what it is told in memory for the process; calls that would act on the device
// (install, uninstall, wipe data, start/stop) are recorded in the public request lists.
package android.app.enterprise;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ApplicationPolicy {

    /** Install requests, as "apkPath" (installOnSdCard is kept in sdCardInstallRequests). */
    public final List<String> installRequests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> sdCardInstallRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Uninstalled package names. */
    public final List<String> uninstallRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Packages whose data was wiped. */
    public final List<String> wipeDataRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Packages stopped. */
    public final List<String> stopRequests = Collections.synchronizedList(new ArrayList<String>());

    private final Set<String> uninstallationDisabled = new HashSet<String>();
    private final Set<String> installationDisabled = new HashSet<String>();
    private final Set<String> disabledApplications = new LinkedHashSet<String>();
    private final Set<String> running = new HashSet<String>();
    private final Set<String> packageBlackList = new LinkedHashSet<String>();
    private final Set<String> packageWhiteList = new LinkedHashSet<String>();
    private final Set<String> permissionBlackList = new LinkedHashSet<String>();
    private final Set<String> signatureBlackList = new LinkedHashSet<String>();
    private final Set<String> signatureWhiteList = new LinkedHashSet<String>();
    private final Set<String> forceStopBlackList = new HashSet<String>();
    private final Set<String> clearDataBlackList = new HashSet<String>();
    private final Set<String> clearCacheBlackList = new HashSet<String>();
    private final Set<String> homeShortcuts = new HashSet<String>();
    private boolean browserEnabled = true;
    private boolean marketEnabled = true;
    private int installationMode;
    private int uninstallationMode;

    ApplicationPolicy() {
    }

    public boolean installApplication(String apkFilePath, boolean installOnSdCard) {
        EnterpriseDeviceManager.check("installApplication");
        installRequests.add(apkFilePath);
        if (installOnSdCard) {
            sdCardInstallRequests.add(apkFilePath);
        }
        return apkFilePath != null && new File(apkFilePath).isFile();
    }

    public boolean uninstallApplication(String packageName, boolean keepDataAndCache) {
        EnterpriseDeviceManager.check("uninstallApplication");
        synchronized (this) {
            if (uninstallationDisabled.contains(packageName)) {
                return false;
            }
            running.remove(packageName);
        }
        uninstallRequests.add(packageName);
        return true;
    }

    public boolean wipeApplicationData(String packageName) {
        EnterpriseDeviceManager.check("wipeApplicationData");
        wipeDataRequests.add(packageName);
        return true;
    }

    public synchronized void setApplicationUninstallationDisabled(String packageName) {
        EnterpriseDeviceManager.check("setApplicationUninstallationDisabled");
        uninstallationDisabled.add(packageName);
    }

    public synchronized void setApplicationUninstallationEnabled(String packageName) {
        EnterpriseDeviceManager.check("setApplicationUninstallationEnabled");
        uninstallationDisabled.remove(packageName);
    }

    public synchronized boolean getApplicationUninstallationEnabled(String packageName) {
        EnterpriseDeviceManager.check("getApplicationUninstallationEnabled");
        return !uninstallationDisabled.contains(packageName);
    }

    public synchronized void setApplicationInstallationDisabled(String packageName) {
        EnterpriseDeviceManager.check("setApplicationInstallationDisabled");
        installationDisabled.add(packageName);
    }

    public synchronized void setApplicationInstallationEnabled(String packageName) {
        EnterpriseDeviceManager.check("setApplicationInstallationEnabled");
        installationDisabled.remove(packageName);
    }

    public synchronized boolean getApplicationInstallationEnabled(String packageName) {
        EnterpriseDeviceManager.check("getApplicationInstallationEnabled");
        return !installationDisabled.contains(packageName);
    }

    public synchronized boolean setDisableApplication(String packageName) {
        EnterpriseDeviceManager.check("setDisableApplication");
        running.remove(packageName);
        disabledApplications.add(packageName);
        return true;
    }

    public synchronized boolean setEnableApplication(String packageName) {
        EnterpriseDeviceManager.check("setEnableApplication");
        disabledApplications.remove(packageName);
        return true;
    }

    public synchronized boolean getApplicationStateEnabled(String packageName) {
        EnterpriseDeviceManager.check("getApplicationStateEnabled");
        return !disabledApplications.contains(packageName);
    }

    /** The applications in the given state that this admin set: false gives the disabled ones. */
    public synchronized List<AppControlInfo> getApplicationStateList(boolean state) {
        EnterpriseDeviceManager.check("getApplicationStateList");
        List<AppControlInfo> result = new ArrayList<AppControlInfo>();
        if (!state && !disabledApplications.isEmpty()) {
            result.add(info(disabledApplications));
        }
        return result;
    }

    public synchronized boolean setApplicationStateList(List<AppControlInfo> list, boolean state) {
        EnterpriseDeviceManager.check("setApplicationStateList");
        if (list == null) {
            return false;
        }
        for (AppControlInfo info : list) {
            for (String packageName : info.entries) {
                if (state) {
                    disabledApplications.remove(packageName);
                } else {
                    disabledApplications.add(packageName);
                    running.remove(packageName);
                }
            }
        }
        return true;
    }

    public synchronized boolean addAppPackageNameToBlackList(String packageName) {
        EnterpriseDeviceManager.check("addAppPackageNameToBlackList");
        packageBlackList.add(packageName);
        return true;
    }

    public synchronized boolean removeAppPackageNameFromBlackList(String packageName) {
        EnterpriseDeviceManager.check("removeAppPackageNameFromBlackList");
        return packageBlackList.remove(packageName);
    }

    public synchronized List<AppControlInfo> getAppPackageNamesAllBlackLists() {
        EnterpriseDeviceManager.check("getAppPackageNamesAllBlackLists");
        return infoList(packageBlackList);
    }

    public synchronized boolean addAppPackageNameToWhiteList(String packageName) {
        EnterpriseDeviceManager.check("addAppPackageNameToWhiteList");
        packageWhiteList.add(packageName);
        return true;
    }

    public synchronized boolean removeAppPackageNameFromWhiteList(String packageName) {
        EnterpriseDeviceManager.check("removeAppPackageNameFromWhiteList");
        return packageWhiteList.remove(packageName);
    }

    public synchronized List<AppControlInfo> getAppPackageNamesAllWhiteLists() {
        EnterpriseDeviceManager.check("getAppPackageNamesAllWhiteLists");
        return infoList(packageWhiteList);
    }

    public synchronized boolean addAppPermissionToBlackList(String permission) {
        EnterpriseDeviceManager.check("addAppPermissionToBlackList");
        permissionBlackList.add(permission);
        return true;
    }

    public synchronized boolean removeAppPermissionFromBlackList(String permission) {
        EnterpriseDeviceManager.check("removeAppPermissionFromBlackList");
        return permissionBlackList.remove(permission);
    }

    public synchronized String[] getAppPermissionsBlackList() {
        EnterpriseDeviceManager.check("getAppPermissionsBlackList");
        return permissionBlackList.toArray(new String[0]);
    }

    public synchronized List<AppControlInfo> getAppPermissionsAllBlackLists() {
        EnterpriseDeviceManager.check("getAppPermissionsAllBlackLists");
        return infoList(permissionBlackList);
    }

    public synchronized boolean addAppSignatureToBlackList(String signature) {
        EnterpriseDeviceManager.check("addAppSignatureToBlackList");
        signatureBlackList.add(signature);
        return true;
    }

    public synchronized boolean removeAppSignatureFromBlackList(String signature) {
        EnterpriseDeviceManager.check("removeAppSignatureFromBlackList");
        return signatureBlackList.remove(signature);
    }

    public synchronized String[] getAppSignaturesBlackList() {
        EnterpriseDeviceManager.check("getAppSignaturesBlackList");
        return signatureBlackList.toArray(new String[0]);
    }

    public synchronized boolean addAppSignatureToWhiteList(String signature) {
        EnterpriseDeviceManager.check("addAppSignatureToWhiteList");
        signatureWhiteList.add(signature);
        return true;
    }

    public synchronized boolean removeAppSignatureFromWhiteList(String signature) {
        EnterpriseDeviceManager.check("removeAppSignatureFromWhiteList");
        return signatureWhiteList.remove(signature);
    }

    public synchronized String[] getAppSignaturesWhiteList() {
        EnterpriseDeviceManager.check("getAppSignaturesWhiteList");
        return signatureWhiteList.toArray(new String[0]);
    }

    public synchronized boolean addPackagesToForceStopBlackList(List<String> packageNames) {
        EnterpriseDeviceManager.check("addPackagesToForceStopBlackList");
        forceStopBlackList.addAll(packageNames);
        return true;
    }

    public synchronized boolean removePackagesFromForceStopBlackList(List<String> packageNames) {
        EnterpriseDeviceManager.check("removePackagesFromForceStopBlackList");
        forceStopBlackList.removeAll(packageNames);
        return true;
    }

    public synchronized boolean addPackagesToClearDataBlackList(List<String> packageNames) {
        EnterpriseDeviceManager.check("addPackagesToClearDataBlackList");
        clearDataBlackList.addAll(packageNames);
        return true;
    }

    public synchronized boolean removePackagesFromClearDataBlackList(List<String> packageNames) {
        EnterpriseDeviceManager.check("removePackagesFromClearDataBlackList");
        clearDataBlackList.removeAll(packageNames);
        return true;
    }

    public synchronized boolean addPackagesToClearCacheBlackList(List<String> packageNames) {
        EnterpriseDeviceManager.check("addPackagesToClearCacheBlackList");
        clearCacheBlackList.addAll(packageNames);
        return true;
    }

    public synchronized boolean removePackagesFromClearCacheBlackList(List<String> packageNames) {
        EnterpriseDeviceManager.check("removePackagesFromClearCacheBlackList");
        clearCacheBlackList.removeAll(packageNames);
        return true;
    }

    public synchronized boolean addHomeShortcut(String packageName, String homePackageName) {
        EnterpriseDeviceManager.check("addHomeShortcut");
        return homeShortcuts.add(packageName + "@" + homePackageName);
    }

    public synchronized boolean deleteHomeShortcut(String packageName, String homePackageName) {
        EnterpriseDeviceManager.check("deleteHomeShortcut");
        return homeShortcuts.remove(packageName + "@" + homePackageName);
    }

    public synchronized void enableAndroidBrowser() {
        EnterpriseDeviceManager.check("enableAndroidBrowser");
        browserEnabled = true;
    }

    public synchronized void disableAndroidBrowser() {
        EnterpriseDeviceManager.check("disableAndroidBrowser");
        browserEnabled = false;
    }

    public synchronized void enableAndroidMarket() {
        EnterpriseDeviceManager.check("enableAndroidMarket");
        marketEnabled = true;
    }

    public synchronized void disableAndroidMarket() {
        EnterpriseDeviceManager.check("disableAndroidMarket");
        marketEnabled = false;
    }

    public synchronized boolean startApp(String packageName, String className) {
        EnterpriseDeviceManager.check("startApp");
        if (disabledApplications.contains(packageName)) {
            return false;
        }
        running.add(packageName);
        return true;
    }

    public boolean stopApp(String packageName) {
        EnterpriseDeviceManager.check("stopApp");
        stopRequests.add(packageName);
        synchronized (this) {
            return running.remove(packageName);
        }
    }

    public synchronized boolean isApplicationRunning(String packageName) {
        EnterpriseDeviceManager.check("isApplicationRunning");
        return running.contains(packageName);
    }

    public synchronized boolean setApplicationInstallationMode(int mode) {
        EnterpriseDeviceManager.check("setApplicationInstallationMode");
        installationMode = mode;
        return true;
    }

    public synchronized boolean setApplicationUninstallationMode(int mode) {
        EnterpriseDeviceManager.check("setApplicationUninstallationMode");
        uninstallationMode = mode;
        return true;
    }

    private static List<AppControlInfo> infoList(Set<String> entries) {
        List<AppControlInfo> result = new ArrayList<AppControlInfo>();
        if (!entries.isEmpty()) {
            result.add(info(entries));
        }
        return result;
    }

    private static AppControlInfo info(Set<String> entries) {
        AppControlInfo info = new AppControlInfo();
        info.adminPackageName = EnterpriseDeviceManager.adminPackage;
        info.entries.addAll(entries);
        return info;
    }
}
