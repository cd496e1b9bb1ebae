// Stand-in for the Samsung SAFE SDK class android.app.enterprise.ApplicationPermissionControlPolicy (vendor
// SDK, served by no registry). Keeps the permission black and white lists in memory for the process.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplicationPermissionControlPolicy {

    private final Map<String, Set<String>> blackList = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> whiteList = new HashMap<String, Set<String>>();

    ApplicationPermissionControlPolicy() {
    }

    public synchronized List<AppPermissionControlInfo> getPackagesFromPermissionBlackList() {
        EnterpriseDeviceManager.check("getPackagesFromPermissionBlackList");
        List<AppPermissionControlInfo> result = new ArrayList<AppPermissionControlInfo>();
        if (!blackList.isEmpty()) {
            AppPermissionControlInfo info = new AppPermissionControlInfo();
            info.adminPackageName = EnterpriseDeviceManager.adminPackage;
            for (Map.Entry<String, Set<String>> e : blackList.entrySet()) {
                info.mapEntries.put(e.getKey(), new HashSet<String>(e.getValue()));
            }
            result.add(info);
        }
        return result;
    }

    public synchronized boolean addPackagesToPermissionBlackList(String permission, List<String> packageNames) {
        EnterpriseDeviceManager.check("addPackagesToPermissionBlackList");
        return add(blackList, permission, packageNames);
    }

    public synchronized boolean addPackagesToPermissionWhiteList(String permission, List<String> packageNames) {
        EnterpriseDeviceManager.check("addPackagesToPermissionWhiteList");
        return add(whiteList, permission, packageNames);
    }

    private static boolean add(Map<String, Set<String>> list, String permission, List<String> packageNames) {
        if (permission == null || packageNames == null) {
            return false;
        }
        Set<String> packages = list.get(permission);
        if (packages == null) {
            packages = new HashSet<String>();
            list.put(permission, packages);
        }
        packages.addAll(packageNames);
        return true;
    }
}
