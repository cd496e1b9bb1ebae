// Stand-in for the Samsung SAFE SDK class android.app.enterprise.PasswordPolicy (vendor SDK, served by no
// registry). Keeps the password rules in memory for the process; enforcePwdChange, which would make the
// user change the password, is counted in pwdChangeRequests.
package android.app.enterprise;

import android.content.ComponentName;

import java.util.HashMap;
import java.util.Map;

public class PasswordPolicy {

    public volatile int pwdChangeRequests;

    private final Map<String, Object> rules = new HashMap<String, Object>();

    PasswordPolicy() {
    }

    public synchronized boolean setPasswordVisibilityEnabled(boolean enabled) {
        EnterpriseDeviceManager.check("setPasswordVisibilityEnabled");
        rules.put("visibility", enabled);
        return true;
    }

    public synchronized boolean excludeExternalStorageForFailedPasswordsWipe(boolean exclude) {
        EnterpriseDeviceManager.check("excludeExternalStorageForFailedPasswordsWipe");
        rules.put("excludeExternalStorage", exclude);
        return true;
    }

    public synchronized boolean setPasswordLockDelay(int seconds) {
        EnterpriseDeviceManager.check("setPasswordLockDelay");
        rules.put("lockDelay", seconds);
        return true;
    }

    public synchronized void setPasswordExpires(ComponentName admin, int days) {
        EnterpriseDeviceManager.check("setPasswordExpires");
        rules.put("expires", days);
    }

    public synchronized void setPasswordHistory(ComponentName admin, int length) {
        EnterpriseDeviceManager.check("setPasswordHistory");
        rules.put("history", length);
    }

    public synchronized boolean setMaximumCharacterSequenceLength(int length) {
        EnterpriseDeviceManager.check("setMaximumCharacterSequenceLength");
        rules.put("maxCharacterSequence", length);
        return true;
    }

    public synchronized boolean setMaximumNumericSequenceLength(int length) {
        EnterpriseDeviceManager.check("setMaximumNumericSequenceLength");
        rules.put("maxNumericSequence", length);
        return true;
    }

    public synchronized boolean setMinimumCharacterChangeLength(int length) {
        EnterpriseDeviceManager.check("setMinimumCharacterChangeLength");
        rules.put("minCharacterChange", length);
        return true;
    }

    public synchronized boolean enforcePwdChange() {
        EnterpriseDeviceManager.check("enforcePwdChange");
        pwdChangeRequests++;
        return true;
    }
}
