// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.smartcard.policy.SmartCardBrowserPolicy
// (vendor SDK, served by no registry). Keeps whether the browser authenticates with the smart card in
// memory for the process.
package com.sec.enterprise.knox.smartcard.policy;

import android.content.Context;

import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

public class SmartCardBrowserPolicy {

    private static boolean authenticationEnabled;

    private SmartCardBrowserPolicy() {
    }

    public static SmartCardBrowserPolicy getInstance(Context context) {
        return new SmartCardBrowserPolicy();
    }

    public boolean isAuthenticationEnabled() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("isAuthenticationEnabled");
        synchronized (SmartCardBrowserPolicy.class) {
            return authenticationEnabled;
        }
    }

    public boolean enableAuthentication() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("enableAuthentication");
        synchronized (SmartCardBrowserPolicy.class) {
            authenticationEnabled = true;
        }
        return true;
    }

    public boolean disableAuthentication() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("disableAuthentication");
        synchronized (SmartCardBrowserPolicy.class) {
            authenticationEnabled = false;
        }
        return true;
    }
}
