/*
 * Handles package install, removal and moved-to-domain broadcasts, routing each by its action. A
 * removal refreshes the domain cache, updates the provisioning record and notifies the registered
 * listener and the list callback. An addition feeds the list callback and asks the server for app
 * info, or is recorded while enrollment is unfinished. Both emit an event on the Rx bus. The list
 * callback runs only when the license-and-enrollment check passes, and every broadcast ends with a
 * device-info command.
 */
package com.solmetro.android.gdagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.rx.event.PackageInstalled;
import com.solmetro.android.goodagent.core.managedapp.rx.event.PackageRemoved;
import com.solmetro.android.goodagent.ui.fragment.IPackageChangeListener;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.mdm.android.api.Command;
import com.braroria.dm.platform.DeviceManager3LM;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PackageChangeReceiver extends BroadcastReceiver {

	/**
	 * The package name is read as the scheme-specific part of the intent data, which uses this
	 * scheme.
	 */
	public static final String PACKAGE_SCHEME = "package";
	public static final String PACKAGE_URI = PACKAGE_SCHEME + ":";
	public static final String ACTION_PACKAGE_MOVED_DOMAIN = "com.solmetro.android.goodagent.package.moved.domain";
	public static String PACKAGE_SEPARATOR = ";";

	/**
	 * Filled by PackageChangeReceiver_MembersInjector during the inject call at the start of
	 * onReceive, and null before that.
	 */
	public BlackWhiteListCallback mBlackWhiteListCallback;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.info();
		// Injection has to come before the handlers below, because they call
		// mBlackWhiteListCallback.
		AppSharedState.getGoodAgentComponent().inject(this);
		printIntentDetails(intent);

		// Computed once per broadcast and shared by the add and remove handlers.
		boolean rhubarbSeamsLicense = isKnoxLicenseAcceptedOrStockDevice(context);

		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// Runs before onPackageRemoved, so the domain cache is refreshed before the listener
			// and the list callback hear of the removal.
			updateSeamsCacheOnPackageChange(context, intent);
			onPackageRemoved(context, intent, rhubarbSeamsLicense);
		} else if (ACTION_PACKAGE_MOVED_DOMAIN.equals(intent.getAction())) {
			onPackageMovedToDomain(intent);
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			onPackageAdded(context, intent, rhubarbSeamsLicense);
		}

		// Sent for every broadcast, whatever its action, including ones that match no branch.
		CommandExecutorUtils.sendDeviceInfoCommand(context);
	}

	public void updateSeamsCacheOnPackageChange(Context context, Intent intent){
		String packageName = intent.getData().getSchemeSpecificPart();
		AppControl.getInstance(context).updateDomainAfterPackageChange(packageName);
	}
	private void onPackageAdded(Context context, Intent intent, boolean rhubarbSeamsLicense) {
		String packageName = intent.getData().getSchemeSpecificPart();
		
		if (rhubarbSeamsLicense) {
			if (DMPrefs.isAppEnrollmentFinished(context)) {
				Log.debug("ACTION_PACKAGE_ADDED - package name: " + packageName);
				try {
					// A failure here is only logged, so the app-info query below still runs.
					mBlackWhiteListCallback.onPackageAdded(packageName);
				} catch (Exception e) {
					Log.warning("BLACK_WHITE_LIST", e.getMessage());
				}
				queryAppInfo(context, packageName);
			} else {
				// Enrollment still in progress: remember the installed package name.
				DMPrefs.addAppToInstalledAppsDuringProvisioning(context, packageName);
			}
		}

		// Emitted even when the license check fails or enrollment is still pending.
		AppSharedState.getGoodAgentComponent().provideRxEventBus()
				.emit(PackageInstalled.createEvent(packageName));
	}

	private void queryAppInfo(Context context, String packageName) {
		Command queryAppInfoCommand = CommandExecutorUtils.getQueryAppInfoCommand(context, Collections.singletonList(packageName));

		CommandManager.getInstance().sendCommandToServer(queryAppInfoCommand);
	}

	private void onPackageMovedToDomain(Intent intent) {
		String packageName = intent.getData().getSchemeSpecificPart();
		
		// The data may hold several package names separated by PACKAGE_SEPARATOR.
		String[] packageList = packageName.split(PACKAGE_SEPARATOR);
		String action = intent.getAction();
		informListenerIfExists(action, Arrays.asList(packageList));
	}

	private void onPackageRemoved(Context context, Intent intent, boolean rhubarbSeamsLicense) {
		String packageName = intent.getData().getSchemeSpecificPart();
		
		// Called whatever the license state, so a package removed during enrollment drops off the
		// recorded list.
		DMPrefs.removeAppFromInstalledAppsDuringProvisioning(context, packageName);
		
		// The listener hears of the removal before the list callback, and regardless of the
		// license check.
		informListenerIfExists(intent.getAction(), Collections.singletonList(packageName));
		if (rhubarbSeamsLicense) {
			try {
				mBlackWhiteListCallback.onPackageRemoved(packageName);
			} catch (Exception e) {
				Log.error("BLACK_WHITE_LIST", e.getMessage());
			}
		}
		AppSharedState.getGoodAgentComponent().provideRxEventBus().emit(PackageRemoved.createEvent(packageName));
	}

	/**
	 * True only when GD enrollment is done and the device is either non-Knox, or Knox with an
	 * activated license; for example, an enrolled Knox device without an activated license yields
	 * false.
	 */
	private boolean isKnoxLicenseAcceptedOrStockDevice(Context context) {
		SetupStateHandler setupStateHandler = DeviceManager3LM.getInstance().getApplication().getSetupState();
		return ((KnoxDeviceCheck.isKnoxDevice(context) && setupStateHandler.isLicenseActivated())
				|| !KnoxDeviceCheck.isKnoxDevice(context)) // Stock Android 
				&& setupStateHandler.isGdEnrolled();
	}

	private void informListenerIfExists(String action, List<String> packageNameList) {
		// Read once into a local, so the null check and the call use the same listener even if
		// another thread unregisters in between.
		IPackageChangeListener packageChangeListener = PackageChangeListenerProvider.getInstance().getPackageChangeListener();
		if (packageChangeListener != null) {
			packageChangeListener.onPackageChange(IPackageChangeListener.Action.fromString(action), packageNameList);
		}
	}

	private void printIntentDetails(Intent intent) {
		Log.debug("printIntentDetails - intentDetails: " + intent.getAction());
	}

}
