/*
 * Runs application-wide startup and decides whether this process is the app's main process by
 * finding the running process whose name equals the package name. Only the main process creates
 * the MDM provider listener and generates a key pair and certificate once, saving them in the
 * GABridge preferences. It then initializes MDMProviderControl with the saved private key, binds
 * the MDMProvider service and registers the message-file callback. Whatever that outcome, every
 * process then initializes DeviceManager3LM and turns off app quarantine in the profile
 * preferences.
 */
package com.braroria.dm.dcs;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Base64;

import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.goodagent.apppolicy.GoodAgentMDMProviderListener;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.gt.MDMProvider.MDMProvider;
import com.solmetro.gt.MDMProvider.MDMProviderControl;
import com.solmetro.gt.MDMProvider.MDMProviderListener;
import com.braroria.dm.enrollment.MessageFileProcessor;
import com.braroria.dm.notification.Notifier;
import com.braroria.dm.platform.DeviceManager3LM;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.List;

public class AppSharedState extends GoodAgentApplication {

	protected static final String SERVICE_NAME = "com.braroria.dm.dcs.DEVICE_TRANSPORT";
	

	/**
	 * -1 means no main process was found; once set, it holds the pid of the process named exactly
	 * after the package.
	 */
	private static Integer mainPID = -1;
	/**
	 * Serializes process detection and the one-time key setup, so two onCreate runs cannot both
	 * generate and store keys.
	 */
	private static Object initLock = new Object();
	/**
	 * Stays null in child processes and when the main pid is not found, so getMDMProviderListener
	 * returns null there.
	 */
	MDMProviderListener mdmProviderListener = null;

	public AppSharedState() {
		// Gives Notifier this application as its context in the constructor, before onCreate runs.
		Notifier.getInstance().setContext(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.debug("Created application state");
		synchronized (initLock) {
			String mainProcessName = getApplicationInfo().packageName;
			ActivityManager am = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);

			// getRunningAppProcesses can return null, so detection is skipped and mainPID stays
			// -1.
			List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
			if (procInfos != null) {
				for (RunningAppProcessInfo processInfo : procInfos) {
					for (String pkg : processInfo.pkgList) {
						// Both tests are needed: a child process such as "pkg:remote" also lists
						// the package in pkgList, but only the default process is named exactly
						// "pkg".
						if (mainProcessName.equals(pkg)
								&& processInfo.processName
										.equals(mainProcessName)) {
							mainPID = processInfo.pid;
						}
					}
				}
			}
			// With no match, neither main-process nor child-process setup runs; only the steps
			// after the synchronized block do.
			if (mainPID == -1) {
				Log.error("Can't find main PID!");
			} else {
				if (android.os.Process.myPid() == mainPID) {

					if (mdmProviderListener == null) {
						mdmProviderListener = new GoodAgentMDMProviderListener(
								this);
					}

					// Store public key, private key, and cert in SharedPreferences.
					SharedPreferences prefs = DMPrefs.getGABridgePrefs(this);
					// A saved gd_cert marks keys as already generated, so generation runs once
					// unless these preferences are cleared.
					if (prefs.getString("gd_cert", null) == null) {
						// Generate keypair and certificate.
						HashMap<Integer, byte[]> keys = MDMProviderControl
								.getInstance().generateKeyPairAndCert(this);
						// The map is read by index: 0 is the public key and 1 the private key,
						// both stored Base64 without line wraps. 2 is the certificate, stored as a
						// string of its bytes.
						prefs.edit()
								.putString("public_key",
										Base64.encodeToString(keys.get(0),
												Base64.NO_WRAP)).commit();
						prefs.edit()
								.putString("private_key",
										Base64.encodeToString(keys.get(1),
												Base64.NO_WRAP)).commit();
						prefs.edit()
								.putString("gd_cert", new String(keys.get(2)))
								.commit();

						// The parsed certificate is discarded, so this only checks that the stored
						// bytes decode as X.509; on failure it logs a warning and keeps what was
						// stored.
						try {
							CertificateFactory.getInstance("X509")
									.generateCertificate(
											new ByteArrayInputStream(Base64
													.decode(keys.get(2),
															Base64.DEFAULT)));
							
							Log.debug("MDM Certificate retrieved and store");
							
						} catch (CertificateException e) {
							Log.warning(e);
						}
					}

					// The private key is read back from preferences, so a fresh install and an
					// earlier install follow the same path.
					String privateKey = prefs.getString("private_key", null);
					if (privateKey != null) {
						Log.debug("GABridge",
								"Initializing MDMProvider");
						MDMProviderControl.getInstance().initialize(this,
								mdmProviderListener,
								Base64.decode(privateKey, Base64.NO_WRAP));
						// BIND_AUTO_CREATE starts the provider service if it is not running; the
						// connection callbacks only log.
						bindService(new Intent(this, MDMProvider.class),
								new ServiceConnection() {
									@Override
									public void onServiceDisconnected(
											ComponentName name) {
										Log.debug("GABridge",
												"Disconnected: "
														+ name.getClassName());
									}

									@Override
									public void onServiceConnected(
											ComponentName name, IBinder service) {
										Log.debug("GABridge",
												"Connected: "
														+ name.getClassName());
									}
								}, Context.BIND_AUTO_CREATE);
					} else {
						// Without a stored private key, MDMProviderControl is not initialized and
						// the service is not bound.
						Log.error("GABridge failed to generate a proper private key");
					}

					SentinelISProvider.getManager().setCallback(new MessageFileProcessor(this));

				} else {
					Log.debug("On a child process, skipping GD calls");
				}
			}
		}
		
		// Runs in every process, main or child, after the lock is released.
		DeviceManager3LM.getInstance(this);
		
		
		SharedPreferences profPrefs = PreferenceHelper.profilePrefs(this);
		// Quarantine is forced off on every start of every process.
		profPrefs.edit().putBoolean("enableAppQuarantine", false).commit();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.debug("com.braroria.dm.dcs.DEVICE_TRANSPORT Killed application state");
	}

	public GoodAgentMDMProviderListener getMDMProviderListener() {
		return (GoodAgentMDMProviderListener) this.mdmProviderListener;
	}

}
