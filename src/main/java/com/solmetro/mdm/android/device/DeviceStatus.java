/*
 * Gathers a device report made up of device info; wifi, vpn and exchange string arrays; installed
 * applications; security info; Android and Knox restriction configs; and an app compliance flag.
 * Each field has a plain getter and a void setter with no checks, so any object field can be null.
 */
package com.solmetro.mdm.android.device;

import com.solmetro.mdm.android.security.SecurityInfo;
import com.solmetro.mdm.api.admin.config.android.AndroidRestrictionsConfig;
import com.solmetro.mdm.api.admin.config.android.KnoxRestrictionsConfig;

public class DeviceStatus {
    private DeviceInfo deviceInfo;
    /**
     * Arrays are stored and returned as the same reference. A change made to the array after
     * calling the setter, or to one returned by the getter, therefore shows up inside this object.
     */
    private String[] wifi;
    private String[] vpn;
    private String[] exchange;
    private ApplicationInfo[] installedApps;
    private SecurityInfo securityInfo;
    //android specific
    private AndroidRestrictionsConfig androidRestrictions;
    //knox specific with Android restrictions
    private KnoxRestrictionsConfig knoxRestrictions;
    //app compliance status to true if app is compliant and false if it is not compliant.
    private boolean appCompliance;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String[] getWifi() {
        return wifi;
    }

    public void setWifi(String[] wifi) {
        this.wifi = wifi;
    }

    public String[] getVpn() {
        return vpn;
    }

    public void setVpn(String[] vpn) {
        this.vpn = vpn;
    }

    public String[] getExchange() {
        return exchange;
    }

    public void setExchange(String[] exchange) {
        this.exchange = exchange;
    }

    public ApplicationInfo[] getInstalledApps() {
        return installedApps;
    }

    public void setInstalledApps(ApplicationInfo[] installedApps) {
        this.installedApps = installedApps;
    }

    public SecurityInfo getSecurityInfo() {
        return securityInfo;
    }

    public void setSecurityInfo(SecurityInfo securityInfo) {
        this.securityInfo = securityInfo;
    }

    public AndroidRestrictionsConfig getAndroidRestrictions() {
        return androidRestrictions;
    }

    public void setAndroidRestrictions(AndroidRestrictionsConfig androidRestrictions) {
        this.androidRestrictions = androidRestrictions;
    }

    public KnoxRestrictionsConfig getKnoxRestrictions() {
        return knoxRestrictions;
    }

    public void setKnoxRestrictions(KnoxRestrictionsConfig knoxRestrictions) {
        this.knoxRestrictions = knoxRestrictions;
    }

    /**
     * Reads false on a new object, so an unset flag looks the same as a value set to false.
     */
    public boolean isAppCompliance() {
        return appCompliance;
    }

    public void setAppCompliance(boolean appCompliance) {
        this.appCompliance = appCompliance;
    }
}
