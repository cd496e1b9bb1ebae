package com.solmetro.mdm.android.device;

/**
 * Common base of DeviceStatusCmd and GetDeviceStatusCmd: one device status, null until set.
 */
public abstract class AbstractDeviceStatusCmd {

    private DeviceStatus deviceStatus;

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
