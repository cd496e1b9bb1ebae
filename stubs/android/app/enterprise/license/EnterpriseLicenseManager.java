// Stand-in for the Samsung SAFE SDK class android.app.enterprise.license.EnterpriseLicenseManager (ELM;
// vendor SDK, served by no registry). It stands for Samsung's licence server, which here always refuses:
// activateLicense answers with the status broadcast "edm.intent.action.license.status" carrying a failure.
// No ELM licence is ever active, so the policy calls that need one are denied (SecurityException), as on
// a device whose admin holds no licence.
package android.app.enterprise.license;

import android.content.Context;
import android.content.Intent;

public class EnterpriseLicenseManager {

    private static final String ACTION_LICENSE_STATUS = "edm.intent.action.license.status";
    private static final String EXTRA_LICENSE_STATUS = "edm.intent.extra.license.status";
    private static final String EXTRA_LICENSE_ERROR_CODE = "edm.intent.extra.license.errorcode";
    private static final String EXTRA_LICENSE_RESULT_TYPE = "edm.intent.extra.license.result_type";

    /** The key was refused by the licence server. */
    private static final int ERROR_INVALID_LICENSE = 201;
    /** The result answers an activation request. */
    private static final int LICENSE_RESULT_TYPE_ACTIVATION = 800;

    private final Context context;

    private EnterpriseLicenseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EnterpriseLicenseManager getInstance(Context context) {
        return new EnterpriseLicenseManager(context);
    }

    /**
     * Sends the key to the licence server, which refuses it. The answer comes as a broadcast to
     * this app, as on a device.
     */
    public void activateLicense(String licenseKey) {
        Intent intent = new Intent(ACTION_LICENSE_STATUS);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_LICENSE_STATUS, "fail");
        intent.putExtra(EXTRA_LICENSE_ERROR_CODE, ERROR_INVALID_LICENSE);
        intent.putExtra(EXTRA_LICENSE_RESULT_TYPE, LICENSE_RESULT_TYPE_ACTIVATION);
        context.sendBroadcast(intent);
    }

    /**
     * Called by the policy stand-ins before each call that needs an ELM licence. The licence
     * server never grants one, so the call is denied.
     */
    public static void enforceActiveLicense(String call) {
        throw new SecurityException("Admin does not have an active ELM license for " + call);
    }
}
