package com.solmetro.mdm.android.attestation.command;

/**
 * Sent by the device: the attestation blob (base64) together with the nonce it answers.
 */
public class PostBlobCmd {

    private String nonce;
    private String blob;

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }
}
