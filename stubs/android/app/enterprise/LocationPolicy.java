// Stand-in for the Samsung SAFE SDK class android.app.enterprise.LocationPolicy (vendor SDK, served by no
// registry). Location settings. Each setting keeps in memory what it was last set to for the process; a
// setting never set reads as allowed (the device default).
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class LocationPolicy {

    private final Map<String, Boolean> settings = new HashMap<String, Boolean>();

    LocationPolicy() {
    }

    public synchronized boolean startGPS(boolean start) {
        EnterpriseDeviceManager.check("startGPS");
        settings.put("gps", start);
        return true;
    }
    /** Providers are kept by name, for example "gps" or "network". */
    public synchronized boolean setLocationProviderState(String provider, boolean enable) {
        EnterpriseDeviceManager.check("setLocationProviderState");
        settings.put("provider:" + provider, enable);
        return true;
    }

    private boolean setting(String key) {
        Boolean value = settings.get(key);
        return value == null || value;
    }
}
