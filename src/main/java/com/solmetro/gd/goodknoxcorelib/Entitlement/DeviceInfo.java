/*
 * Mutable result of DeviceCapabilities.getDeviceInfo, read through public fields. A null version
 * string means the value could not be obtained, and every boolean starts false, so a failed probe
 * reads as absent or disabled.
 */
package com.solmetro.gd.goodknoxcorelib.Entitlement;

public class DeviceInfo {
    public boolean isStandardKnoxDevice;
    public boolean isPremiumKnoxDevice;
    public boolean isDeviceSEEnforcingMode;
    public String knoxAPIVersion;
    public String SEPolicyFileVersion;
    public String MDMAPIVersion;
    public boolean isOtherDomainActive;
    public boolean isKnoxUIContainerActive;
    public boolean isSEPolicyFileAutoUpdateEnabled;
    public boolean isSEAndroidLogIncludedInDumpState;

    public DeviceInfo() {
        isStandardKnoxDevice = false;
        isPremiumKnoxDevice = false;
        isDeviceSEEnforcingMode = false;
        knoxAPIVersion = null;
        SEPolicyFileVersion = null;
        MDMAPIVersion = null;
        isOtherDomainActive = false;
        isKnoxUIContainerActive = false;
        isSEPolicyFileAutoUpdateEnabled = false;
        isSEAndroidLogIncludedInDumpState = false;
    }
    
    /**
     * DeviceInfoHelper reads the policy version through this accessor before splitting it.
     */
    public String getSEPolicyFileVersion() {
        return SEPolicyFileVersion;
    }
}
