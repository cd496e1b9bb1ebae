// Stand-in for the Samsung SAFE SDK class android.app.enterprise.SecurityPolicy (vendor SDK, served by no
// registry). Keeps the credential storage, certificates and encryption requirements in memory for the
// process; calls that would act on the device (wipe, lockout) are recorded in the public request lists.
package android.app.enterprise;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SecurityPolicy {

    /** Credential storage states, as the device's key store reports them. */
    private static final int CREDENTIAL_STORAGE_UNLOCKED = 1;
    private static final int CREDENTIAL_STORAGE_LOCKED = 2;
    private static final int CREDENTIAL_STORAGE_UNINITIALIZED = 3;

    /** Wipe requests, by the flags asked for (1 internal, 2 external, 3 both). */
    public final List<Integer> wipeRequests = Collections.synchronizedList(new ArrayList<Integer>());
    /** Lockout requests, as "password|message|phoneNumbers"; removing the lockout clears lockedOut. */
    public final List<String> lockoutRequests = Collections.synchronizedList(new ArrayList<String>());
    public volatile boolean lockedOut;

    private String credentialStoragePassword;
    private int credentialStorageStatus = CREDENTIAL_STORAGE_UNINITIALIZED;
    private final Map<String, byte[]> certificates = new HashMap<String, byte[]>();
    private final Set<ComponentName> requireDeviceEncryption = new HashSet<ComponentName>();
    private final Set<ComponentName> requireStorageCardEncryption = new HashSet<ComponentName>();
    private boolean internalStorageEncrypted;
    private boolean externalStorageEncrypted;
    private boolean rebootBanner;

    SecurityPolicy() {
    }

    public synchronized int getCredentialStorageStatus() {
        EnterpriseDeviceManager.check("getCredentialStorageStatus");
        return credentialStorageStatus;
    }

    public synchronized boolean setCredentialStoragePassword(String password) {
        EnterpriseDeviceManager.check("setCredentialStoragePassword");
        if (password == null || password.isEmpty()) {
            return false;
        }
        credentialStoragePassword = password;
        credentialStorageStatus = CREDENTIAL_STORAGE_UNLOCKED;
        return true;
    }

    public synchronized boolean unlockCredentialStorage(String password) {
        EnterpriseDeviceManager.check("unlockCredentialStorage");
        if (credentialStoragePassword == null || !credentialStoragePassword.equals(password)) {
            return false;
        }
        credentialStorageStatus = CREDENTIAL_STORAGE_UNLOCKED;
        return true;
    }

    public synchronized boolean changeCredentialStoragePassword(String oldPassword, String newPassword) {
        EnterpriseDeviceManager.check("changeCredentialStoragePassword");
        if (credentialStoragePassword == null || !credentialStoragePassword.equals(oldPassword)
                || newPassword == null || newPassword.isEmpty()) {
            return false;
        }
        credentialStoragePassword = newPassword;
        return true;
    }

    public synchronized boolean resetCredentialStorage() {
        EnterpriseDeviceManager.check("resetCredentialStorage");
        credentialStoragePassword = null;
        credentialStorageStatus = CREDENTIAL_STORAGE_UNINITIALIZED;
        certificates.clear();
        return true;
    }

    public synchronized boolean installCertificate(String type, byte[] value, String name, String password) {
        EnterpriseDeviceManager.check("installCertificate");
        if (value == null || name == null) {
            return false;
        }
        if (credentialStorageStatus == CREDENTIAL_STORAGE_LOCKED) {
            return false;
        }
        certificates.put(name, value.clone());
        return true;
    }

    /** Removes the certificate installed under the alias; the prefix ("USRCERT_", "CACERT_") names its store. */
    public synchronized boolean removeCertificate(String alias, String prefix) {
        EnterpriseDeviceManager.check("removeCertificate");
        return certificates.remove(alias) != null;
    }

    public synchronized void setRequireDeviceEncryption(ComponentName admin, boolean require) {
        EnterpriseDeviceManager.check("setRequireDeviceEncryption");
        if (require) {
            requireDeviceEncryption.add(admin);
        } else {
            requireDeviceEncryption.remove(admin);
        }
    }

    public synchronized boolean getRequireDeviceEncryption(ComponentName admin) {
        EnterpriseDeviceManager.check("getRequireDeviceEncryption");
        return admin == null ? !requireDeviceEncryption.isEmpty() : requireDeviceEncryption.contains(admin);
    }

    public synchronized void setRequireStorageCardEncryption(ComponentName admin, boolean require) {
        EnterpriseDeviceManager.check("setRequireStorageCardEncryption");
        if (require) {
            requireStorageCardEncryption.add(admin);
        } else {
            requireStorageCardEncryption.remove(admin);
        }
    }

    public synchronized boolean getRequireStorageCardEncryption(ComponentName admin) {
        EnterpriseDeviceManager.check("getRequireStorageCardEncryption");
        return admin == null ? !requireStorageCardEncryption.isEmpty() : requireStorageCardEncryption.contains(admin);
    }

    /** The device's internal storage is not encrypted; requiring encryption only asks the user. */
    public synchronized boolean isInternalStorageEncrypted() {
        EnterpriseDeviceManager.check("isInternalStorageEncrypted");
        return internalStorageEncrypted;
    }

    public synchronized boolean isExternalStorageEncrypted() {
        EnterpriseDeviceManager.check("isExternalStorageEncrypted");
        return externalStorageEncrypted;
    }

    public synchronized void setExternalStorageEncryption(boolean encrypt) {
        EnterpriseDeviceManager.check("setExternalStorageEncryption");
        externalStorageEncrypted = encrypt;
    }

    public synchronized boolean enableRebootBanner(boolean enable) {
        EnterpriseDeviceManager.check("enableRebootBanner");
        rebootBanner = enable;
        return true;
    }

    public boolean wipeDevice(int flags) {
        EnterpriseDeviceManager.check("wipeDevice");
        wipeRequests.add(flags);
        return true;
    }

    public boolean lockoutDevice(String password, String message, List<String> phoneNumbers) {
        EnterpriseDeviceManager.check("lockoutDevice");
        lockoutRequests.add(password + "|" + message + "|" + phoneNumbers);
        lockedOut = true;
        return true;
    }

    public boolean removeDeviceLockout() {
        EnterpriseDeviceManager.check("removeDeviceLockout");
        lockedOut = false;
        return true;
    }
}
