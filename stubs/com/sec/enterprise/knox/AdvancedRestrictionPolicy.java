// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.AdvancedRestrictionPolicy (vendor SDK,
// served by no registry). Keeps the Common Criteria mode in memory for the process.
package com.sec.enterprise.knox;

import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

public class AdvancedRestrictionPolicy {

    private boolean ccMode;

    AdvancedRestrictionPolicy() {
    }

    public synchronized boolean setCCMode(boolean enable) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("setCCMode");
        ccMode = enable;
        return true;
    }
}
