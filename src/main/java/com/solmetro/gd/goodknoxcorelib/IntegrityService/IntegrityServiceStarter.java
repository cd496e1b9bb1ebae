/*
 * Receives broadcasts and sets enrollment to ENROLLED at either of two setup points. A
 * domain-activation-completed action sets the state at once. An all-licenses-activated action
 * first asks DomainControl for the Knox activation status, logging an UnsupportedDeviceException
 * as a warning. It then sets the state only when the setup handler reports the device is not
 * premium Knox compatible or its KLMS is not ready.
 */
package com.solmetro.gd.goodknoxcorelib.IntegrityService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.braroria.dm.enrollment.EnrollmentManager;

public class IntegrityServiceStarter extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.debug();

		if ("com.solmetro.android.goodagent.domain_activation_completed".equals(intent.getAction())) {

			Log.debug("Domain activated. So, startIS.");

			EnrollmentManager.setEnrollState(context, EnrollmentState.ENROLLED, "enrolled");

		} else if ("com.solmetro.android.goodagent.all_licenses_activated".equals(intent.getAction())) {

			try {
				DomainControl myDominControl = DomainControl.getInstance(context);
				myDominControl.getGoodKnoxActivationStatus();
			} catch (UnsupportedDeviceException e) {
				Log.warning(e.getMessage());
			}

			SetupStateHandler setupHandler = ((AppSharedState)context.getApplicationContext()).getSetupState();
			// The second clause repeats the compatibility check, so the test reduces to "not
			// compatible or KLMS not ready"; a compatible device whose KLMS is ready is left
			// unchanged here.
			if ( ! setupHandler.isDevicePremiumKnoxCompatible() ||
					(setupHandler.isDevicePremiumKnoxCompatible() && ! setupHandler.isKlmsReady())) {

				EnrollmentManager.setEnrollState(context, EnrollmentState.ENROLLED, "enrolled");
			}
		}
	}
}
