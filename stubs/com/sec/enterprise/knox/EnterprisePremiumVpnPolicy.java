// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.EnterprisePremiumVpnPolicy (vendor SDK,
// served by no registry). Keeps the Knox VPN connections and the app-to-profile bindings in memory for
// the process; removal reports to its callback on the main thread, as the device does.
package com.sec.enterprise.knox;

import android.os.Handler;
import android.os.Looper;

import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnterprisePremiumVpnPolicy {

    /** Connections by "type/name". */
    private final Map<String, EnterprisePremiumVpnConnection> connections =
            new LinkedHashMap<String, EnterprisePremiumVpnConnection>();
    /** Profile name by package. */
    private final Map<String, String> appProfiles = new HashMap<String, String>();
    private boolean strictMode;

    EnterprisePremiumVpnPolicy() {
    }

    /** true: traffic of bound apps never bypasses the VPN. */
    public synchronized boolean setVpnModeOfOperation(boolean strict) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("setVpnModeOfOperation");
        strictMode = strict;
        return true;
    }

    /** Stores the connection; oldName names the connection it replaces, if any. */
    public synchronized boolean setEnterpriseVpnConnection(EnterprisePremiumVpnConnection connection, String oldName) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("setEnterpriseVpnConnection");
        if (connection == null || connection.type == null || connection.name == null || connection.host == null) {
            return false;
        }
        if (oldName != null) {
            connections.remove(connection.type + "/" + oldName);
        }
        connections.put(connection.type + "/" + connection.name, connection);
        return true;
    }

    public synchronized List<EnterprisePremiumVpnConnection> getAllEnterpriseVpnConnections(String type) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("getAllEnterpriseVpnConnections");
        List<EnterprisePremiumVpnConnection> result = new ArrayList<EnterprisePremiumVpnConnection>();
        for (EnterprisePremiumVpnConnection connection : connections.values()) {
            if (connection.type.equals(type)) {
                result.add(connection);
            }
        }
        return result;
    }

    public synchronized boolean addVpnProfileToApp(String packageName, String profileName) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("addVpnProfileToApp");
        appProfiles.put(packageName, profileName);
        return true;
    }

    public synchronized String[] getAllPackagesForProfile(String profileName) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("getAllPackagesForProfile");
        List<String> packages = new ArrayList<String>();
        for (Map.Entry<String, String> e : appProfiles.entrySet()) {
            if (e.getValue().equals(profileName)) {
                packages.add(e.getKey());
            }
        }
        return packages.toArray(new String[0]);
    }

    public synchronized boolean removeVpnForApplication(String packageName) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("removeVpnForApplication");
        return appProfiles.remove(packageName) != null;
    }

    public void removeEnterpriseVpnConnection(String type, final String name, final EnterpriseVpnStatusCallback callback) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("removeEnterpriseVpnConnection");
        final boolean removed;
        synchronized (this) {
            removed = connections.remove(type + "/" + name) != null;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.updateStatus(name, removed ? 0 : -1, removed ? "removed" : "no such connection");
                }
            });
        }
    }
}
