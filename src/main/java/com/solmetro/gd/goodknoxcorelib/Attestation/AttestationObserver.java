/*
 * Callback receiving an attestation outcome code plus its result bytes.
 */
package com.solmetro.gd.goodknoxcorelib.Attestation;

public interface AttestationObserver {
    void AttestationResponse(AttestationResponseCode attestationResponseCode, byte[] result);
}
