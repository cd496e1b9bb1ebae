// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.smartcard.policy.SmartCardEmailPolicy
// (vendor SDK, served by no registry). Keeps the email accounts that must sign in with the smart card in
// memory for the process.
package com.sec.enterprise.knox.smartcard.policy;

import android.content.Context;

import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

import java.util.HashSet;
import java.util.Set;

public class SmartCardEmailPolicy {

    private static final Set<String> credentialRequired = new HashSet<String>();

    private SmartCardEmailPolicy() {
    }

    public static SmartCardEmailPolicy getInstance(Context context) {
        return new SmartCardEmailPolicy();
    }

    public boolean isCredentialRequired(String emailAddress) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("isCredentialRequired");
        synchronized (SmartCardEmailPolicy.class) {
            return credentialRequired.contains(emailAddress);
        }
    }

    public boolean requireCredentials(String emailAddress, boolean require) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("requireCredentials");
        synchronized (SmartCardEmailPolicy.class) {
            if (require) {
                credentialRequired.add(emailAddress);
            } else {
                credentialRequired.remove(emailAddress);
            }
        }
        return true;
    }
}
