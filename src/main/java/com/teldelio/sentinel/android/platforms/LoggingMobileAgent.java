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
	 * Used only by ensureDeviceSecured, to check whether a device password is required and to
	 * cancel the admin notification.
	 */
	private Context context;
	/**
	 * Every call is forwarded here. This wrapper keeps no state of its own between calls.
	 */
	private Platform delegate;
	
	/**
	 * Package-private, so only code in this package can wrap a platform this way.
	 */
	LoggingMobileAgent(Context context, Platform delegate)
	{
		this.context = context;
		this.delegate = delegate;
	}

	/**
	 * Every PlatformResult method below follows this pattern: call the delegate, log the result
	 * name, and return the result unchanged. Any Exception, checked or unchecked, is logged by
	 * message only and turned into FAILURE. Errors are not caught and still propagate.
	 */
	@Override
	public PlatformResult registerDevice(MobileAgentApi.DeviceInfo2 arg0)
	{
		try
		{
			// The log call runs after the delegate has acted. If describing the result throws, the
			// action has already happened but the caller is told FAILURE.
			PlatformResult result = delegate.registerDevice(arg0);
			// A null result from the delegate makes result.name() throw inside the try. The caller
			// then gets FAILURE rather than the null.
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			// Only the message is logged, not the stack trace. The caller cannot tell a thrown
			// exception from a FAILURE the delegate returned itself.
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult updateSettings(Map<String, String> arg0)
	{
		try
		{
			PlatformResult result = delegate.updateSettings(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setActive(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setActive(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setLoggingEnabled(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setLoggingEnabled(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagC(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagC(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagD(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagD(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagE(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagE(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagF(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagF(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagG(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagG(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagH(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagH(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPolicyLevel(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPolicyLevel(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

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

	@Override
	public PlatformResult removePackages(List<String> arg0)
	{
		try
		{
			PlatformResult result = delegate.removePackages(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult hidePackages(List<String> arg0)
	{
		try
		{
			PlatformResult result = delegate.hidePackages(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult unhidePackages(List<String> arg0) 
	{
		try
		{
			PlatformResult result = delegate.unhidePackages(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionI(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionI(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionJ(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionJ(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionK(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionK(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionL(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionL(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionM(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionM(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionN(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionN(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionO(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionO(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionP(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionP(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionQ(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionQ(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagQ(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagQ(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionR(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionR(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionS(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionS(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionT(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionT(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionU(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionU(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionV(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionV(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionW(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionW(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionX(boolean arg0) 
	{
		try
		{
			PlatformResult result = delegate.setOptionX(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionY(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionY(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionZ(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionZ(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagI(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagI(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagJ(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagJ(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagK(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagK(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagL(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagL(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagM(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagM(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagN(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagN(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagO(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagO(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagP(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagP(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagR(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagR(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagS(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagS(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagT(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagT(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagU(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagU(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagV(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagV(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagW(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagW(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagX(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagX(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagY(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagY(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagZ(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagZ(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionA(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionA(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionB(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionB(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionC(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionC(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionD(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionD(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionE(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionE(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionF(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionF(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionG(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionG(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionH(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionH(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setNamedLevel(String arg0, int arg1)
	{
		try
		{
			PlatformResult result = delegate.setNamedLevel(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagAA(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagAA(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult installProfiles(Iterable<VpnProfile> profiles, boolean flag)
	{
		try
		{
			PlatformResult result = delegate.installProfiles(profiles, flag);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult addProfile(String arg0, String arg1, VpnProfile[] arg2)
	{
		try
		{
			PlatformResult result = delegate.addProfile(arg0, arg1, arg2);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setCredentials(String arg0, String arg1)
	{
		try
		{
			PlatformResult result = delegate.setCredentials(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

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

	@Override
	public PlatformResult setTimeout(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setTimeout(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult recordTime(long arg0)
	{
		try
		{
			PlatformResult result = delegate.recordTime(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setDeadline(long arg0)
	{
		try
		{
			PlatformResult result = delegate.setDeadline(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setMaxAttempts(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setMaxAttempts(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setInterval(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setInterval(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setThreshold(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setThreshold(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setLimit(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setLimit(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setQuota(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setQuota(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setDelay(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setDelay(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setWindow(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setWindow(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setBatchSize(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setBatchSize(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setRetries(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setRetries(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setBackoff(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setBackoff(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPriority(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setPriority(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setWeight(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setWeight(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setCount(int arg0)
	{
		try
		{
			PlatformResult result = delegate.setCount(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult addPackage(String arg0, int arg1)
	{
		try
		{
			PlatformResult result = delegate.addPackage(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setOptionIb(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setOptionIb(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * As in every wrapper here, a thrown exception is swallowed into FAILURE. Callers must check
	 * the returned value and cannot rely on an exception reaching them.
	 */
	@Override
	public PlatformResult wipeData()
	{
		try
		{
			PlatformResult result = delegate.wipeData();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult sendReport(String arg0, String arg1, List<String> arg2)
	{
		try
		{
			PlatformResult result = delegate.sendReport(arg0, arg1, arg2);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult removePackage(String arg0)
	{
		try
		{
			PlatformResult result = delegate.removePackage(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult clearAlias(String arg0)
	{
		try
		{
			PlatformResult result = delegate.clearAlias(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult installPackage(String arg0)
	{
		try
		{
			PlatformResult result = delegate.installPackage(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Boolean queries handle failure differently: an exception yields false, which the caller
	 * cannot tell apart from a genuine false answer.
	 */
	@Override
	public boolean hasFeature(String arg0, boolean arg1)
	{
		boolean success;
		
		try
		{
			success = delegate.hasFeature(arg0, arg1);
			// Only the boolean answer is logged, not the feature name or the second argument.
			Log.debug(describeSuccess(success));
		}
		catch(Exception e)
		{
			// Handled inline rather than through logFailure, because this method returns a boolean
			// and not a PlatformResult.
			Log.warning(e.getMessage());
			success = false;
		}

		return success;
	}

	@Override
	public PlatformResult applyPolicy(String arg0, boolean arg1, boolean[] args)
	{
		try
		{
			// The delegate runs before args is formatted, so the log shows the array as it is
			// after the call. Arrays.toString gives "null" for a null array, so a null args is
			// logged and does not fail.
			PlatformResult result = delegate.applyPolicy(arg0, arg1, args);
			Log.debug(describeResultWithDetail(result, Arrays.toString(args)));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult applyPolicies(boolean[] args)
	{
		try
		{
			// Same ordering and null handling as applyPolicy. The log line carries the whole flag
			// array, for example "[true, false]".
			PlatformResult result = delegate.applyPolicies(args);
			Log.debug(describeResultWithDetail(result, Arrays.toString(args)));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult replacePackages(List<String> arg0, List<String> arg1)
	{
		try
		{
			PlatformResult result = delegate.replacePackages(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult clearAll(String arg0)
	{
		try
		{
			PlatformResult result = delegate.clearAll(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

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
	 * Unlike the other wrappers, this one adds behaviour of its own besides logging.
	 */
	@Override
	public PlatformResult ensureDeviceSecured()
	{
		try
		{
			// Starts as SUCCESS so the branch where no password is required reports success
			// without asking the delegate.
			PlatformResult result = PlatformResult.SUCCESS;
			
			// only delegate when a device password is required; otherwise report success
			if(DevicePasswordUtils.isDevicePasswordRequired(context))
				result = delegate.ensureDeviceSecured();
			else
				AdminNotifications.cancelAdminNotification(context);

			// An exception from the password check or from cancelling the notification is also
			// caught and ends up as FAILURE.
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult resetDevice()
	{
		try
		{
			PlatformResult result = delegate.resetDevice();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setPolicy(boolean arg0, boolean arg1)
	{
		try
		{
			PlatformResult result = delegate.setPolicy(arg0, arg1);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult lockDevice()
	{
		try
		{
			PlatformResult result = delegate.lockDevice();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult unlockDevice()
	{
		try
		{
			PlatformResult result = delegate.unlockDevice();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult clearPassword()
	{
		try
		{
			PlatformResult result = delegate.clearPassword();
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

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

	@Override
	public boolean isKnoxReady()
	{
		boolean success;
		
		try
		{
			success = delegate.isKnoxReady();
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
	 * This is the only wrapper that lets some exceptions reach the caller.
	 */
	@Override
	public PlatformResult enroll(String arg0, boolean arg1, boolean arg2, String arg3, String arg4, final String arg5,
			String arg6, CertificateBundle arg7, String arg8, String arg9) throws InstallException2, LicenseException
	{
		try
		{
			PlatformResult result = delegate.enroll(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
			Log.debug(describeResult(result));
			return result;
		}
		catch(InstallException2 e)
		{
			// These clauses sit ahead of catch(Exception) so the two declared exceptions are
			// rethrown to the caller. Without them they would be logged and turned into FAILURE.
			throw e;
		}
		catch(LicenseException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Any other exception is handled as in the other wrappers.
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setAliasName(String arg0)
	{
		try
		{
			PlatformResult result = delegate.setAliasName(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	/**
	 * Declares no checked exceptions. Anything the delegate throws, whatever its type, comes back
	 * as FAILURE.
	 */
	@Override
	public PlatformResult enrollQuietly(String arg0, boolean arg1, boolean arg2, String arg3, String arg4, String arg5,
			String arg6, CertificateBundle arg7, String arg8, String arg9)
	{
		try
		{
			PlatformResult result = delegate.enrollQuietly(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult setFlagAC(boolean arg0)
	{
		try
		{
			PlatformResult result = delegate.setFlagAC(arg0);
			Log.debug(describeResult(result));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult hideApps(String[] arg0)
	{
		try
		{
			// The requested app names are logged alongside the result. A null array logs as
			// "null".
			PlatformResult result = delegate.hideApps(arg0);
			Log.debug(describeResultWithDetail(result, Arrays.toString(arg0)));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);
		}
	}

	@Override
	public PlatformResult unhideApps(String[] arg0)
	{
		try
		{
			// Same logging as hideApps.
			PlatformResult result = delegate.unhideApps(arg0);
			Log.debug(describeResultWithDetail(result, Arrays.toString(arg0)));
			return result;
		}
		catch(Exception e)
		{
			return logFailure(e);

		}
	}

	/**
	 * Not wrapped: an exception from the delegate propagates to the caller, and nothing is logged.
	 */
	@Override
	public DeviceInfo getDeviceInfo(Context arg0)
	{
		return delegate.getDeviceInfo(arg0);
	}

	/**
	 * Not wrapped either: a failure during initialization propagates instead of being turned into
	 * FAILURE.
	 */
	@Override
	public void initialize(Context arg0)
	{
		delegate.initialize(arg0);
	}

	@Override
	public PlatformResult configureExchange(String arg0, ExchangeAccountConfigObject arg1)
	{
		try
		{
			PlatformResult result = delegate.configureExchange(arg0, arg1);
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
		// Throws NullPointerException for a null result. Every caller invokes this inside its try
		// block, so that exception becomes FAILURE.
		String roughDescription = result.name();
		
		if(StringUtils.isEmpty(detail))
			return roughDescription;
		else
			return roughDescription + ", "  + "Result: " + detail;
	}
	
	private String describeResult(PlatformResult result)
	{
		// Passes a null detail, so the form of the line depends on how StringUtils.isEmpty treats null.
		return describeResultWithDetail(result, null);
	}

	/**
	 * Example: true gives "Success: true".
	 */
	private String describeSuccess(boolean flag)
	{
		return "Success: " + flag;
	}
	
	/**
	 * Shared catch handler. It logs at warning level, message only, and always returns FAILURE
	 * whatever the exception.
	 */
	private PlatformResult logFailure(Exception e)
	{
		Log.warning(e.getMessage());
		return PlatformResult.FAILURE;
	}
}
