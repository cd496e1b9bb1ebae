/*
 * Carries only the SSID of the WiFi profile to remove; the SSID field is marked as the resource
 * name and the class as command type "remove".
 */
package com.solmetro.mdm.android.wifi.command;

import com.solmetro.mdm.android.annotation.ResourceCommandType;
import com.solmetro.mdm.android.annotation.ResourceName;

/**
 * Implements a Remove WiFi Profile Command object.
 */
@ResourceCommandType("remove")
public final class RemoveWiFiProfileCmd implements WiFiProfileCmd {
    @ResourceName
    private String ssid;

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
