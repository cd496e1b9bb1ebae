/*
 * Declares an empty class with no fields and no methods, only the default constructor.
 */
package com.solmetro.mdm.android.attestation.command;

public class RequestNonceCmd {
}
