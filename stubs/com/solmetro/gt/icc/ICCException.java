// Stand-in for the GD secure-container runtime's com.solmetro.gt.icc.ICCException (GT ICC runtime not served by any registry).
package com.solmetro.gt.icc;

/**
 * An ICC call failed, with the runtime's error code.
 */
public class ICCException extends Exception {

    public enum ErrorCode {
        SERVICES_GENERAL,
        SERVICES_APP_NOT_FOUND,
        SERVICES_SERVICE_NOT_FOUND,
        SERVICES_SERVICE_VERSION_NOT_FOUND,
        SERVICES_METHOD_NOT_FOUND,
        SERVICES_NOT_ALLOWED,
        SERVICES_INVALID_PARAMS,
        SERVICES_IN_USE
    }

    private final ErrorCode errorCode;

    public ICCException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
