package com.solmetro.mdm.android.vpn.command;

import com.solmetro.mdm.api.admin.config.android.vpn.VPN;

/**
 * A payload of the VPN Profile Command. Contains properties of a VPN connection.
 */
public class VPNProfilePayload extends VPN {
}
