package com.solmetro.mdm.android.vpn.command;

import com.solmetro.mdm.android.annotation.ResourceCommandType;
import com.solmetro.mdm.android.annotation.ResourceName;

/**
 * Implements an Update VPN Profile Command object. The config is a JSON string of the profile's VPN
 * config, parsed a second time by the executor.
 */
@ResourceCommandType(ResourceCommandType.UPDATE)
public final class UpdateVPNProfileCmd implements VPNProfileCmd {
    @ResourceName
    private String name;

    private String config;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getConfig() {
        return config;
    }
}
