// Stand-in for the Samsung SAFE SDK class android.app.enterprise.DateTimePolicy (vendor SDK, served by no
// registry). Date and time settings. Each setting keeps in memory what it was last set to for the process;
// a setting never set reads as allowed (the device default).
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class DateTimePolicy {

    private final Map<String, Boolean> settings = new HashMap<String, Boolean>();

    DateTimePolicy() {
    }

    public synchronized boolean setDateTimeChangeEnabled(boolean enable) {
        EnterpriseDeviceManager.check("setDateTimeChangeEnabled");
        settings.put("dateTimeChange", enable);
        return true;
    }

    public synchronized boolean isDateTimeChangeEnabled() {
        EnterpriseDeviceManager.check("isDateTimeChangeEnabled");
        return setting("dateTimeChange");
    }

    public synchronized boolean setAutomaticTime(boolean enable) {
        EnterpriseDeviceManager.check("setAutomaticTime");
        settings.put("automaticTime", enable);
        return true;
    }

    private boolean setting(String key) {
        Boolean value = settings.get(key);
        return value == null || value;
    }
}
