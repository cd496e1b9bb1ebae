package com.solmetro.mdm.android.vpn.command;

import com.solmetro.mdm.android.annotation.ResourceCommandType;
import com.solmetro.mdm.android.annotation.ResourceName;

/**
 * Implements a Remove VPN Profile Command object.
 */
@ResourceCommandType(ResourceCommandType.REMOVE)
public final class RemoveVPNProfileCmd implements VPNProfileCmd {
    /**
     * The profile name is this command's only state and the field marked as its resource name.
     */
    @ResourceName
    private String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
