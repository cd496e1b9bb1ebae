package com.solmetro.mdm.android.wifi.command;

/**
 * Implements a WiFi Profile Command interface.
 */
public interface WiFiProfileCmd {
    /**
     * Gets a WiFi Profile Command parameter.
     *
     * @return a WiFi Profile Command parameter
     */
    public String getSsid();

    /**
     * Sets a WiFi Profile Command parameter.
     *
     * @param value a WiFi Profile Command parameter
     */
    public void setSsid(String value);
}
