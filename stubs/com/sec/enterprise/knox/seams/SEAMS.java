// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.seams.SEAMS (SE for Android management;
// vendor SDK, served by no registry). Only a Knox device has it: getInstance() throws otherwise. Keeps the
// domain activation, the SE containers with their packages and the log settings in memory for the
// process; the operations asked for are listed in getSEAMSLog(). Without a Knox licence (the licence stand-in
// refuses) the domain calls answer POLICY_REFUSED, other operations throw SecurityException, probes answer.
package com.sec.enterprise.knox.seams;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SEAMS {

    private static final int SUCCESS = 0;
    private static final int ERROR = -1;
    private static final int POLICY_REFUSED = -2;
    /** SELinux runs enforcing on Android 5 and later. */
    private static final int SELINUX_ENFORCING = 1;
    private static final String DEFAULT_DOMAIN = "untrusted_app";
    private static final String DEFAULT_DATA_TYPE = "app_data_file";

    private static boolean domainActive;
    private static int amsLogLevel;
    private static boolean logDumpStateIncluded;
    /** Packages by SE container id. */
    private static final Map<Integer, Set<String>> containers = new TreeMap<Integer, Set<String>>();
    /** Domain by package. */
    private static final Map<String, String> domains = new HashMap<String, String>();
    private static final List<String> log = new ArrayList<String>();
    private static int nextContainerId = 1;

    private final Context context;

    private SEAMS(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SEAMS getInstance(Context context) {
        EnterpriseKnoxManager.getInstance();
        return new SEAMS(context);
    }

    private static void check(String call) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense(call);
        log.add(call);
    }

    /** The domain calls answer POLICY_REFUSED, not an exception, when the Knox licence refuses. */
    private static boolean licensed(String call) {
        try {
            check(call);
            return true;
        } catch (SecurityException e) {
            log.add(call + " refused");
            return false;
        }
    }

    /** Device probes (SE policy, SELinux mode, containers) answer without a licence. */
    private static void probe(String call) {
        log.add(call);
    }

    public int activateDomain() {
        synchronized (SEAMS.class) {
            if (!licensed("activateDomain")) {
                return POLICY_REFUSED;
            }
            domainActive = true;
            return SUCCESS;
        }
    }

    public int deActivateDomain() {
        synchronized (SEAMS.class) {
            if (!licensed("deActivateDomain")) {
                return POLICY_REFUSED;
            }
            domainActive = false;
            return SUCCESS;
        }
    }

    public int getActivationStatus() {
        synchronized (SEAMS.class) {
            if (!licensed("getActivationStatus")) {
                return POLICY_REFUSED;
            }
            return domainActive ? 1 : 0;
        }
    }

    public int createSEContainer() {
        synchronized (SEAMS.class) {
            check("createSEContainer");
            int id = nextContainerId++;
            containers.put(id, new HashSet<String>());
            return id;
        }
    }

    public int removeSEContainer(int containerId) {
        synchronized (SEAMS.class) {
            check("removeSEContainer");
            Set<String> packages = containers.remove(containerId);
            if (packages == null) {
                return ERROR;
            }
            for (String p : packages) {
                domains.remove(p);
            }
            return SUCCESS;
        }
    }

    public int[] getSEContainerIDs() {
        synchronized (SEAMS.class) {
            check("getSEContainerIDs");
            int[] ids = new int[containers.size()];
            int i = 0;
            for (Integer id : containers.keySet()) {
                ids[i++] = id;
            }
            return ids;
        }
    }

    public int hasSEContainers() {
        synchronized (SEAMS.class) {
            probe("hasSEContainers");
            return containers.isEmpty() ? 0 : 1;
        }
    }

    /** Knox UI containers are not SE containers; none exist on this device. */
    public int hasKnoxContainers() {
        synchronized (SEAMS.class) {
            probe("hasKnoxContainers");
            return 0;
        }
    }

    public int addAppToContainer(String domainName, String[] packageNames, int type, int containerId) {
        synchronized (SEAMS.class) {
            check("addAppToContainer");
            Set<String> packages = containers.get(containerId);
            if (packages == null || packageNames == null) {
                return ERROR;
            }
            for (String p : packageNames) {
                packages.add(p);
                domains.put(p, domainName);
            }
            return SUCCESS;
        }
    }

    public int removeAppFromContainer(String domainName, String[] packageNames) {
        synchronized (SEAMS.class) {
            check("removeAppFromContainer");
            if (packageNames == null) {
                return ERROR;
            }
            for (String p : packageNames) {
                domains.remove(p);
                for (Set<String> packages : containers.values()) {
                    packages.remove(p);
                }
            }
            return SUCCESS;
        }
    }

    public int removeAppFromContainer(String domainName, String[] packageNames, int type, int containerId) {
        synchronized (SEAMS.class) {
            check("removeAppFromContainer");
            Set<String> packages = containers.get(containerId);
            if (packages == null || packageNames == null) {
                return ERROR;
            }
            for (String p : packageNames) {
                packages.remove(p);
                domains.remove(p);
            }
            return SUCCESS;
        }
    }

    public String[] getPackageNamesFromSEContainer(int containerId, int index) {
        synchronized (SEAMS.class) {
            check("getPackageNamesFromSEContainer");
            Set<String> packages = containers.get(containerId);
            return packages == null ? null : packages.toArray(new String[0]);
        }
    }

    public int[] getSEContainerIDsFromPackageName(String packageName, int index) {
        synchronized (SEAMS.class) {
            check("getSEContainerIDsFromPackageName");
            List<Integer> ids = new ArrayList<Integer>();
            for (Map.Entry<Integer, Set<String>> e : containers.entrySet()) {
                if (e.getValue().contains(packageName)) {
                    ids.add(e.getKey());
                }
            }
            int[] result = new int[ids.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = ids.get(i);
            }
            return result;
        }
    }

    public String getDomain(String packageName) {
        return getDomain(packageName, 0);
    }

    public String getDomain(String packageName, int index) {
        synchronized (SEAMS.class) {
            check("getDomain");
            String domain = domains.get(packageName);
            return domain == null ? DEFAULT_DOMAIN : domain;
        }
    }

    public String getDataType(String postfix) {
        return getDataType(postfix, 0);
    }

    public String getDataType(String postfix, int index) {
        synchronized (SEAMS.class) {
            check("getDataType");
            return postfix == null || postfix.isEmpty() ? DEFAULT_DATA_TYPE : postfix + "_" + DEFAULT_DATA_TYPE;
        }
    }

    public int loadContainerSetting(String domainName) {
        synchronized (SEAMS.class) {
            check("loadContainerSetting");
            return SUCCESS;
        }
    }

    public int relabelAppDir(String domainName) {
        synchronized (SEAMS.class) {
            check("relabelAppDir");
            return SUCCESS;
        }
    }

    public int relabelData() {
        synchronized (SEAMS.class) {
            check("relabelData");
            return SUCCESS;
        }
    }

    /** No access was denied on this device, so the AMS and AVC denial logs are empty. */
    public String getAMSLog() {
        synchronized (SEAMS.class) {
            check("getAMSLog");
            return "";
        }
    }

    public String getAVCLog() {
        synchronized (SEAMS.class) {
            check("getAVCLog");
            return "";
        }
    }

    public String getSEAMSLog() {
        synchronized (SEAMS.class) {
            check("getSEAMSLog");
            StringBuilder text = new StringBuilder();
            for (String line : log) {
                text.append(line).append('\n');
            }
            return text.toString();
        }
    }

    public int getAMSLogLevel() {
        synchronized (SEAMS.class) {
            check("getAMSLogLevel");
            return amsLogLevel;
        }
    }

    public int setAMSLogLevel(int level) {
        synchronized (SEAMS.class) {
            check("setAMSLogLevel");
            amsLogLevel = level;
            return SUCCESS;
        }
    }

    public int getAMSMode() {
        synchronized (SEAMS.class) {
            check("getAMSMode");
            return domainActive ? SELINUX_ENFORCING : 0;
        }
    }

    public int getSELinuxMode() {
        synchronized (SEAMS.class) {
            probe("getSELinuxMode");
            return SELINUX_ENFORCING;
        }
    }

    /** Four "_"-separated sections, the third the Android version: what DeviceInfoHelper reads. */
    public String getSepolicyVersion() {
        synchronized (SEAMS.class) {
            probe("getSepolicyVersion");
            return "0_0_" + Build.VERSION.RELEASE + "_0";
        }
    }

    /** Policy updates come with system updates only. */
    public int isSEPolicyAutoUpdateEnabled() {
        synchronized (SEAMS.class) {
            probe("isSEPolicyAutoUpdateEnabled");
            return 0;
        }
    }

    public int isSEAndroidLogDumpStateInclude() {
        synchronized (SEAMS.class) {
            probe("isSEAndroidLogDumpStateInclude");
            return logDumpStateIncluded ? 1 : 0;
        }
    }

    public int setSEAndroidLogDumpStateInclude(boolean include) {
        synchronized (SEAMS.class) {
            check("setSEAndroidLogDumpStateInclude");
            logDumpStateIncluded = include;
            return SUCCESS;
        }
    }

    public String getSignatureFromCertificate(byte[] certificate) {
        synchronized (SEAMS.class) {
            check("getSignatureFromCertificate");
        }
        return certificate == null ? null : new Signature(certificate).toCharsString();
    }

    @SuppressWarnings("deprecation")
    public String getSignatureFromPackage(String packageName) {
        synchronized (SEAMS.class) {
            check("getSignatureFromPackage");
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return info.signatures == null || info.signatures.length == 0 ? null : info.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
