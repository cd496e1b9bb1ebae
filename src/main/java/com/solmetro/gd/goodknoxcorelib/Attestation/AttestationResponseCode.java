/*
 * Attestation outcome codes: one success value and four distinct failure kinds.
 */
package com.solmetro.gd.goodknoxcorelib.Attestation;

public enum AttestationResponseCode {
    ATTESTATION_SUCCESS,
    ATTESTATION_FAILED_PERMISSONS,
    ATTESTATION_FAILED_DEVICE_NOT_SUPPORTED,
    ATTESTATION_FAILED_INVALID_NONCE,
    ATTESTATION_FAILED_ERROR_GENERAL
}
