// Stand-in for the Samsung SAFE SDK class android.app.enterprise.BrowserPolicy (vendor SDK, served by no
// registry). Browser settings. Each setting keeps in memory what it was last set to for the process; a
// setting never set reads as allowed (the device default).
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class BrowserPolicy {

    private final Map<String, Boolean> settings = new HashMap<String, Boolean>();

    BrowserPolicy() {
    }

    public synchronized boolean setForceFraudWarningSetting(boolean enable) {
        EnterpriseDeviceManager.check("setForceFraudWarningSetting");
        settings.put("forceFraudWarning", enable);
        return true;
    }

    private boolean setting(String key) {
        Boolean value = settings.get(key);
        return value == null || value;
    }
}
