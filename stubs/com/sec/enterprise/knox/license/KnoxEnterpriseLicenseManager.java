// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager
// (KLMS; vendor SDK, served by no registry). It stands for Samsung's Knox licence server, which here always
// refuses: activateLicense answers with the status broadcast "edm.intent.action.knox_license.status"
// carrying a failure. No KLMS licence is ever active, so the Knox calls that need one are denied
// (SecurityException), as on a device whose admin holds no licence.
package com.sec.enterprise.knox.license;

import android.content.Context;
import android.content.Intent;

public class KnoxEnterpriseLicenseManager {

    private static final String ACTION_LICENSE_STATUS = "edm.intent.action.knox_license.status";
    private static final String EXTRA_LICENSE_STATUS = "edm.intent.extra.knox_license.status";
    private static final String EXTRA_LICENSE_ERROR_CODE = "edm.intent.extra.knox_license.errorcode";
    private static final String EXTRA_LICENSE_RESULT_TYPE = "edm.intent.extra.knox_license.result_type";
    private static final String EXTRA_LICENSE_ACTIVATION_INITIATOR = "edm.intent.extra.knox_license.activaton_initiator";

    /** The key was refused by the licence server. */
    private static final int ERROR_INVALID_LICENSE = 201;
    /** No activation of the key exists to deactivate. */
    private static final int ERROR_LICENSE_ACTIVATION_NOT_FOUND = 703;
    private static final int LICENSE_RESULT_TYPE_ACTIVATION = 800;
    private static final int LICENSE_RESULT_TYPE_DEACTIVATION = 802;
    /** The request came from the admin app. */
    private static final int LICENSE_ACTIVATION_INITIATOR_ADMIN = 1;

    private final Context context;

    private KnoxEnterpriseLicenseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager(context);
    }

    /** Sends the key to the licence server, which refuses it; the answer comes as a broadcast. */
    public void activateLicense(String licenseKey) {
        sendStatus(ERROR_INVALID_LICENSE, LICENSE_RESULT_TYPE_ACTIVATION);
    }

    /** No key was ever activated, so there is nothing to deactivate. */
    public void deActivateLicense(String licenseKey, String packageName) {
        sendStatus(ERROR_LICENSE_ACTIVATION_NOT_FOUND, LICENSE_RESULT_TYPE_DEACTIVATION);
    }

    private void sendStatus(int errorCode, int resultType) {
        Intent intent = new Intent(ACTION_LICENSE_STATUS);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_LICENSE_STATUS, "fail");
        intent.putExtra(EXTRA_LICENSE_ERROR_CODE, errorCode);
        intent.putExtra(EXTRA_LICENSE_RESULT_TYPE, resultType);
        intent.putExtra(EXTRA_LICENSE_ACTIVATION_INITIATOR, LICENSE_ACTIVATION_INITIATOR_ADMIN);
        context.sendBroadcast(intent);
    }

    /**
     * Called by the Knox stand-ins before each call that needs a KLMS licence. The licence server
     * never grants one, so the call is denied.
     */
    public static void enforceActiveLicense(String call) {
        throw new SecurityException("Admin does not have an active KNOX license for " + call);
    }
}
