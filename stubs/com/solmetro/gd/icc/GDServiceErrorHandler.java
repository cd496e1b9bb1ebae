// Stand-in for the GD secure-container SDK's com.solmetro.gd.icc.GDServiceErrorHandler (SDK not served by any registry).
package com.solmetro.gd.icc;

import com.solmetro.gt.icc.ICCException;

/**
 * Builds the GDServiceException for an error code or an ICC runtime failure.
 */
public class GDServiceErrorHandler {

    public GDServiceException GDServiceException(GDServiceErrorCode code, String message) {
        return new GDServiceException(new GDServiceError(code, message));
    }

    public GDServiceException GDServiceException(ICCException e) {
        return new GDServiceException(new GDServiceError(e));
    }
}
