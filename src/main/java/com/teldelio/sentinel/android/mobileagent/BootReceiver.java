package com.teldelio.sentinel.android.mobileagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.solmetro.android.gdagent.KeepAliveService;
import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.braroria.dm.dcs.DMIncommingCommReceiver;
import com.braroria.dm.enrollment.EnrollmentManager;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.info();

        // Only BOOT_COMPLETED is acted on. Any other action is logged and ignored.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.warning(String.format("unknown intent ignored: %s", intent.getAction()));
            return;
        }

        final EnrollmentState es = EnrollmentManager.getEnrollState(context);

        final SentinelSqliteOpenHelper helper =
            OpenHelperManager.getHelper(context.getApplicationContext(), SentinelSqliteOpenHelper.class);
        try {
            final MobileAgentApi ds = AgentUtils.createDataStore(context, helper);
            // Written on every boot, before the enrolled-only steps, so the stored value also
            // reflects an unenrolled device.
            ds.setPolicy(true, EnrollmentState.ENROLLED == es);
        } finally {
            if (helper != null) {
                OpenHelperManager.releaseHelper();
            }
        }

        // Only enrolled devices get the rest. The boot intent goes to the policy engine as a
        // system event so rules listening for it run, and then the keep-alive service and ping
        // start.
        if (EnrollmentState.ENROLLED == es) {
            PolicyEngineService.sendSystemEvent(context, intent);

            context.startService(new Intent(context, KeepAliveService.class));

            DMIncommingCommReceiver.sendPingBroadcast(context);
        }
    }
}
