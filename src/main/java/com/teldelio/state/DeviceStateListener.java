/*
 * Keeps a single listener that copies authorization callbacks onto the HostingApp authorized flag
 * and reacts to wipe and entitlement events. A wipe unenrolls the agent with the context stored by
 * setContext, so setContext must run first or the wipe does nothing. Config, policy, services and
 * data-plan updates are only logged.
 */
package com.teldelio.state;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.gd.GDStateListener;
import com.solmetro.launcher.HostingApp;
import com.solmetro.mam.MAMStoreLauncher;

import java.util.Map;

public class DeviceStateListener implements GDStateListener {

	private static DeviceStateListener instance = null;
	private Context context;

	private DeviceStateListener() {
	}

	/**
	 * Synchronized so that two threads calling first at once still share one instance.
	 */
	public static synchronized DeviceStateListener getInstance() {
		if (instance == null) {
			instance = new DeviceStateListener();
		}
		return instance;
	}

	@Override
	public void onAuthorized() {
		Log.debug();
		HostingApp.getInstance().setAuthorized(true);
	}

	@Override
	public void onLocked() {
		Log.debug();
		HostingApp.getInstance().setAuthorized(false);
	}

	@Override
	public void onWiped() {
		Log.debug();
		try {
			// A null context skips unenrollment silently.
			if (context != null) {
				DeactivationUtils.unenrollAgent(context, false);
			}
		} catch (Exception e) {
			// Failures are logged and swallowed, so the wipe callback never throws.
			Log.error("UNENROLLMENT", "Could not unenroll GA", e);
		}
	}

	@Override
	public void onUpdateConfig(Map<String, Object> dict) {
		Log.debug();
	}

	@Override
	public void onUpdatePolicy(Map<String, Object> dict) {
		Log.debug();
	}

	@Override
	public void onUpdateServices() {
		Log.debug();
	}

	@Override
	public void onUpdateDataPlan() {
		Log.debug();
	}

	@Override
	public void onUpdateEntitlements() {
		Log.debug();
		// The App Store exists once MAMStoreLauncher.initialize has run.
		if (MAMStoreLauncher.getInstance() != null) {
			MAMStoreLauncher.getInstance().onEntitlementsUpdate();
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
