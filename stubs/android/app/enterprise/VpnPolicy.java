// Stand-in for the Samsung SAFE SDK class android.app.enterprise.VpnPolicy (vendor SDK, served by no
// registry). Keeps the VPN profiles and the secure-connections switch in memory for the process.
package android.app.enterprise;

import java.util.LinkedHashMap;
import java.util.Map;

public class VpnPolicy {

    private final Map<String, VpnAdminProfile> profiles = new LinkedHashMap<String, VpnAdminProfile>();
    private boolean onlySecureConnections;

    VpnPolicy() {
    }

    public synchronized boolean createProfile(VpnAdminProfile profile) {
        EnterpriseDeviceManager.check("createProfile");
        if (profile == null || profile.profileName == null || profile.vpnType == null
                || profiles.containsKey(profile.profileName)) {
            return false;
        }
        profiles.put(profile.profileName, profile);
        return true;
    }

    public synchronized void deleteProfile(String profileName) {
        EnterpriseDeviceManager.check("deleteProfile");
        profiles.remove(profileName);
    }

    public synchronized String[] getVpnList() {
        EnterpriseDeviceManager.check("getVpnList");
        return profiles.keySet().toArray(new String[0]);
    }

    public synchronized boolean allowOnlySecureConnections(boolean enable) {
        EnterpriseDeviceManager.check("allowOnlySecureConnections");
        onlySecureConnections = enable;
        return true;
    }

    public synchronized boolean isOnlySecureConnectionsAllowed() {
        EnterpriseDeviceManager.check("isOnlySecureConnectionsAllowed");
        return onlySecureConnections;
    }
}
