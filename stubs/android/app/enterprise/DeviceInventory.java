// Stand-in for the Samsung SAFE SDK class android.app.enterprise.DeviceInventory (vendor SDK, served by no
// registry). Reports the device from android.os.Build and keeps the statistics switches in memory for the
// process; resetDataUsage is counted in dataUsageResets.
package android.app.enterprise;

import android.os.Build;

public class DeviceInventory {

    public volatile int dataUsageResets;

    private boolean wifiStatisticEnabled;
    private boolean dataCallStatisticsEnabled;

    DeviceInventory() {
    }

    public String getDeviceMaker() {
        EnterpriseDeviceManager.check("getDeviceMaker");
        return Build.MANUFACTURER;
    }

    public String getDeviceName() {
        EnterpriseDeviceManager.check("getDeviceName");
        return Build.DEVICE;
    }

    public String getModelName() {
        EnterpriseDeviceManager.check("getModelName");
        return Build.MODEL;
    }

    public String getModelNumber() {
        EnterpriseDeviceManager.check("getModelNumber");
        return Build.PRODUCT;
    }

    @SuppressWarnings("deprecation")
    public String getSerialNumber() {
        EnterpriseDeviceManager.check("getSerialNumber");
        return Build.SERIAL;
    }

    public String getModemFirmware() {
        EnterpriseDeviceManager.check("getModemFirmware");
        return Build.getRadioVersion();
    }

    public String getDeviceOSVersion() {
        EnterpriseDeviceManager.check("getDeviceOSVersion");
        return Build.VERSION.RELEASE;
    }

    public String getDevicePlatform() {
        EnterpriseDeviceManager.check("getDevicePlatform");
        return "Android";
    }

    public String getPlatformVersion() {
        EnterpriseDeviceManager.check("getPlatformVersion");
        return Build.VERSION.RELEASE;
    }

    public String getPlatformVersionName() {
        EnterpriseDeviceManager.check("getPlatformVersionName");
        return Build.VERSION.CODENAME;
    }

    public String getPlatformSDK() {
        EnterpriseDeviceManager.check("getPlatformSDK");
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** Build.TAGS of a rooted or self-signed build carry "test-keys". */
    public boolean isDeviceRooted() {
        EnterpriseDeviceManager.check("isDeviceRooted");
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public boolean resetDataUsage() {
        EnterpriseDeviceManager.check("resetDataUsage");
        dataUsageResets++;
        return true;
    }

    public synchronized boolean setWifiStatisticEnabled(boolean enabled) {
        EnterpriseDeviceManager.check("setWifiStatisticEnabled");
        wifiStatisticEnabled = enabled;
        return true;
    }

    public synchronized boolean setDataCallStatisticsEnabled(boolean enabled) {
        EnterpriseDeviceManager.check("setDataCallStatisticsEnabled");
        dataCallStatisticsEnabled = enabled;
        return true;
    }
}
