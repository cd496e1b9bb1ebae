// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.GenericVpnPolicy (vendor SDK, served by no
// registry). Keeps the generic (vendor) VPN profiles, given as Knox VPN JSON, and their app bindings in
// memory for the process. Binding needs the vendor's VPN package, which this device doesn't have, so no
// VPN_BIND_RESULT success is ever sent.
package com.sec.enterprise.knox;

import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GenericVpnPolicy {

    private final String vendorPackage;
    /** Profile JSON by profile name. */
    private final Map<String, String> profiles = new LinkedHashMap<String, String>();
    private final Map<String, Set<String>> packages = new HashMap<String, Set<String>>();
    private final Map<String, Integer> modes = new HashMap<String, Integer>();
    private final Set<String> active = new HashSet<String>();

    private GenericVpnPolicy(String vendorPackage) {
        this.vendorPackage = vendorPackage;
    }

    static GenericVpnPolicy bind(String vendorPackage) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("getGenericVpnPolicy");
        return new GenericVpnPolicy(vendorPackage);
    }

    /** 0 when the profile was stored; -1 when the JSON has no profile name or the name is taken. */
    public synchronized int createVpnProfile(String profileJson) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("createVpnProfile");
        String name;
        try {
            name = new JSONObject(profileJson).getJSONObject("KNOX_VPN_PARAMETERS")
                    .getJSONObject("profile_attribute").getString("profileName");
        } catch (Exception e) {
            return -1;
        }
        if (profiles.containsKey(name)) {
            return -1;
        }
        profiles.put(name, profileJson);
        return 0;
    }

    public synchronized String[] getAllVpnProfiles() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("getAllVpnProfiles");
        return profiles.values().toArray(new String[0]);
    }

    public synchronized boolean removeVpnProfile(String profileName) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("removeVpnProfile");
        packages.remove(profileName);
        modes.remove(profileName);
        active.remove(profileName);
        return profiles.remove(profileName) != null;
    }

    public synchronized int setVpnModeOfOperation(String profileName, int mode) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("setVpnModeOfOperation");
        if (!profiles.containsKey(profileName)) {
            return -1;
        }
        modes.put(profileName, mode);
        return 0;
    }

    public synchronized int addPackagesToVpn(String[] packageNames, String profileName) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("addPackagesToVpn");
        if (!profiles.containsKey(profileName)) {
            return -1;
        }
        Set<String> bound = packages.get(profileName);
        if (bound == null) {
            bound = new HashSet<String>();
            packages.put(profileName, bound);
        }
        for (String p : packageNames) {
            bound.add(p);
        }
        return 0;
    }

    public synchronized String[] getAllPackagesInVpnProfile(String profileName) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("getAllPackagesInVpnProfile");
        Set<String> bound = packages.get(profileName);
        return bound == null ? new String[0] : bound.toArray(new String[0]);
    }

    public synchronized int removePackagesFromVpn(String[] packageNames, String profileName) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("removePackagesFromVpn");
        Set<String> bound = packages.get(profileName);
        if (bound == null) {
            return -1;
        }
        for (String p : packageNames) {
            bound.remove(p);
        }
        return 0;
    }

    public synchronized boolean activateVpnProfile(String profileName, boolean enable) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("activateVpnProfile");
        if (!profiles.containsKey(profileName)) {
            return false;
        }
        if (enable) {
            active.add(profileName);
        } else {
            active.remove(profileName);
        }
        return true;
    }
}
