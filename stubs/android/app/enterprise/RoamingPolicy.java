// Stand-in for the Samsung SAFE SDK class android.app.enterprise.RoamingPolicy (vendor SDK, served by no
// registry). Roaming restrictions. Each setting keeps in memory what it was last set to for the process; a
// setting never set reads as allowed (the device default).
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class RoamingPolicy {

    private final Map<String, Boolean> settings = new HashMap<String, Boolean>();

    RoamingPolicy() {
    }

    public synchronized boolean setRoamingData(boolean enable) {
        EnterpriseDeviceManager.check("setRoamingData");
        settings.put("roamingData", enable);
        return true;
    }

    public synchronized boolean setRoamingPush(boolean enable) {
        EnterpriseDeviceManager.check("setRoamingPush");
        settings.put("roamingPush", enable);
        return true;
    }

    public synchronized boolean setRoamingSync(boolean enable) {
        EnterpriseDeviceManager.check("setRoamingSync");
        settings.put("roamingSync", enable);
        return true;
    }

    public synchronized boolean setRoamingVoiceCalls(boolean enable) {
        EnterpriseDeviceManager.check("setRoamingVoiceCalls");
        settings.put("roamingVoiceCalls", enable);
        return true;
    }

    private boolean setting(String key) {
        Boolean value = settings.get(key);
        return value == null || value;
    }
}
