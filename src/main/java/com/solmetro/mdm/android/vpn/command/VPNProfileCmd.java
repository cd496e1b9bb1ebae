package com.solmetro.mdm.android.vpn.command;

/**
 * A VPN Profile Command interface.
 */
public interface VPNProfileCmd {
    /**
     * Gets a VPN Profile Command parameter.
     *
     * @return a VPN Profile Command parameter
     */
    public String getName();

    /**
     * Sets a VPN Profile Command parameter.
     *
     * @param value a VPN Profile Command parameter
     */
    public void setName(String value);
}
