package com.teldelio.sentinel.android.platforms;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.teldelio.sentinel.android.installer.CertificateBundle;
import com.teldelio.sentinel.android.installer.InstallException2;
import com.teldelio.sentinel.android.installer.LicenseException;
import com.teldelio.sentinel.android.installer.LoggedException;
import com.teldelio.sentinel.android.installer.ValidationException;
import com.teldelio.sentinel.android.messages.DeviceInfo;
import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.teldelio.sentinel.android.messages.PolicyMessage;
import com.teldelio.sentinel.android.messages.VpnProfile;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.DeviceInfo2;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.EventCategory;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.Severity;

import java.util.List;
import java.util.Map;

public interface Platform
{
    public enum PlatformResult
    {
        SUCCESS, FAILURE, COMMITTED, RETRY, CONTINUE;
    }

    PlatformResult onVpnProfilesPolicy(Iterable<VpnProfile> vpn_p, boolean vpn_state) throws LoggedException;

    PlatformResult removeWifiNetwork(String el) throws ValidationException;

    boolean isReady() throws LoggedException, PlatformException;

    PlatformResult sendMessage(String flags, String msg, List<String> pos);

    PlatformResult addWifiNetwork(String ssid, boolean broadcast, boolean hidden, String eap, String phase2, String identity, String username, CertificateBundle cb, String password, String proxy) throws InstallException2, LicenseException;

    PlatformResult replaceWifiNetwork(String ssid, boolean broadcast, boolean hidden, String eap, String phase2, String identity, String username, CertificateBundle cb, String password, String proxy) throws InstallException2, ValidationException, LicenseException;

    void initialize(Context ctx);

    DeviceInfo getDeviceInfo(Context ctx);

    boolean isSupported(String flags) throws PlatformException;

    boolean hasFeature(String flags, boolean state) throws PlatformException;

    PlatformResult setApplicationQuarantine(String flags, boolean state, boolean[] out);

    PlatformResult addAgentInfo(Map<String, String> in);

    PlatformResult startActivityMonitor(boolean a, boolean b);

    ///////////////////////////////////////////////////////////////
    //
    // Put all known policy handlers here
    //
    ///////////////////////////////////////////////////////////////
    PlatformResult onExchangeAccountPolicy(String flags, ExchangeAccountConfigObject exchange_p);

    PlatformResult detectRootAccess(boolean[] is_rooted);

    PlatformResult onFlagPolicyV(boolean flag);

    PlatformResult onFlagPolicyW(boolean flag);

    PlatformResult onFlagPolicyX(boolean flag);

    PlatformResult onFlagPolicyY(boolean flag);

    PlatformResult onFlagPolicyZ(boolean flag);

    PlatformResult onStringPolicyE(String at);

    PlatformResult onDescriptorPolicy(long start_time, long policy_version, String guid, ParcelFileDescriptor fd);

    PlatformResult onSmartCardPolicy(PolicyMessage.SmartCardPolicy smartCardPolicy);

    PlatformResult onActionB();

    PlatformResult onIntPolicyL(int value);

    PlatformResult onFlagPolicyL(boolean disabled);

    PlatformResult onIntPolicyM(int value);

    PlatformResult onFlagPolicyM(boolean disabled);

    PlatformResult onFlagPolicyN(boolean disabled);

    PlatformResult onVpnProfileArrayPolicy(String class_id, String vpn_id, VpnProfile[] vpn_p) throws LoggedException;

    PlatformResult onFlagPolicyO(boolean disabled);

    PlatformResult onFlagPolicyP(boolean disabled);

    PlatformResult onFlagPolicyAa(boolean s);

    PlatformResult onFlagPolicyQ(boolean disabled);

    PlatformResult onFlagPolicyR(boolean disabled);

    PlatformResult onFlagPolicyS(boolean disabled);

    PlatformResult onStringArrayPolicyB(String[] default_value);

    PlatformResult onListPolicyA(List<String> default_value);

    PlatformResult onStringPolicyA(String value);

    PlatformResult onStringPolicyB(String value);

    PlatformResult onFlagPolicyJ(boolean disabled);

    PlatformResult onAccountPolicyA(boolean default_value);

    PlatformResult onIntPolicyA(int default_value);

    PlatformResult onActionF();

    PlatformResult onAccountPolicyB(boolean default_value);

    PlatformResult onStringArrayPolicyA(String[] default_value);

    PlatformResult onFlagPolicyU(boolean disabled);

    PlatformResult onIntPolicyK(int default_value);

    PlatformResult onListPolicyB(List<String> default_value);

    PlatformResult onStringPairPolicy(String el, String n) throws LoggedException;

    PlatformResult onListPairPolicy(List<String> a, List<String> b);

    PlatformResult onAccountPolicyC(boolean default_value);

    PlatformResult onListPolicyC(List<String> default_value);

    PlatformResult onNamedIntPolicyA(String name, int value);

    PlatformResult onFlagPolicyAb(boolean s);

    PlatformResult onFlagPolicyAc(boolean s);

    PlatformResult onActionD();

    PlatformResult onTypedPolicy(Class<?> ctxcls, Severity severity, EventCategory ecategory, String data_name, boolean vpn_state);

    PlatformResult onFlagPolicyI(boolean disabled);

    PlatformResult onActionE();

    PlatformResult onActionG();

    PlatformResult onFlagPolicyT(boolean disabled);

    PlatformResult fillDeviceInfo(DeviceInfo2 device_info);

    PlatformResult onActionA();

    PlatformResult onActionC();

    PlatformResult onStringPolicyC(String value);

    PlatformResult onNamedIntPolicyB(String name, int value);

    PlatformResult onLongPolicyA(long value);

    PlatformResult onLongPolicyB(long value);

    PlatformResult onIntPolicyB(int value);

    PlatformResult onIntPolicyC(int value);

    PlatformResult onIntPolicyD(int value);

    PlatformResult onIntPolicyE(int value);

    PlatformResult onIntPolicyF(int value);

    PlatformResult onIntPolicyG(int value);

    PlatformResult onIntPolicyH(int value);

    PlatformResult onIntPolicyI(int value);

    PlatformResult onIntPolicyJ(int value);

    PlatformResult onIntPolicyN(int value);

    PlatformResult onIntPolicyO(int value);

    PlatformResult onFlagPolicyA(boolean flag);

    PlatformResult onFlagPolicyB(boolean flag);

    PlatformResult onFlagPolicyC(boolean flag);

    PlatformResult onFlagPolicyD(boolean flag);

    PlatformResult onFlagPolicyE(boolean flag);

    PlatformResult onFlagPolicyF(boolean flag);

    PlatformResult onFlagPolicyG(boolean flag);

    PlatformResult onFlagPolicyH(boolean flag);

    PlatformResult onFlagPolicyK(boolean flag);

    PlatformResult onSettingPolicyD(boolean flag);

    PlatformResult onSettingPolicyE(boolean flag);

    PlatformResult onSettingPolicyF(boolean flag);

    PlatformResult onSettingPolicyG(boolean flag);

    PlatformResult onSettingPolicyH(boolean flag);

    PlatformResult onSettingPolicyI(boolean flag);

    PlatformResult onSettingPolicyJ(boolean flag);

    PlatformResult onSettingPolicyK(boolean flag);

    PlatformResult onSettingPolicyL(boolean flag);

    PlatformResult onSettingPolicyM(boolean flag);

    PlatformResult onSettingPolicyN(boolean flag);

    PlatformResult onSettingPolicyO(boolean flag);

    PlatformResult onSettingPolicyP(boolean flag);

    PlatformResult onSettingPolicyQ(boolean flag);

    PlatformResult onSettingPolicyR(boolean flag);

    PlatformResult onSettingPolicyS(boolean flag);

    PlatformResult onSettingPolicyT(boolean flag);

    PlatformResult onSettingPolicyU(boolean flag);

    PlatformResult onSettingPolicyV(boolean flag);

    PlatformResult onSettingPolicyW(boolean flag);

    PlatformResult onSettingPolicyX(boolean flag);

    PlatformResult onSettingPolicyY(boolean flag);

    PlatformResult onSettingPolicyZ(boolean flag);

    class PlatformException extends Exception
    {
    }
}
