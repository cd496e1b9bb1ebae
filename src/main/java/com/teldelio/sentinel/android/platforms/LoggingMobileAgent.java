/*
 * Wraps another Platform so that calls are forwarded to it, their outcome goes to the debug log,
 * and exceptions are turned into results instead of escaping. Each method returning PlatformResult
 * calls the delegate inside a try, logs the result name, and on any Exception logs a warning
 * through logFailure and returns FAILURE. The boolean queries log "Success: <flag>" and fall back
 * to false on an Exception. commitChanges is the one method that adds logic: it checks the stored
 * Context for a device password requirement before deciding whether to delegate. The only state is
 * the Context and delegate, set once by the constructor and then only read.
 */
package com.teldelio.sentinel.android.platforms;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.teldelio.sentinel.android.installer.CertificateBundle;
import com.teldelio.sentinel.android.installer.InstallException2;
import com.teldelio.sentinel.android.installer.LicenseException;
import com.teldelio.sentinel.android.messages.DeviceInfo;
import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.teldelio.sentinel.android.messages.PolicyMessage;
import com.teldelio.sentinel.android.messages.VpnProfile;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.DevicePasswordUtils;
import com.braroria.dm.AdminNotifications;

import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Platform wrapper that logs the result of every delegated call and turns exceptions into failures.
 */
public class LoggingMobileAgent implements Platform
{
	/**
	 * Read only by commitChanges, for the password check and for cancelling the admin
	 * notification. getDeviceInfo and lockDevice take their own Context argument and do not use
	 * this field.
	 */
	private Context context;
	/**
	 * Target of every forwarded call. It is not reassigned after construction. If it is null, the
	 * wrapped methods catch the resulting NullPointerException and return FAILURE or false, while
	 * getDeviceInfo and lockDevice let it propagate.
	 */
	private Platform delegate;
	
	/**
	 * Package-private, so instances are built from within this package. Both references are stored
	 * as given with no null check, so a bad argument only shows up on the first forwarded call.
	 */
	LoggingMobileAgent(Context context, Platform delegate)
	{
		this.context = context;
		this.delegate = delegate;
	}

	/**
	 * The DeviceInfo2 object is handed straight to the delegate, which may fill it in. Only the
	 * result name is logged, not the filled-in fields.
	 */
	@Override
	public PlatformResult fillDeviceInfo(MobileAgentApi.DeviceInfo2 arg0)
	{
		try
		{
			PlatformResult result = delegate.fillDeviceInfo(arg0);
			// Logging runs after the delegate returns and still inside the try. If the delegate
			// returns null, result.name() throws and the catch below turns that into FAILURE
			// rather than passing null to the caller.
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			// This catch covers exceptions from the delegate and from the log line above.
			// Throwables that are not Exceptions, such as Errors, are not caught and still reach
			// the caller.
			return logFailure(e);
		}
	}

	/**
	 * The map reference is passed on unchanged. The wrapper neither reads nor checks it, so a null
	 * or empty map reaches the delegate as is.
	 */
	@Override
	public PlatformResult addAgentInfo(Map<String, String> arg0)
	{
		try
		{
			PlatformResult result = delegate.addAgentInfo(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The boolean is forwarded unchanged; the wrapper adds no default and no check of its own. The
	 * same holds for the other boolean toggles below, which differ only in the delegate method
	 * they call.
	 */
	@Override
	public PlatformResult enableTamperPrevention(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.enableTamperPrevention(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult enableUsageStatistics(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.enableUsageStatistics(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult enableAuditLog(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.enableAuditLog(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowNoticeAndConsentBanner(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowNoticeAndConsentBanner(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowBluetooth(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowBluetooth(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowBluetoothDiscoverability(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowBluetoothDiscoverability(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowWifi(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowWifi(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowWifiAutoConnect(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowWifiAutoConnect(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowInsecureWifi(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowInsecureWifi(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The int mask is forwarded without a range or bit check, so any value, negative ones
	 * included, reaches the delegate as given.
	 */
	@Override
	public PlatformResult setBluetoothProfileMask(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setBluetoothProfileMask(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Always delegated, unlike commitChanges, which can skip the delegate and still report
	 * SUCCESS.
	 */
	@Override
	public PlatformResult applyChanges()
	{
		try
		{
			PlatformResult result = delegate.applyChanges();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * An empty or null list is forwarded like any other; the wrapper gives no special meaning to
	 * an empty whitelist.
	 */
	@Override
	public PlatformResult setBluetoothWhitelist(List<String> arg0)
	{
		try
		{
			PlatformResult result = delegate.setBluetoothWhitelist(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The list is passed on by reference, so any change the delegate makes to it is visible to the
	 * caller.
	 */
	@Override
	public PlatformResult setCaCertificateWhitelist(List<String> arg0)
	{
		try
		{
			PlatformResult result = delegate.setCaCertificateWhitelist(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * As with the other list setters, only the outcome is logged. The URLs themselves never appear
	 * in the debug line.
	 */
	@Override
	public PlatformResult setUrlBlacklist(List<String> arg0) 
	{
		try
		{
			PlatformResult result = delegate.setUrlBlacklist(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowMicrophone(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowMicrophone(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowRoamingData(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowRoamingData(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowRoamingPush(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowRoamingPush(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowRoamingSync(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowRoamingSync(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowRoamingVoiceCalls(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowRoamingVoiceCalls(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowInsecureVpn(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowInsecureVpn(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The flag is forwarded unchanged, so its effect rests entirely on the delegate.
	 */
	@Override
	public PlatformResult setReservedOption(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setReservedOption(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowUsbDebugging(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowUsbDebugging(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowUsbKies(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowUsbKies(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowGooglePlay(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowGooglePlay(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowUsbHostStorage(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowUsbHostStorage(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowUsbMediaPlayer(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowUsbMediaPlayer(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowUsbTethering(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowUsbTethering(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowWifiTethering(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowWifiTethering(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowPasswordVisibility(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowPasswordVisibility(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowDateTimeChange(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowDateTimeChange(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Both storage encryption setters follow the same pattern. A FAILURE here means either that
	 * the delegate returned it or that it threw; the caller cannot tell which without the warning
	 * log.
	 */
	@Override
	public PlatformResult setStorageEncryption(boolean arg0) 
	{
		try
		{
			PlatformResult result = delegate.setStorageEncryption(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setInternalStorageEncryption(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setInternalStorageEncryption(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowSVoice(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowSVoice(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult enableUrlFilterReport(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.enableUrlFilterReport(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowAndroidBeam(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowAndroidBeam(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setCameraEnabled(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setCameraEnabled(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowScreenCapture(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowScreenCapture(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowAudioRecord(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowAudioRecord(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowVideoRecord(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowVideoRecord(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowSdCard(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowSdCard(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowNativeBrowser(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowNativeBrowser(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowNonMarketApps(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowNonMarketApps(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowOtaOsUpdate(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowOtaOsUpdate(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowLockScreenWidgets(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowLockScreenWidgets(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowLockScreenShortcuts(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowLockScreenShortcuts(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowMultipleUsers(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowMultipleUsers(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowBackgroundData(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowBackgroundData(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowBluetoothTethering(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowBluetoothTethering(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowCellularData(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowCellularData(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowFactoryReset(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowFactoryReset(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowSms(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowSms(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowMms(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowMms(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowCallerIdDisplay(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowCallerIdDisplay(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowGpsLocation(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowGpsLocation(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowNetworkLocation(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowNetworkLocation(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowPassiveLocation(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowPassiveLocation(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult allowNfc(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.allowNfc(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setForceFraudWarning(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setForceFraudWarning(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The host string and port are forwarded without validation. For example, a port of 0 or 70000
	 * reaches the delegate unchanged, and any rejection comes back as whatever result the delegate
	 * chooses.
	 */
	@Override
	public PlatformResult setProxy(String arg0, int arg1)
	{
		try
		{
			PlatformResult result = delegate.setProxy(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult excludeExternalStorageForFailedPasswordsWipe(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.excludeExternalStorageForFailedPasswordsWipe(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The Iterable is not traversed here, so the wrapper does not consume a single-use iterable
	 * before the delegate sees it. The boolean is passed alongside it unchanged.
	 */
	@Override
	public PlatformResult setVpnProfiles(Iterable<VpnProfile> profiles, boolean flag)
	{
		try
		{
			PlatformResult result = delegate.setVpnProfiles(profiles, flag);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The VpnProfile array is passed through, but unlike detectRoot and the version getters, its
	 * contents are not logged. Only the result name appears.
	 */
	@Override
	public PlatformResult getVpnProfile(String arg0, String arg1, VpnProfile[] arg2)
	{
		try
		{
			PlatformResult result = delegate.getVpnProfile(arg0, arg1, arg2);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Both string keys go to the delegate unchanged. A profile that does not exist gives whatever
	 * result the delegate returns; it does not cause an exception here.
	 */
	@Override
	public PlatformResult removeVpnProfile(String arg0, String arg1)
	{
		try
		{
			PlatformResult result = delegate.removeVpnProfile(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The smart card policy object is forwarded as is. Only its outcome name is logged, not its
	 * settings.
	 */
	@Override
	public PlatformResult applySmartCardPolicy(PolicyMessage.SmartCardPolicy arg0)
	{
		try
		{
			PlatformResult result = delegate.applySmartCardPolicy(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Password limits are forwarded without bounds checks. A zero or negative count reaches the
	 * delegate exactly as given, as it does for the other integer password setters below.
	 */
	@Override
	public PlatformResult setPasswordMaxFailedAttempts(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMaxFailedAttempts(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The long timeout is passed unchanged; the wrapper does no unit conversion or clamping.
	 */
	@Override
	public PlatformResult setPasswordMaxTimeToLock(long arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMaxTimeToLock(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Same as the lock timeout: the long value is forwarded with no conversion or clamping.
	 */
	@Override
	public PlatformResult setPasswordExpiryTimeout(long arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordExpiryTimeout(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordHistoryCount(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordHistoryCount(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordMinimumLength(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMinimumLength(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordMinimumLetters(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMinimumLetters(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordMinimumLowerCase(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMinimumLowerCase(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordMinimumNonLetter(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMinimumNonLetter(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordMinimumNumeric(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMinimumNumeric(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordMinimumSymbols(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMinimumSymbols(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordMinimumUpperCase(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMinimumUpperCase(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The quality int is forwarded as a raw value; no mapping or check happens in this layer.
	 */
	@Override
	public PlatformResult setPasswordQuality(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordQuality(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordMaximumSequentialChars(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMaximumSequentialChars(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordMaximumSequentialNumeric(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMaximumSequentialNumeric(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPasswordMutationsOnChange(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPasswordMutationsOnChange(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The int argument is forwarded unchanged. Callers see the same FAILURE whether the delegate
	 * threw or returned FAILURE itself.
	 */
	@Override
	public PlatformResult wipeDevice(int arg0)
	{
		try
		{
			PlatformResult result = delegate.wipeDevice(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The string argument is not written to the log. Only the result name is recorded, along with
	 * the exception message on failure.
	 */
	@Override
	public PlatformResult resetPassword(String arg0, int arg1)
	{
		try
		{
			PlatformResult result = delegate.resetPassword(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setSdCardEncryption(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setSdCardEncryption(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * If unenroll throws, the wrapper still returns FAILURE normally, so the caller's flow
	 * continues instead of unwinding.
	 */
	@Override
	public PlatformResult unenroll()
	{
		try
		{
			PlatformResult result = delegate.unenroll();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The two strings and the list go to the delegate in the same order they arrived; nothing is
	 * copied or checked here.
	 */
	@Override
	public PlatformResult lockoutDevice(String arg0, String arg1, List<String> arg2)
	{
		try
		{
			PlatformResult result = delegate.lockoutDevice(arg0, arg1, arg2);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult disableApp(String arg0)
	{
		try
		{
			PlatformResult result = delegate.disableApp(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * verifyPackage, installApk and disableApp forward the package string unchanged. A null string
	 * reaches the delegate, and whatever it throws becomes FAILURE.
	 */
	@Override
	public PlatformResult verifyPackage(String arg0)
	{
		try
		{
			PlatformResult result = delegate.verifyPackage(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult installApk(String arg0)
	{
		try
		{
			PlatformResult result = delegate.installApk(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Returns the delegate's answer, except that any Exception becomes false. A caller therefore
	 * cannot tell "feature absent" from "query failed" by the return value alone.
	 */
	@Override
	public boolean hasFeature(String arg0, boolean arg1)
	{
		// Left uninitialized because both the try and the catch assign it before the return.
		boolean success;
		
		try
		{
			success = delegate.hasFeature(arg0, arg1);
			// Logged as, for example, "Success: true". The feature name itself is not included.
			Log.debug(describeSuccess(success));
		}
		catch(Exception e)
		{
			// Only the exception message is logged, not its type or stack trace, and the answer is
			// forced to false.
			Log.warning(e.getMessage());
			success = false;
		}

		return success;
	}

	/**
	 * The boolean array is an argument the delegate may write into. It is shown in the log after
	 * the call, so the logged values are whatever the delegate left there.
	 */
	@Override
	public PlatformResult setApplicationQuarantine(String arg0, boolean arg1, boolean[] args)
	{
		try
		{
			PlatformResult result = delegate.setApplicationQuarantine(arg0, arg1, args);
			// Arrays.toString gives "null" for a null array and "[]" for an empty one. Neither is
			// empty, so both are appended, for example "FAILURE, Result: null".
			Log.debug(describeResultWithDetail(result, Arrays.toString(args)));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The same pattern as setApplicationQuarantine. The array is logged after detectRoot returns,
	 * so it reflects the delegate's writes.
	 */
	@Override
	public PlatformResult detectRoot(boolean[] args)
	{
		try
		{
			PlatformResult result = delegate.detectRoot(args);
			Log.debug(describeResultWithDetail(result, Arrays.toString(args)));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Both lists are forwarded in order. Only the result name is logged, not the list contents.
	 */
	@Override
	public PlatformResult setAppSignatureLists(List<String> arg0, List<String> arg1)
	{
		try
		{
			PlatformResult result = delegate.setAppSignatureLists(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPackageUninstallAllowed(String arg0)
	{
		try
		{
			PlatformResult result = delegate.setPackageUninstallAllowed(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Any Exception becomes false, just as in hasFeature, so an unsupported name and a failing
	 * query look the same to the caller.
	 */
	@Override
	public boolean isSupported(String arg0)
	{
		boolean success;
		
		try
		{
			success = delegate.isSupported(arg0);
			Log.debug(describeSuccess(success));
		}
		catch(Exception e)
		{
			Log.warning(e.getMessage());
			success = false;
		}

		return success;
	}

	/**
	 * Depends on the stored Context. If no device password is required, the delegate's
	 * commitChanges is never called, and the method only cancels the admin notification.
	 */
	@Override
	public PlatformResult commitChanges()
	{
		try
		{
			// Starts as SUCCESS so that the branch which skips the delegate still reports success
			// without assigning anything.
			PlatformResult result = PlatformResult.SUCCESS;
			
			// only delegate when a device password is required; otherwise report success
			if(DevicePasswordUtils.isDevicePasswordRequired(context))
				result = delegate.commitChanges();
			else
				AdminNotifications.cancelAdminNotification(context);

			// In the skipping branch this logs SUCCESS. In the delegating branch it logs the
			// delegate's result, which may be null and then becomes FAILURE via the catch.
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			// Also reached if isDevicePasswordRequired or cancelAdminNotification throws, so a
			// failure in either helper reports FAILURE, just as a delegate failure does.
			return logFailure(e);
		}
	}

	/**
	 * resetPolicies, resetFirewall and clearState forward with no arguments. The wrapper keeps no
	 * policy state of its own that would need resetting.
	 */
	@Override
	public PlatformResult resetPolicies()
	{
		try
		{
			PlatformResult result = delegate.resetPolicies();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Both flags are forwarded in their original order to the delegate.
	 */
	@Override
	public PlatformResult startActivityMonitor(boolean arg0, boolean arg1)
	{
		try
		{
			PlatformResult result = delegate.startActivityMonitor(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult startIntegrityService()
	{
		try
		{
			PlatformResult result = delegate.startIntegrityService();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult resetFirewall()
	{
		try
		{
			PlatformResult result = delegate.resetFirewall();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult clearState()
	{
		try
		{
			PlatformResult result = delegate.clearState();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The two longs, the string and the ParcelFileDescriptor are passed through. The wrapper
	 * neither opens nor closes the descriptor.
	 */
	@Override
	public PlatformResult dumpAuditLog(long arg0, long arg1, String arg2, ParcelFileDescriptor arg3)
	{
		try
		{
			PlatformResult result = delegate.dumpAuditLog(arg0, arg1, arg2, arg3);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Failures of logEvent itself are reported through Log.warning, not by recursive calls to
	 * logEvent.
	 */
	@Override
	public PlatformResult logEvent(Class<?> arg0, MobileAgentApi.Severity arg1, MobileAgentApi.EventCategory arg2, String arg3, boolean arg4)
	{
		try
		{
			PlatformResult result = delegate.logEvent(arg0, arg1, arg2, arg3, arg4);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * A false return may mean the delegate said not ready or that the check threw. Callers that
	 * poll this method see both as not ready.
	 */
	@Override
	public boolean isReady()
	{
		boolean success;
		
		try
		{
			success = delegate.isReady();
			Log.debug(describeSuccess(success));
		}
		catch(Exception e)
		{
			Log.warning(e.getMessage());
			success = false;
		}
		
		return success;
	}

	/**
	 * Unlike the other wrapped methods, this one lets two checked exception types through.
	 * Everything else is still turned into FAILURE.
	 */
	@Override
	public PlatformResult addWifiProfile(String arg0, boolean arg1, boolean arg2, String arg3, String arg4, final String arg5,
			String arg6, CertificateBundle arg7, String arg8, String arg9) throws InstallException2, LicenseException
	{
		try
		{
			PlatformResult result = delegate.addWifiProfile(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
			Log.debug(describeResult(result));
			return result;
		}
		catch(InstallException2 e)
		{
			// Rethrown as is, with no debug or warning line, so the caller must handle and log it.
			throw e;
		}
		catch(LicenseException e)
		{
			// The specific catches come before the general catch of Exception. That order is what
			// lets these types reach the caller instead of being turned into FAILURE.
			throw e;
		}
		catch(Exception e)
		{
			// Any other Exception, runtime ones included, gives FAILURE with a warning line.
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult removeWifiProfile(String arg0)
	{
		try
		{
			PlatformResult result = delegate.removeWifiProfile(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Takes the same argument shape as addWifiProfile but declares no checked exceptions, and
	 * every Exception here becomes FAILURE.
	 */
	@Override
	public PlatformResult configureWifiProfile(String arg0, boolean arg1, boolean arg2, String arg3, String arg4, String arg5,
			String arg6, CertificateBundle arg7, String arg8, String arg9)
	{
		try
		{
			PlatformResult result = delegate.configureWifiProfile(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setCommonCriteriaMode(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setCommonCriteriaMode(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * The String array is an out-argument. Logging it after the call gives, for example, "SUCCESS,
	 * Result: [x]" when the delegate wrote one entry, where [x] stands for that entry.
	 */
	@Override
	public PlatformResult getEdmVersion(String[] arg0)
	{
		try
		{
			PlatformResult result = delegate.getEdmVersion(arg0);
			Log.debug(describeResultWithDetail(result, Arrays.toString(arg0)));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Mirrors getEdmVersion. A null array is logged as "Result: null", not skipped.
	 */
	@Override
	public PlatformResult getEkmVersion(String[] arg0)
	{
		try
		{
			PlatformResult result = delegate.getEkmVersion(arg0);
			Log.debug(describeResultWithDetail(result, Arrays.toString(arg0)));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);

		}
	}

	/**
	 * Not wrapped: no try and no logging. Any exception from the delegate reaches the caller
	 * directly.
	 */
	@Override
	public DeviceInfo getDeviceInfo(Context arg0)
	{
		return delegate.getDeviceInfo(arg0);
	}

	/**
	 * Also unwrapped. Errors and exceptions from the delegate propagate, and success is not
	 * logged.
	 */
	@Override
	public void lockDevice(Context arg0)
	{
		delegate.lockDevice(arg0);
	}

	/**
	 * The account name and config object are forwarded unchanged. Their contents are not logged.
	 */
	@Override
	public PlatformResult configureExchangeAccount(String arg0, ExchangeAccountConfigObject arg1)
	{
		try
		{
			PlatformResult result = delegate.configureExchangeAccount(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}
	
	/**
	 * Builds the debug line. The detail is appended only when StringUtils.isEmpty(detail) is false. Example:
	 * SUCCESS with detail "[true, false]" gives "SUCCESS, Result: [true, false]".
	 */
	private String describeResultWithDetail(PlatformResult result, String detail)
	{
		// result.name() throws on a null result. Both describe methods are only called inside the
		// try blocks, so that case ends as FAILURE.
		String roughDescription = result.name();
		
		// StringUtils.isEmpty is true for both null and "", so either input gives the bare name,
		// for example "SUCCESS".
		if(StringUtils.isEmpty(detail))
			return roughDescription;
		else
			return roughDescription + ", "  + "Result: " + detail;
	}
	
	/**
	 * Used by the wrapped calls that have no array to show, so their debug line is just the enum
	 * name.
	 */
	private String describeResult(PlatformResult result)
	{
		// Passes a null detail, so the form of the line depends on how StringUtils.isEmpty treats null.
		return describeResultWithDetail(result, null);
	}

	/**
	 * Used only by the three boolean queries, for example "Success: false".
	 */
	private String describeSuccess(boolean flag)
	{
		return "Success: " + flag;
	}
	
	/**
	 * Logs only e.getMessage(), which may be null, so the exception type and stack trace are lost.
	 * The caller sees FAILURE in every case, whatever the exception was.
	 */
	private PlatformResult logFailure(Exception e)
	{
		Log.warning(e.getMessage());
		return PlatformResult.FAILURE;
	}
}
