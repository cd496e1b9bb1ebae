package com.solmetro.mdm.android.device;

/**
 * Holds only the enable flag, which is false unless the payload sets it.
 */
public class EnforceGoodForKnoxModeCmd {

    private boolean enable;

    public boolean isEnable() {
        return enable;
    }
}
