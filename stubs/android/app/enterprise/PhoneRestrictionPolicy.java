// Stand-in for the Samsung SAFE SDK class android.app.enterprise.PhoneRestrictionPolicy (vendor SDK,
// served by no registry). Telephony restrictions. Each setting keeps in memory what it was last set to for
// the process; a setting never set reads as allowed (the device default).
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class PhoneRestrictionPolicy {

    private final Map<String, Boolean> settings = new HashMap<String, Boolean>();

    PhoneRestrictionPolicy() {
    }

    public synchronized boolean allowCallerIDDisplay(boolean allow) {
        EnterpriseDeviceManager.check("allowCallerIDDisplay");
        settings.put("callerIdDisplay", allow);
        return true;
    }

    public synchronized boolean allowIncomingSms(boolean allow) {
        EnterpriseDeviceManager.check("allowIncomingSms");
        settings.put("incomingSms", allow);
        return true;
    }

    public synchronized boolean allowOutgoingSms(boolean allow) {
        EnterpriseDeviceManager.check("allowOutgoingSms");
        settings.put("outgoingSms", allow);
        return true;
    }

    public synchronized boolean allowIncomingMms(boolean allow) {
        EnterpriseDeviceManager.check("allowIncomingMms");
        settings.put("incomingMms", allow);
        return true;
    }

    public synchronized boolean allowOutgoingMms(boolean allow) {
        EnterpriseDeviceManager.check("allowOutgoingMms");
        settings.put("outgoingMms", allow);
        return true;
    }

    private boolean setting(String key) {
        Boolean value = settings.get(key);
        return value == null || value;
    }
}
