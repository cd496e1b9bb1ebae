package com.solmetro.mdm.android.vpn.command;

import com.solmetro.mdm.android.annotation.ResourceName;

/**
 * Implements a Get VPN Profile Command object. The same object, with the stored configs filled in,
 * is returned to the server as the command's result.
 */
public final class GetVPNProfileCmd implements VPNProfileCmd {
    /**
     * A profile name, or "*" for all profiles.
     */
    @ResourceName
    private String name;

    /**
     * The stored JSON config of each matching profile.
     */
    private String[] configs;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setConfigs(String[] configs) {
        this.configs = configs;
    }
}
