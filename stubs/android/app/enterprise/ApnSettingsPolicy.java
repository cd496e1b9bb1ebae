// Stand-in for the Samsung SAFE SDK class android.app.enterprise.ApnSettingsPolicy (vendor SDK, served by no
// registry). Keeps the access point names in memory for the process; ids start at 1 as the device's
// table does.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApnSettingsPolicy {

    private final Map<Long, ApnSettings> apns = new LinkedHashMap<Long, ApnSettings>();
    private long nextId = 1;

    ApnSettingsPolicy() {
    }

    public synchronized long createApnSettings(ApnSettings settings) {
        EnterpriseDeviceManager.check("createApnSettings");
        if (settings == null || settings.apn == null || settings.name == null) {
            return -1;
        }
        settings.id = nextId++;
        apns.put(settings.id, settings);
        return settings.id;
    }

    public synchronized boolean updateApnSettings(ApnSettings settings) {
        EnterpriseDeviceManager.check("updateApnSettings");
        if (settings == null || !apns.containsKey(settings.id)) {
            return false;
        }
        apns.put(settings.id, settings);
        return true;
    }

    public synchronized List<ApnSettings> getApnList() {
        EnterpriseDeviceManager.check("getApnList");
        return new ArrayList<ApnSettings>(apns.values());
    }

    public synchronized boolean deleteApn(long apnId) {
        EnterpriseDeviceManager.check("deleteApn");
        return apns.remove(apnId) != null;
    }
}
