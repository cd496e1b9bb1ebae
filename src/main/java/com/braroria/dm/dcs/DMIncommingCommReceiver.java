package com.braroria.dm.dcs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.GcmRegistrar;
import com.braroria.dm.enrollment.EnrollmentManager;
import com.braroria.dm.platform.ApiChecker;

/**
 * Broadcast receiver for the ping-server event. On each event an enrolled device 
 * checks in with the server for any commands waiting to be processed and 
 * the next ping is scheduled.
 */
public class DMIncommingCommReceiver extends BroadcastReceiver {

	public static final String TAG = DMIncommingCommReceiver.class.getSimpleName();
	
	/**
	 * Wakes one thread waiting in ApiChecker.waitForLicense, which then checks the license state
	 * again itself.
	 */
	public static void onLicenseActivated(Context context) {
		synchronized (ApiChecker.activationLock) {
			ApiChecker.activationLock.notify();
		}
		Log.debug("Notify platform license activated");
		
	}

	/**
	 * Called once a SetGCMConfig command has been handled. The ping interval depends on whether GCM
	 * is registered, so the ping is scheduled again (which also polls the server once more).
	 */
	public static void onGcmConfigUpdated(Context context) {
		Log.debug("GCM config updated - rescheduling ping");
		schedulePing(context);
	}
	
	/**
	 * Polls the server for commands now and re-arms the repeating ping alarm; it does nothing when
	 * the app is not enrolled.
	 */
	public static void schedulePing(Context context) {
		if (EnrollmentManager.getEnrollState(context)
				!= EnrollmentState.ENROLLED) {
			Log.warning("App not enrolled - ping skipped");
			return;
		}
		
		context = context.getApplicationContext();
		CommandManager.getInstance().getNextCommandFromServer(context);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				new Intent(context, DMIncommingCommReceiver.class).setAction(
						context.getString(R.string.ACTION_PING_SERVER)), 0);
		// Cancels any alarm with an equal intent, so only one repeating ping stays scheduled.
		am.cancel(pi);

		GcmRegistrar gcmRegistrar = new GcmRegistrar(context);
		// With GCM registered the interval is 30 minutes (1,800,000 ms) and may drift; otherwise
		// it is exactly 10 minutes (600,000 ms). ELAPSED_REALTIME does not wake the device.
		if (gcmRegistrar.isRegistered()) {
			am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 30*60*1000, 30*60*1000, pi);
		} else {
			am.setRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 10*60*1000, 10*60*1000, pi);
		}
	}

	public static void sendPingBroadcast(Context context) {
		context = context.getApplicationContext();
		context.sendBroadcast(new Intent(context, DMIncommingCommReceiver.class).setAction(
				context.getString(R.string.ACTION_PING_SERVER)));
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.info();

		// Each ping both polls the server and schedules the next ping.
		schedulePing(context);
	}
}
