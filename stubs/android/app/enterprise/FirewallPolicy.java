// Stand-in for the Samsung SAFE SDK class android.app.enterprise.FirewallPolicy (vendor SDK, served by no
// registry). Keeps the URL filter and the iptables proxy settings in memory for the process.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

public class FirewallPolicy {

    private boolean urlFilterEnabled;
    private boolean urlFilterReportEnabled;
    private final List<String> urlFilterList = new ArrayList<String>();
    private boolean iptablesOption;
    private boolean iptablesProxyOption;
    private final List<String> iptablesProxyRules = new ArrayList<String>();

    FirewallPolicy() {
    }

    public synchronized boolean setURLFilterEnabled(boolean enabled) {
        EnterpriseDeviceManager.check("setURLFilterEnabled");
        urlFilterEnabled = enabled;
        return true;
    }

    public synchronized boolean setURLFilterReportEnabled(boolean enabled) {
        EnterpriseDeviceManager.check("setURLFilterReportEnabled");
        urlFilterReportEnabled = enabled;
        return true;
    }

    public synchronized boolean setURLFilterList(List<String> urls) {
        EnterpriseDeviceManager.check("setURLFilterList");
        urlFilterList.clear();
        if (urls != null) {
            urlFilterList.addAll(urls);
        }
        return true;
    }

    public synchronized void setIptablesOption(boolean enabled) {
        EnterpriseDeviceManager.check("setIptablesOption");
        iptablesOption = enabled;
    }

    public synchronized boolean removeIptablesRules() {
        EnterpriseDeviceManager.check("removeIptablesRules");
        iptablesProxyRules.clear();
        return true;
    }

    public synchronized void setIptablesProxyOption(boolean enabled) {
        EnterpriseDeviceManager.check("setIptablesProxyOption");
        iptablesProxyOption = enabled;
    }

    public synchronized boolean setIptablesProxyRules(String ip, String port) {
        EnterpriseDeviceManager.check("setIptablesProxyRules");
        iptablesProxyRules.add(ip + ":" + port);
        return true;
    }

    public synchronized boolean cleanIptablesProxyRules() {
        EnterpriseDeviceManager.check("cleanIptablesProxyRules");
        iptablesProxyRules.clear();
        return true;
    }
}
