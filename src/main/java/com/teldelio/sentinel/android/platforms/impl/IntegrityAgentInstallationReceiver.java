/*
 * Reacts to package added and package removed broadcasts, but only once the device is enrolled.
 * When an added package passes isIntegrityAgentInstalled, the receiver disables uninstalling it,
 * puts it on the force-stop block list and creates the data store. A removal is only logged. The
 * install check tests the package name, then the requested permissions, then the granted
 * permission, and gives false at the first failure.
 */
package com.teldelio.sentinel.android.platforms.impl;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.solmetro.android.goodagent.core.log.Log;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.braroria.dm.enrollment.EnrollmentManager;

import java.util.Arrays;

public final class IntegrityAgentInstallationReceiver extends BroadcastReceiver {

	/**
	 * Returns true only when the package is "com.teldelio.isa", its manifest requests
	 * MDM_ENTERPRISE_ISL, and that permission is currently granted. A failed lookup, such as a
	 * package that is not installed, also gives false.
	 */
	public static boolean isIntegrityAgentInstalled(
			final Context context, final String packageName) {
		
		// Any other package name skips every check and falls through to false.
		if ("com.teldelio.isa".equals(packageName)) {
			final PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = pm.getPackageInfo(
						packageName, PackageManager.GET_PERMISSIONS
								| PackageManager.GET_SIGNATURES
								| PackageManager.GET_CONFIGURATIONS);
			} 
			catch (Exception ex) {
				return false;
			}
			// A package that requests no permissions reports either null or an empty array, and
			// both give false.
			if (packageInfo.requestedPermissions == null
					|| packageInfo.requestedPermissions.length == 0) {
				return false;
			}
			boolean hasPermission = false;
			// The loop stops at the first match, so duplicate entries in the list do not matter.
			for (String permission : packageInfo.requestedPermissions) {
				if ("android.permission.sec.MDM_ENTERPRISE_ISL"
						.equals(permission)) {
					hasPermission = true;
					break;
				}
			}
			if (!hasPermission) {
				return false;
			}

			// Listing a permission in the manifest does not mean it was granted, so the package
			// manager is still asked.
			if (pm.checkPermission("android.permission.sec.MDM_ENTERPRISE_ISL",
					packageName) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// The ternary is true for every state other than ENROLLED, so any broadcast that arrives
		// before enrollment is dropped.
		if (EnrollmentState.ENROLLED == EnrollmentManager.getEnrollState(context)
				? false : true) {
			
			Log.debug("Not enrolled");
			return;
		}

		// Removing the integrity agent is only logged, and none of the policies set on install are
		// undone.
		if (intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			final String pkg = intent.getData().getSchemeSpecificPart();
			if ("com.teldelio.isa".equals(pkg)) {
				Log.debug("ISA removal detected");
			}
		} 
		else if (intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

			final String pkg = intent.getData().getSchemeSpecificPart();
			// This runs for every added package, but only the named agent with its permission
			// granted gets past it.
			if (isIntegrityAgentInstalled(context, pkg)) {
				Log.debug("ISA installation detected");

				// block uninstalling and force stopping of the integrity agent
				EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context
						.getSystemService("enterprise_policy");
				edm.getApplicationPolicy()
						.setApplicationUninstallationDisabled(
								"com.teldelio.isa");
				edm.getApplicationPolicy().addPackagesToForceStopBlackList(
						Arrays.asList("com.teldelio.isa"));
				
				// This comes after the two policy calls, so if either of them throws, the data
				// store is not created.
				AgentUtils.createDataStore(context, (SentinelSqliteOpenHelper) null);
				
				final EnterpriseKnoxManager ekm = (EnterpriseKnoxManager)
						context.getSystemService("knox_enterprise_policy");
			}
		}
	}
}
