/*
 * Turns Wi-Fi on when the ACTION extra is "ON", ignoring case, and off for any other value. It
 * then writes 1 or 0, for whether WifiManager accepted the change, to the FILE extra's file on
 * external storage. The enterprise restriction policy is updated first to match the requested
 * state, and the activity finishes after the write attempt.
 */
package com.braroria.dm.testing.actions;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.solmetro.android.goodagent.core.log.Log;
import android.app.Activity;
import com.braroria.dm.testing.TestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WifiToggle extends TestHandler {
	private final String tag = WifiToggle.class.getSimpleName();

	@Override
	public void execute(Activity activity, Intent intent) {
		final String toggleAction = intent.getStringExtra("ACTION");
		final String filename = intent.getStringExtra("FILE");
		final WifiManager wman = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		boolean enabled = false;
		boolean result = false;
		if (toggleAction.equalsIgnoreCase("ON")) {
			enabled = true;
		}
		setWifiAllowed(activity, enabled);
		try {
			// Three-second pause between the policy change and the toggle.
			Thread.sleep(3000);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		result = wman.setWifiEnabled(enabled);
		// A true result from setWifiEnabled becomes "1"; false, including a refused request,
		// becomes "0".
		final int returnVal = result ? 1 : 0;
		try {
			final File sdcard = Environment.getExternalStorageDirectory();
			final FileOutputStream ostream = new FileOutputStream(new File(sdcard, filename));
			try {
				final byte[] data = String.format("%d", returnVal).getBytes();
				ostream.write(data);
			} finally {
				ostream.close();
			}
		} catch(final IOException e) {
			Log.verbose("failed to write output to " + filename);
		}
		activity.finish();
	}

	/**
	 * Sets the device restriction policy to allow or disallow Wi-Fi to match the requested state.
	 * Any failure, such as a null service causing a NullPointerException, is only logged, and the
	 * toggle is still attempted.
	 */
	private void setWifiAllowed(Activity activity, boolean enabled) {
		try {
			final EnterpriseDeviceManager enterpriseDeviceManager =
				(EnterpriseDeviceManager)activity.getSystemService("enterprise_policy");
			enterpriseDeviceManager.getRestrictionPolicy().allowWiFi(enabled);
		} catch(final Exception e) {
			Log.verbose(e);
		}
	}
}
