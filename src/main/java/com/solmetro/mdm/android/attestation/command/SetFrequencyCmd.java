package com.solmetro.mdm.android.attestation.command;

/**
 * Holds the attestation period in minutes; 0 (also when absent) means no periodic attestation.
 */
public class SetFrequencyCmd {

    private long frequency;

    public long getFrequency() {
        return frequency;
    }
}
