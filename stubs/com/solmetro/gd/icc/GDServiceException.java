// Stand-in for the GD secure-container SDK's com.solmetro.gd.icc.GDServiceException (SDK not served by any registry).
package com.solmetro.gd.icc;

/**
 * A GD Services call failed; the error says why.
 */
public class GDServiceException extends Exception {

    private final GDServiceError error;

    public GDServiceException(GDServiceError error) {
        super(error.getMessage() != null ? error.getMessage() : error.getErrorCode().name());
        this.error = error;
    }

    public GDServiceError getError() {
        return error;
    }
}
