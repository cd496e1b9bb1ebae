package com.solmetro.mdm.android.attestation.command;

/**
 * Carries the server's verdict on the last attestation blob; null when the payload has none.
 */
public class UpdateStatusCmd {

    public enum Result {
        PASSED, FAILED
    }

    private Result result;

    public Result getResult() {
        return result;
    }
}
