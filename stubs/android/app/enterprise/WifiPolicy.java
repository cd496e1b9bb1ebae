// Stand-in for the Samsung SAFE SDK class android.app.enterprise.WifiPolicy (vendor SDK, served by no
// registry). Keeps the Wi-Fi network configurations, the SSID black and white lists and the Wi-Fi
// settings in memory for the process.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WifiPolicy {

    /** Network configurations by SSID. */
    private final Map<String, Map<String, Object>> networks = new LinkedHashMap<String, Map<String, Object>>();
    private final Set<String> ssidBlackList = new LinkedHashSet<String>();
    private final Set<String> ssidWhiteList = new LinkedHashSet<String>();
    private boolean ssidRestrictionActive;
    private boolean allowUserPolicyChanges = true;
    private boolean automaticConnection = true;
    private boolean openWifiApAllowed = true;
    private int minimumRequiredSecurity;

    WifiPolicy() {
    }

    /** Adds a network configuration for the SSID (kept if it exists). */
    public synchronized boolean setNetworkSSID(String ssid) {
        EnterpriseDeviceManager.check("setNetworkSSID");
        if (ssid == null || ssid.isEmpty()) {
            return false;
        }
        if (!networks.containsKey(ssid)) {
            networks.put(ssid, new HashMap<String, Object>());
        }
        return true;
    }

    public synchronized boolean setNetworkLinkSecurity(String ssid, String value) {
        EnterpriseDeviceManager.check("setNetworkLinkSecurity");
        return put(ssid, "linkSecurity", value);
    }

    public synchronized boolean setNetworkWEPKeyId(String ssid, int value) {
        EnterpriseDeviceManager.check("setNetworkWEPKeyId");
        return put(ssid, "wepKeyId", value);
    }

    public synchronized boolean setNetworkWEPKey1(String ssid, String value) {
        EnterpriseDeviceManager.check("setNetworkWEPKey1");
        return put(ssid, "wepKey1", value);
    }

    public synchronized boolean setNetworkPSK(String ssid, String value) {
        EnterpriseDeviceManager.check("setNetworkPSK");
        return put(ssid, "psk", value);
    }

    public synchronized boolean setNetworkPhase2(String ssid, String value) {
        EnterpriseDeviceManager.check("setNetworkPhase2");
        return put(ssid, "phase2", value);
    }

    public synchronized boolean setNetworkClientCertificate(String ssid, String value) {
        EnterpriseDeviceManager.check("setNetworkClientCertificate");
        return put(ssid, "clientCertificate", value);
    }

    public synchronized boolean setNetworkPrivateKey(String ssid, String value) {
        EnterpriseDeviceManager.check("setNetworkPrivateKey");
        return put(ssid, "privateKey", value);
    }

    public synchronized boolean setNetworkCaCertificate(String ssid, String value) {
        EnterpriseDeviceManager.check("setNetworkCaCertificate");
        return put(ssid, "caCertificate", value);
    }

    public synchronized boolean setNetworkIdentityValue(String ssid, String value) {
        EnterpriseDeviceManager.check("setNetworkIdentityValue");
        return put(ssid, "identity", value);
    }

    public synchronized boolean setNetworkAnonymousIdValue(String ssid, String value) {
        EnterpriseDeviceManager.check("setNetworkAnonymousIdValue");
        return put(ssid, "anonymousIdentity", value);
    }

    public synchronized List<String> getNetworkSSIDList() {
        EnterpriseDeviceManager.check("getNetworkSSIDList");
        return new ArrayList<String>(networks.keySet());
    }

    public synchronized boolean removeNetworkConfiguration(String ssid) {
        EnterpriseDeviceManager.check("removeNetworkConfiguration");
        return networks.remove(ssid) != null;
    }

    public synchronized boolean clearWifiSsidsFromBlackList() {
        EnterpriseDeviceManager.check("clearWifiSsidsFromBlackList");
        ssidBlackList.clear();
        return true;
    }

    public synchronized boolean clearWifiSsidsFromWhiteList() {
        EnterpriseDeviceManager.check("clearWifiSsidsFromWhiteList");
        ssidWhiteList.clear();
        return true;
    }

    public synchronized boolean addWifiSsidsToBlackList(List<String> ssids) {
        EnterpriseDeviceManager.check("addWifiSsidsToBlackList");
        ssidBlackList.addAll(ssids);
        return true;
    }

    public synchronized boolean addWifiSsidsToWhiteList(List<String> ssids) {
        EnterpriseDeviceManager.check("addWifiSsidsToWhiteList");
        ssidWhiteList.addAll(ssids);
        return true;
    }

    public synchronized List<WifiControlInfo> getWifiSsidsFromBlackLists() {
        EnterpriseDeviceManager.check("getWifiSsidsFromBlackLists");
        List<WifiControlInfo> result = new ArrayList<WifiControlInfo>();
        if (!ssidBlackList.isEmpty()) {
            WifiControlInfo info = new WifiControlInfo();
            info.adminPackageName = EnterpriseDeviceManager.adminPackage;
            info.entries.addAll(ssidBlackList);
            result.add(info);
        }
        return result;
    }

    public synchronized boolean activateWifiSsidRestriction(boolean activate) {
        EnterpriseDeviceManager.check("activateWifiSsidRestriction");
        ssidRestrictionActive = activate;
        return true;
    }

    public synchronized boolean setAllowUserPolicyChanges(boolean allow) {
        EnterpriseDeviceManager.check("setAllowUserPolicyChanges");
        allowUserPolicyChanges = allow;
        return true;
    }

    public synchronized boolean getAllowUserPolicyChanges() {
        EnterpriseDeviceManager.check("getAllowUserPolicyChanges");
        return allowUserPolicyChanges;
    }

    public synchronized boolean setAutomaticConnectionToWifi(boolean enable) {
        EnterpriseDeviceManager.check("setAutomaticConnectionToWifi");
        automaticConnection = enable;
        return true;
    }

    public synchronized boolean setMinimumRequiredSecurity(int security) {
        EnterpriseDeviceManager.check("setMinimumRequiredSecurity");
        minimumRequiredSecurity = security;
        return true;
    }

    public synchronized boolean allowOpenWifiAp(boolean allow) {
        EnterpriseDeviceManager.check("allowOpenWifiAp");
        openWifiApAllowed = allow;
        return true;
    }

    private boolean put(String ssid, String key, Object value) {
        Map<String, Object> network = networks.get(ssid);
        if (network == null) {
            return false;
        }
        network.put(key, value);
        return true;
    }
}
