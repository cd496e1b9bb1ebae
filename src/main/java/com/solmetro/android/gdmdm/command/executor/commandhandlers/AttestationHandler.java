package com.solmetro.android.gdmdm.command.executor.commandhandlers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Base64;

import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.gd.goodknoxcorelib.Attestation.AttestationClient;
import com.solmetro.gd.goodknoxcorelib.Attestation.AttestationObserver;
import com.solmetro.gd.goodknoxcorelib.Attestation.AttestationResponseCode;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.attestation.command.PostBlobCmd;
import com.solmetro.mdm.android.attestation.command.RequestNonceCmd;
import com.solmetro.mdm.android.attestation.command.SetFrequencyCmd;
import com.solmetro.mdm.android.attestation.command.SetNonceCmd;
import com.solmetro.mdm.android.attestation.command.UpdateStatusCmd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * Handles Knox attestation commands: requests a nonce from the server, runs the
 * attestation client, posts the generated blob and shows the result as a notification.
 */
public class AttestationHandler extends AbstractCommandHandler implements AttestationObserver {

	public static final boolean USE_SAMSUNG_ATTEST_API = false;

	private String mNonce = null;
	private AttestationClient mAttestationClient;
	private PendingIntent mPendingIntent = null;
	/**
	 * Goes into the notification subtext as is; the labels carry their own brackets. It stays empty
	 * until setAttestationMode is called.
	 */
	private String mAttestMode = "";

	// define attestation mode
	public enum AttestationMode {
		ATTESTATION_MODE_NONE,			// for disable
		ATTESTATION_MODE_ENROLLMENT,	// when enrolling
		ATTESTATION_MODE_BOOTUP,		// device bootup
		ATTESTATION_MODE_PERIODIC,		// periodic attestation
		ATTESTATION_MODE_DEBUGTEST		// debug test
	};

	// platform alarm manager for scheduling periodic check
	private AlarmManager mAlarmManager;

	/**
	 * Constructor.
	 */
	public AttestationHandler(Context aContext) {
		super(aContext);

		this.mAlarmManager = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
	}

	// sets the mode label used in notifications and log output
	public AttestationHandler setAttestationMode(AttestationMode mMode){
		this.mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// Every enum value is matched, so the label is always replaced. The method returns this so
		// calls can be chained.
		switch (mMode){
			case ATTESTATION_MODE_NONE:			// for disable
				mAttestMode = ""; break;
			case ATTESTATION_MODE_ENROLLMENT:	// when enrolling
				mAttestMode = "[ENROLLMENT]"; break;
			case ATTESTATION_MODE_BOOTUP:		// device bootup
				mAttestMode = "[BOOTUP]"; break;
			case ATTESTATION_MODE_PERIODIC:		// periodic attestation
				mAttestMode = "[PERIODIC]"; break;
			case ATTESTATION_MODE_DEBUGTEST:	// debug test
				mAttestMode = "[DEBUG]"; break;
		}

		Log.debug("Attestation Mode: "+mAttestMode+ " initialize - context: "+context+", mAlarmManager: "+mAlarmManager);
		return this;
	}

	/**
	 * Handles attestation commands.
	 */
	public CommandResult commandHandler(Command aCommand) {
		// Starts as OK and only turns to ERROR when a handler throws. Commands of an unrecognised
		// type, and every command on a non-Premium device, report OK without doing anything.
		CommandResult result = CommandManager.newCommandResult(aCommand);
		result.setStatus(CommandResult.Status.OK);

		if (!((AppSharedState) context.getApplicationContext()).getSetupState().isDevicePremiumKnoxCompatible()) {
			Log.debug(aCommand.getClass().getSimpleName() + " skipped because device is not a KNOX Premium capable");

		} else {
			try {
				// Types are fully qualified class names, matched case-insensitively. The handlers'
				// return values are ignored; only a thrown exception changes this result.
				if (aCommand.getType().equalsIgnoreCase(SetNonceCmd.class.getName())) {
					setNonceCmd(aCommand);

				} else if (aCommand.getType().equalsIgnoreCase(UpdateStatusCmd.class.getName())) {
					updateStatusCmd(aCommand);

				} else if (aCommand.getType().equalsIgnoreCase(SetFrequencyCmd.class.getName())) {
					setFrequencyCmd(aCommand);
				}

			} catch (Exception ex) {
				// The message can be null, in which case the error list holds one null entry.
				Log.warning(ex.getMessage());
				result.setStatus(CommandResult.Status.ERROR);
				result.setErrors(new ArrayList<String>(Arrays.asList(ex.getMessage())));
			}
		}

		return result;
	}

	/**
	 * Requests a nonce from the server.
	 */
	public void requestNonce() {
		Log.debug();

		if (!((AppSharedState) context.getApplicationContext()).getSetupState().isDevicePremiumKnoxCompatible()) {
			Log.debug("requestNonce skipped because device is not KNOX Premium capable");

		} else {
			// Nonce requests carry no payload.
			Command command = generateCommand(RequestNonceCmd.class.getName(), null);
			sendCommand(context, command);
		}
	}

	/**
	 * Start periodic attestation process.
	 */
	public void startPeriodicAttestationTest(){
		setupAlarm(AlarmManager.INTERVAL_HOUR);
	}

	/**
	 * Stop periodic attestation process.
	 */
	public void stopPeriodicAttestationTest(){
		stopAlarm();
	}

	/**
	 * Display verdict notification in the status bar.
	 */
	public void showNotifictionForDebug(boolean isAttestationSucceed) {
		// Unlike showNotification(boolean), this is never ongoing, even for a failure.
		showNotification(isAttestationSucceed, false);
	}

	/**
	 * Handles a received SetNonce command and starts attestation with its nonce.
	 */
	public CommandResult setNonceCmd(Command aCommand) throws Exception {

		Log.debug("handle setNonce command " + aCommand.getUuid());

		CommandResult result = CommandManager.newCommandResult(aCommand);
		CommandResult.Status status = CommandResult.Status.OK;
		try {
			// The nonce is kept on the instance because postBlob sends it together with the blob.
			SetNonceCmd setNonceCmd = new Gson().fromJson(aCommand.getPayload(), SetNonceCmd.class);
			mNonce = setNonceCmd.getNonce();

			// The client is fetched and this observer registered once per handler, so later nonces
			// reuse them.
			if (mAttestationClient == null) {
				mAttestationClient = AttestationClient.getInstance(context);
				mAttestationClient.registerAttestationObserver(this);
			}
			// Results reach this handler through the observer callbacks below.
			mAttestationClient.startAttestation(mNonce);

		} catch (Exception e) {
			Log.warning("SetNonceCmd - exception: " + e + ", context-> " + context);
			// Wrapping makes the message seen by commandHandler the cause's toString(), so it is
			// never null here.
			throw new Exception(e);

		} finally {
			// Always OK. commandHandler builds its own result and discards this one.
			result.setStatus(status);
		}
		return result;
	}

	/**
	 * Handles updateStatusCmd is received (aCommand).
	 */
	public CommandResult updateStatusCmd(Command aCommand) {

		Log.debug("handle updateStatus command " + aCommand.getUuid());

		CommandResult result = CommandManager.newCommandResult(aCommand);
		CommandResult.Status status = CommandResult.Status.OK;

		try {
			UpdateStatusCmd updateStatusCmd = new Gson().fromJson(aCommand.getPayload(), UpdateStatusCmd.class);

			// Anything but PASSED, including a missing result, counts as failure.
			boolean isAttestationSucceed = (updateStatusCmd.getResult() == UpdateStatusCmd.Result.PASSED) ? true : false;

			// update attestation infor to pref
			updateAttestationResult(isAttestationSucceed);

			// show notification
			if (!isAttestationSucceed){
				showNotification(isAttestationSucceed);
			}
		} catch (Exception e) {
			Log.warning("UpdateStatusCmd - exception: " + e + ", context-> " + context);
			// Rethrown so that commandHandler reports ERROR.
			throw e;

		} finally {
			result.setStatus(status);
		}
		return result;
	}

	/**
	 * Handles setFrequencyCmd is received (aCommand).
	 */
	public CommandResult setFrequencyCmd(Command aCommand) {

		Log.debug("handle SetFrequency command " + aCommand.getUuid());

		CommandResult result = CommandManager.newCommandResult(aCommand);
		CommandResult.Status status = CommandResult.Status.OK;

		try {
			SetFrequencyCmd setFrequencyCmd = new Gson().fromJson(aCommand.getPayload(), SetFrequencyCmd.class);
			long freq = setFrequencyCmd.getFrequency();

			// update attestation infor to pref
			updateAttestationFrequency(freq);

			// get freq from pref
			long attestFrequency = AdministrationPreferences.sentinelPreferences(context)
					.getLong("attestation_frequency", freq);
			// Stopping first means a zero or negative frequency leaves periodic attestation off.
			stopAlarm();
			// Example: 30 minutes gives 1,800,000 ms. The first run fires immediately.
			if (attestFrequency > 0) {
				// restart alarm, frequency in minutes converted to milliseconds
				setupAlarm(attestFrequency* 60 * 1000);
			}

		} catch (Exception e) {
			Log.warning("SetFrequencyCmd - exception: " + e + ", context-> " + context);
			throw e;

		} finally {
			result.setStatus(status);
		}
		return result;
	}

	/**
	 * Handles: AttestationObserver - onAttestationNonceReceived
	 */
	public void onAttestationNonceReceived(String aNonce) {

		// Stored for postBlob before attestation starts.
		mNonce = aNonce;
		Log.debug("onAttestationNonceReceived: " + aNonce);

		try {
			if (mAttestationClient == null) {
				mAttestationClient = AttestationClient.getInstance(context);
				mAttestationClient.registerAttestationObserver(this);
			}
			mAttestationClient.startAttestation(aNonce);
		} catch (Exception e) {
			Log.warning("onAttestationNonceReceived - exception: " + e + ", context-> " + context);
		}
	}

	/**
	 * Handles: AttestationObserver - onAttestationBlobVerditReceived.
	 */
	public void onAttestationBlobVerditReceived(String aStatus, int aTamperBit, String aChipID,
			String aVerdict, String aIMEI) {

		Log.debug("onAttestationBlobVerditReceived -> aStatus: " + aStatus + ", aTamperBit: " + aTamperBit
				+ ", aChipID: " + aChipID + ", aVerdict: " + aVerdict + ", aIMEI: " + aIMEI);

		try {
			// Only a null status or "no" in any case counts as failure; any other text is success.
			boolean isAttestationSucceed = ((aStatus != null) && (!aStatus.equalsIgnoreCase("no"))) ? true : false;

			// update attestation infor to pref
			updateAttestationResult(isAttestationSucceed);

			// show/notification attestation success/error
			showNotification(isAttestationSucceed);

		} catch (Exception e) {
			Log.warning("onAttestationBlobVerditReceived - exception: " + e + ", context-> " + context);
		}
	}

	/**
	 * Handles: AttestationObserver - AttestationResponse.
	 * On success posts the generated blob to the server.
	 */
	@Override
	public void AttestationResponse(AttestationResponseCode responseCode, byte[] generatedBlob) {

		Log.debug("AttestationResponse: " + responseCode.toString() + " Generated Blob: " + generatedBlob
				+ ", context-> " + context);

		// Failures are only logged; no blob is sent and nothing retries.
		if (responseCode == AttestationResponseCode.ATTESTATION_SUCCESS){
			postBlob(generatedBlob);

		} else {
			Log.debug("AttestationResponse Error =" + responseCode);
		}

	}

	/**
	 * Send attestation blob to server.
	 */
	private void postBlob(byte[] aBlob) {
		Log.debug();

		// DEFAULT wraps lines at 76 characters and ends with a newline.
		String theBlob64 = Base64.encodeToString(aBlob,Base64.DEFAULT);  // android.util.Base64

		PostBlobCmd postBlobCmd = new PostBlobCmd();
		// Pairs the blob with the last nonce stored on this instance; this is null if none was
		// received.
		postBlobCmd.setNonce(mNonce);
		postBlobCmd.setBlob(theBlob64);

		Log.debug("postBlob: " + theBlob64);

		Command command = generateCommand(PostBlobCmd.class.getName(), new Gson().toJson(postBlobCmd));
		sendCommand(context, command);
	}

	/**
	 *  Generate a new command with UUID.
	 */
	private Command generateCommand(String aType, String aPayload) {
		// Each outgoing command gets a fresh random identifier.
		UUID uuid = UUID.randomUUID();
		Command cmd = new Command();
		cmd.setUuid(uuid);
		cmd.setType(aType);
		cmd.setPayload(aPayload);

		Log.debug("generateCommand - UUID: " + uuid + ", type: " + aType + ", payload: " + aPayload);
		return cmd;
	}

	/**
	 * Send commands to server.
	 */
	private void sendCommand(Context context, Command aCommand) {
		Log.debug("sendCommand: " + aCommand);

		CommandManager.getInstance().sendCommandToServer(aCommand);
	}

	/**
	 * Update attestation result into shared preferences.
	 */
	private void updateAttestationResult(boolean aIsAttestationSucceed) {

		Log.debug("updateAttestationResult: " + (aIsAttestationSucceed? "SUCCESS" : "FAIL"));

		try {
			SharedPreferences frequencyPref = AdministrationPreferences.sentinelPreferences(context);

			// Result and timestamp are written in two separate apply() calls. The timestamp marks
			// when the verdict was handled, and showNotification displays it.
			frequencyPref.edit().putString("attestation_result",
					aIsAttestationSucceed ? "SUCCESS" : "FAIL").apply();

			frequencyPref.edit().putLong("attestation_timestamp",
					System.currentTimeMillis()).apply();

			Log.debug("SharedPreferences - ATTESTATION_RESULT: " + frequencyPref.getString("attestation_result", "")
					+ ", ATTESTATION_TIMESTAMP: " + frequencyPref.getLong("attestation_timestamp", 0));

		} catch (Exception e) {
			Log.debug("updateAttestationResult - exception: " + e + ", context-> " + context);
		}
	}

	/**
	 * Update attestation frequency into shared preferences.
	 */
	private void updateAttestationFrequency(long aFreq) {

		Log.debug("updateAttestationFrequency: " + aFreq);

		try {
			SharedPreferences frequencyPref = AdministrationPreferences.sentinelPreferences(context);
			frequencyPref.edit().putLong("attestation_frequency", aFreq).apply();

			Log.debug("SharedPreferences - ATTESTATION_FREQ: " + frequencyPref.getLong("attestation_frequency", 0));

		} catch (Exception e) {
			Log.warning("updateAttestationFrequency - exception: " + e + ", context-> " + context);
		}
	}

	/**
	 * Convert timestamp to certain date format.
	 */
	private String getDate(long timeStamp){
		// Day comes before month, on a 12-hour clock with an English AM/PM marker. A timestamp of
		// 0 shows the epoch in local time.
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(timeStamp);
		String date = DateFormat.format("dd/MM/yyyy hh:mm:ss a", cal).toString();
		return date;
	}

	/**
	 * Display verdict notification in the status bar.
	 */
	private void showNotification(boolean aIsAttestationSucceed) {
		showNotification(aIsAttestationSucceed, !aIsAttestationSucceed);
	}

	private void showNotification(boolean aIsAttestationSucceed, boolean aOnGoing) {

		int largeIcon = aIsAttestationSucceed ? R.drawable.ic_attestation_success : R.drawable.ic_attestation_failure;

		// The timestamp defaults to 0 when no result was ever recorded.
		String infor = context.getString(aIsAttestationSucceed ? R.string.msg_err_attestation_success
											: R.string.msg_err_attestation_failed)
						+ " - " + getDate(AdministrationPreferences.sentinelPreferences(context)
								.getLong("attestation_timestamp", 0));

		Log.debug("showNotification: " + infor);

		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(
					Context.NOTIFICATION_SERVICE);

			Notification notification = new NotificationCompat.Builder(context)
					.setSmallIcon(largeIcon)                              // small icon which should be shown on status bar
					.setContentTitle(context.getString(R.string.lbl_attestation_is_secure))    // subject
					.setPriority(0)
					.setContentText(infor)                                   // body
					.setSubText(mAttestMode)
					.setOngoing(aOnGoing)                               // whether this is an ongoing notification
					.setAutoCancel(aIsAttestationSucceed)        // whether this notification is auto cancel
					.build();                                       // build

			// With the fixed id 3, each new attestation notification replaces the previous one.
			notificationManager.notify(3, notification);

		} catch (Exception e) {
			Log.warning("showNotification - exception: " + e + ", context-> " + context);
		}
	}

	/**
	 * When this AlarmReceiver class is fired, it triggers an intent that starts an
	 * AttestationService. If service doesn't exist, it will be created.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context aContext, Intent intent) {
			Intent service = new Intent(aContext, AttestationService.class);
			aContext.startService(service);
		}
	}

	/**
	 * Schedules a repeating alarm with the given interval, replacing any alarm
	 * previously set by this handler.
	 */
	private synchronized void setupAlarm(long aInterval) {

		// Only one alarm stays scheduled, because the previous one is cancelled before a new one
		// is set.
		if (mPendingIntent != null) {
			Log.debug("Cancelling existing alarm");
			mAlarmManager.cancel(mPendingIntent);
			mPendingIntent = null;
		}

		// pending intent that broadcasts to AlarmReceiver
		Intent alarmReceiver = new Intent(context, AlarmReceiver.class);
		// The request code and intent are the same each time, so every handler instance gets the
		// same PendingIntent. setRepeating then replaces any alarm already set for it.
		mPendingIntent = PendingIntent.getBroadcast(context, 0, alarmReceiver, 0);

		// first trigger immediately, then repeat at the given interval
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), aInterval, mPendingIntent);

		Log.debug("Set repeating alarm to " + aInterval);
	}

	/**
	 * Cancels the repeating alarm.
	 */
	private void stopAlarm() {
		mAlarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0));
	}
}
