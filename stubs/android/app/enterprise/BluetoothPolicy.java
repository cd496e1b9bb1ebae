// Stand-in for the Samsung SAFE SDK class android.app.enterprise.BluetoothPolicy (vendor SDK, served by no
// registry). Bluetooth settings. Each setting keeps in memory what it was last set to for the process; a
// setting never set reads as allowed (the device default).
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class BluetoothPolicy {

    private final Map<String, Boolean> settings = new HashMap<String, Boolean>();

    BluetoothPolicy() {
    }

    public synchronized boolean setDiscoverableState(boolean enable) {
        EnterpriseDeviceManager.check("setDiscoverableState");
        settings.put("discoverable", enable);
        return true;
    }
    /** Profiles are kept by profile flag (a Bluetooth profile bit). */
    public synchronized boolean setProfileState(boolean enable, int profile) {
        EnterpriseDeviceManager.check("setProfileState");
        settings.put("profile" + profile, enable);
        return true;
    }

    private boolean setting(String key) {
        Boolean value = settings.get(key);
        return value == null || value;
    }
}
