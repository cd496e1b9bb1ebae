package com.solmetro.mdm.android.attestation.command;

/**
 * Holds the nonce the server issued for the next attestation; null until the payload sets it.
 */
public class SetNonceCmd {

    private String nonce;

    public String getNonce() {
        return nonce;
    }
}
