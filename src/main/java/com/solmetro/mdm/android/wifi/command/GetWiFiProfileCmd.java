package com.solmetro.mdm.android.wifi.command;

import com.solmetro.mdm.android.annotation.ResourceName;

/**
 * Implements a Get WiFi Profile Command object.
 */
public final class GetWiFiProfileCmd implements WiFiProfileCmd {
    /**
     * The SSID ("*" for all profiles) is this command's only state and the field marked as its
     * resource name.
     */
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
