// Stand-in for the GD secure-container runtime's com.solmetro.gt.MDMProvider.MDMProvider service (GT MDM
// bridge not served by any registry). GD applications reach the agent through it. A start command
// with the extras "serverURL", "enrollmentKey" and "email" hands those credentials to the agent's
// listener, as the runtime would.
package com.solmetro.gt.MDMProvider;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The bound service of the bridge.
 */
public class MDMProvider extends Service {

    public static final String EXTRA_SERVER_URL = "serverURL";
    public static final String EXTRA_ENROLLMENT_KEY = "enrollmentKey";
    public static final String EXTRA_EMAIL = "email";

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_ENROLLMENT_KEY)) {
            MDMProviderControl.getInstance().deliverEnrollmentKey(intent.getStringExtra(EXTRA_SERVER_URL),
                    intent.getStringExtra(EXTRA_ENROLLMENT_KEY), intent.getStringExtra(EXTRA_EMAIL));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
