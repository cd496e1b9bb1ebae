package com.solmetro.mdm.android.wifi.command;

import com.solmetro.mdm.android.annotation.ResourceCommandType;
import com.solmetro.mdm.android.annotation.ResourceName;

/**
 * Implements an Update WiFi Profile Command object: the SSID and the configuration for it.
 */
@ResourceCommandType(ResourceCommandType.UPDATE)
public final class UpdateWiFiProfileCmd implements WiFiProfileCmd {
    @ResourceName
    private String ssid;

    /**
     * Null when the payload has none; the executor then answers INVALID.
     */
    private WiFiConfiguration config;

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public WiFiConfiguration getConfig() {
        return config;
    }
}
