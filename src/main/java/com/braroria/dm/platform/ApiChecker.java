/*
 * Handles platform license activation. waitForLicense blocks its caller until the setup state has
 * no license left to activate, woken through activationLock, which
 * DMIncommingCommReceiver.onLicenseActivated notifies. checkCompatibility posts or cancels an
 * ongoing activation notification under id 1006. On the instance side, getApi lazily picks a
 * LicenseApi: SAFEapi on Knox devices and the SecureOS adapter otherwise. SAFEapi probes
 * enterprise policy access and pushes vendor licenses.
 */
package com.braroria.dm.platform;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.enterprise.DateTimePolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.license.EnterpriseLicenseReceiver;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.android.goodagent.ui.setup.StartupActivity;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DomainControl;
import com.solmetro.gd.goodknoxcorelib.Entitlement.DeviceCapabilities;
import com.braroria.dm.enrollment.EnrollmentManager;
import com.braroria.dm.notification.Notifier;

public class ApiChecker {

	 /**
	  * Public so that DMIncommingCommReceiver.onLicenseActivated can notify it; notify wakes only
	  * one waiting thread.
	  */
	 public static Object activationLock = new Object();
	/**
	 * Notified by ActivationReceiver once a license-status broadcast has been handled.
	 */
	private static Object receiverLock = new Object();
	private Context appContext;
	private LicenseApi api;
	
	
	public ApiChecker(Context context) {
		appContext = context;
	}
	
	/**
	 * The chosen API is cached per ApiChecker instance; this lazy check is not synchronized.
	 */
	public LicenseApi getApi() {
		if (api == null) {
			if (KnoxDeviceCheck.isKnoxDevice(appContext)) {
				api = new SAFEapi(appContext);
			}
			else {
				api = new SecureOsApiAdapter(appContext);
			}
		}
		return api;
	}

	
	/**
	 * Returns 2 when no license was pending at entry or the blocking wait was interrupted, and 1
	 * once activation has been seen. For example, tries starts at 3: passes one and two decrement
	 * it to 2 and 1 and each sleep 2 s. The third pass reaches 0 and blocks, so polling lasts
	 * about 4 s before waiting on the lock.
	 */
	public static int waitForLicense()
	{
		int rc = 2;
		
		GoodAgentApplication application = DeviceManager3LM.getInstance().getApplication();
		SetupStateHandler setupState = application.getSetupState();
		
		// Runs before waiting so the activation notification is showing while the caller blocks.
		checkCompatibility(application, setupState);
		
		if (setupState.hasLicenseToActivate()) {
			int tries = 3;
			do {
				if (--tries <= 0) {
					// Block until the license activation is signalled
					while (setupState.hasLicenseToActivate()){
						try {
							synchronized (activationLock) {
								// There is no timeout: only a notify or an interrupt ends the
								// wait.
								activationLock.wait();
							}
						}
						catch (InterruptedException e) {
							// On interrupt the notification is cleared and 2 is returned, even if
							// a license is still pending.
							clearNotification(application);
							return rc;				
						}
					}
					// Re-runs after activation so the notification is updated or cancelled.
					checkCompatibility(application, setupState);
					rc = 1;
					break;
				}			
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// An interrupt during the poll sleep is only logged and polling continues.
					Log.warning(e);
				}
				
			} while (setupState.hasLicenseToActivate());
			rc = 1;
		}
		return rc;	
	}
	
	
	@SuppressLint("NewApi")
	public static void checkCompatibility(Context context, SetupStateHandler state) {
		Log.debug();

		if (state.isGdEnrolled() && state.isDevicePremiumKnoxCompatible()) {
			boolean isP = false;
			if (DomainControl.getInstance(context).isDevicePolicyAllowingPremiumFeatures()) {
				try {
					isP = DeviceCapabilities.getInstance(context).getDeviceInfo().isPremiumKnoxDevice;
					// Shows the notification when an ELM or KLMS license is ready but not
					// activated, or when KLMS is ready and Knox is not activated. Otherwise it
					// clears it.
					if (isP && (
							(state.isElmReady() && !state.isElmActivated()) 
							|| (state.isKlmsReady() && !state.isKlmsActivated()) 
							|| (state.isKlmsReady() && !state.isKnoxActivated()) 
							)) {
						showActivationNotification(context, state);
					} else {
						clearNotification(context);				
					}

				} catch (UnsupportedDeviceException e) {
					Log.warning(e.getMessage());
					clearNotification(context);
				}
			} 
		}
	}
	
	private static void clearNotification(Context context) {
		// Uses the same id as showActivationNotification, so a post replaces the earlier
		// notification and a cancel removes it.
		Notifier.getInstance().cancelNotification(context, 1006);
	}	
	
	private static void showActivationNotification(Context context,
			SetupStateHandler setupState) {
		// Stays null for the invalid-ELM and invalid-KLM cases, so only the activation-required
		// notification opens StartupActivity.
		PendingIntent activationNotificationIntent = null;

		Intent intent = new Intent(context, StartupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setAction(AdministrationPreferences.platformLicenseKey);
		PendingIntent startupIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		// Set up notification contents
		String title = null;
		String text = null;
		Resources resources = context.getResources();
		// ELM is tested first, so if both ELM and KLMS are invalid the ELM text is shown.
		if (setupState.isElmReady() && setupState.isElmInvalid()) {
			Log.debug("Activation failure (ELM)");
			title = resources.getString(R.string.activate_platform_notification_invalid_elm_title);
			text = resources.getString(R.string.activate_platform_notification_invalid_elm_text);			
		} else if (setupState.isKlmsReady() && setupState.isKlmsInvalid()) {
			Log.debug("Activation Failure (KLM)");
			title = resources.getString(R.string.activate_platform_notification_invalid_klm_title);
			text = resources.getString(R.string.activate_platform_notification_invalid_klm_text);
		} else {
			Log.debug("Activation Required");
			title = resources.getString(R.string.activate_platform_notification_title);
			text = resources.getString(R.string.activate_platform_notification_text);
			activationNotificationIntent = startupIntent;
		}

		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);
		// Ongoing and not auto-cancelled, so the user cannot dismiss it; only clearNotification
		// removes it.
		builder.setPriority(Notification.PRIORITY_HIGH)
					.setSmallIcon(R.drawable.logo_notification).setContentTitle(title)
					.setContentText(text)
					.setOngoing(true)
					.setAutoCancel(false);
		
		// Only the activation-required notification opens the startup screen
		builder.setContentIntent(activationNotificationIntent);

		Notification notification = builder.build();
		Notifier.getInstance().postNotification(context,
				1006, notification);

	}

	
	
	/**
	 * enabled starts false and the base isEnabled returns it unchanged. Subclasses are inner
	 * classes, so they need an ApiChecker instance.
	 */
	private abstract class ApiBase implements LicenseApi {

		protected boolean enabled = false;
		Context context;

		public ApiBase(Context context) {
			this.context = context;
		}

		@Override
		public boolean isEnabled() {
			return enabled;
		}		
		
	}
	
	/**
	 * Never sets enabled, so isEnabled here is always false. activate only reports whether the
	 * wrapper was created.
	 */
	private class SecureOsApiAdapter extends ApiBase {

		private SecureOSApi secureOsApi;

		public SecureOsApiAdapter(Context context) {
			super(context);
			// Any exception from the class lookup or the constructor leaves secureOsApi null, so
			// activate returns false.
			try {
				// Make sure the SecureOS class is present before creating the API wrapper
				Class.forName("android.a.a$a");			
				secureOsApi = new SecureOSApi(context);				
			} catch (Exception e) {
				Log.warning(e);
			}
		}

		@Override 
		public boolean activate(Object o) {
			return (secureOsApi != null);
		}		
	}

	private class SAFEapi extends ApiBase{

		/**
		 * api must be set before a broadcast arrives, since onReceive dereferences it first. The
		 * first broadcast of any action unregisters the receiver and resets enabled to false.
		 */
		public class ActivationReceiver extends BroadcastReceiver {
		    SAFEapi api;
			@Override
			public void onReceive(Context context, Intent intent) {
				api.context.getApplicationContext().unregisterReceiver(api.receiver);
				api.enabled = false;
				if (intent.getAction().equals("edm.intent.action.license.status")) {
					String status = intent.getStringExtra("edm.intent.extra.license.status");
					if (status.equals("success")) {
						// Only the status "success" sets enabled to true.
						api.enabled = true;
					}
					// Defaults to -1 when the broadcast carries no error code.
					int rc = intent.getIntExtra("edm.intent.extra.license.errorcode", -1);
					Log.debug(String.format("Status=%s, code=%d", status, rc));
				}
				synchronized (receiverLock) {
					receiverLock.notify();
				}										
			}

		}
			
		private ActivationReceiver receiver = null;

		
		public SAFEapi(Context context) {
			super(context);
		}

		@Override
		public boolean isEnabled() {
			// When not enrolled, it returns false without touching device policy.
			if (!EnrollmentManager.getEnrollState(context).equals(EnrollmentState.ENROLLED)) {
				return (enabled = false);
			}
			else {
				DateTimePolicy dtPolicy = null;
				
				EnterpriseDeviceManager edmService = 
						(EnterpriseDeviceManager)context.getSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE);
				dtPolicy = edmService.getDateTimePolicy();
				
				// A policy call that succeeds shows the license is active
				try {
					// Writes back the value it just read, so the setting does not change. Success
					// shows the policy call is permitted, and a SecurityException marks the API as
					// not enabled.
					dtPolicy.setDateTimeChangeEnabled(dtPolicy.isDateTimeChangeEnabled());
					enabled = true;
				}catch (SecurityException e) {
					enabled = false;
				}		
				
				return enabled;
			}
		}

		@Override
		public boolean activate(Object o) {
			// The argument must be a String vendor config, or this cast throws ClassCastException.
			String vendorConfig = (String)o;
			SharedPreferences prefs;
			prefs = PreferenceHelper.serverPrefs(context);	
			// Saved before the split call, which gets no config string of its own, only the
			// context and a two-element array.
			prefs.edit().putString("vendorEnrolmentConfig", vendorConfig).commit();
			
			EnterpriseDeviceManager edmService = 
					(EnterpriseDeviceManager)context.getSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE);		
			String[] vendorConfigArray = new String[2];
			AgentUtils.splitVendorEnrolmentConfig(context, vendorConfigArray);

			EnterpriseLicenseReceiver.applyInitialLicenses(context,
					edmService, vendorConfigArray);
			
			// Always returns true; whether the license took effect is seen later through
			// isEnabled.
			return true;
		}
		
	}

	/**
	 * What activate's argument means depends on the implementation: SAFEapi expects a vendor
	 * config String and the SecureOS adapter ignores it.
	 */
	public interface LicenseApi {
		public boolean activate(Object o);
		boolean isEnabled();
	}
}
