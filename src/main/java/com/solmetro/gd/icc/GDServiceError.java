package com.solmetro.gd.icc;

import com.solmetro.gt.icc.ICCException;

import java.util.ArrayList;
import java.util.Map;

/** This class represents the error encountered in invoking a GD Service.
 * An error consists of an error code, an optional custom error code, a text message
 * that represents the error, and an optional Object which represents additional error
 * information.  
 * 
 */
public final class GDServiceError {

    /**
     * Never null; every constructor sets it, and some throw NullPointerException to ensure it.
     */
    private final GDServiceErrorCode errorCode;
    
    private String message;
    
    /**
     * Zero unless the custom constructor set it.
     */
    private int customErrorCode;
    
    private Object details;


    /** Returns the error code.
     * 
     * @return error code.
     */
    public final GDServiceErrorCode getErrorCode() 
    {
    	return errorCode;
    }
    
    /** Returns the custom error code.
     * 
     * @return customErrorCode.
     */
    public final int getCustomErrorCode() 
    {
    	return customErrorCode;
    }

    /** Returns the details Object.
     * 
     * @return details Object.
     */
    public final Object getDetails() 
    {
    	return details;
    }

    /** Returns the message for the error.
     * 
     * @return message.
     */
    public final String getMessage() 
    {
    	return message;

    }

	/**
	 * A null message is accepted; only the code is required.
	 */
	GDServiceError(GDServiceErrorCode errorCode, String message)
	{
		if (errorCode == null) {
			throw new NullPointerException();
		}
		this.errorCode = errorCode;
		this.message = message;
	}
	
	/**
	 * Maps ICC error codes onto GD service codes. Unknown codes fall back to
	 * GDServicesErrorGeneral. The message is always copied, and customErrorCode stays 0 with
	 * details null.
	 */
	GDServiceError(ICCException error)
	{
		switch (error.getErrorCode())
		{
		case SERVICES_GENERAL:
			errorCode = GDServiceErrorCode.GDServicesErrorGeneral;
			message = error.getMessage();
			break;
		case SERVICES_APP_NOT_FOUND:
			errorCode = GDServiceErrorCode.GDServicesErrorApplicationNotFound;
			message = error.getMessage();
			break;
		case SERVICES_METHOD_NOT_FOUND:
			errorCode = GDServiceErrorCode.GDServicesErrorMethodNotFound;
			message = error.getMessage();
			break;
		case SERVICES_NOT_ALLOWED:
			errorCode = GDServiceErrorCode.GDServicesErrorNotAllowed;
			message = error.getMessage();
			break;
		case SERVICES_INVALID_PARAMS:
			errorCode = GDServiceErrorCode.GDServicesErrorInvalidParams;
			message = error.getMessage();
			break;
		case SERVICES_IN_USE:
			errorCode = GDServiceErrorCode.GDServicesErrorInUse;
			message = error.getMessage();
			break;
		case SERVICES_SERVICE_NOT_FOUND:
			errorCode = GDServiceErrorCode.GDServicesErrorServiceNotFound;
			message = error.getMessage();
			break;
		case SERVICES_SERVICE_VERSION_NOT_FOUND:
			errorCode = GDServiceErrorCode.GDServicesErrorServiceVersionNotFound;
			message = error.getMessage();
			break;
		default:
			errorCode = GDServiceErrorCode.GDServicesErrorGeneral;
			message = error.getMessage();
			break;
		}
	}

    /**
     * This constructor creates a GDServiceError initialized with
     * the standard error code specified by errorCode.
     *
     * @param   errorCode   the standard error code that should be used
     *                      in the newly created GDServiceError.
     * @throws  NullPointerException
     *          if <code>errorCode</code> is <code>null</code>
     */
    public GDServiceError(GDServiceErrorCode errorCode) {
        // Message and details stay null and customErrorCode stays 0.
        if (errorCode == null) {
            throw new NullPointerException();
        }
        this.errorCode = errorCode;
    }

    /**
     * This constructor creates a GDServiceError using the standard error
     * code {@link GDServiceErrorCode#GDServicesErrorCustom Custom}
     * and based upon the supplied {@code errorCode},
     * {@code errorMessage} and optional {@code details}.
     *
     * @param   errorCode      the number that should be used
     *                         in the newly created GDServiceError.
     * @param   errorMessage   the message that should be used
     *                         in the newly created GDServiceError.
     * @param   details        a {@code Boolean}, {@code Double}, 
     *                         {@code Integer}, {@code Map}, {@code ArrayList}, 
     *                         {@code String}, {@code byte[]} Object.
     * @throws  IllegalArgumentException
     *          if <code>details</code> is not an allowed Object type.
     */
    public GDServiceError(int errorCode, String errorMessage, Object details) {
        // This list of allowed types matches the payload check in ServiceClientManager.sendTo.
        // Null details are allowed.
        if (details != null 
        		&& !(details instanceof Boolean) 
        		&& !(details instanceof Double) 
        		&& !(details instanceof Integer) 
        		&& !(details instanceof Map)
        		&& !(details instanceof ArrayList) 
        		&& !(details instanceof String) 
        		&& !(details instanceof byte[])) {
            throw new IllegalArgumentException(
            		"Details Object is of an unsupported type");
        }
        this.message = errorMessage;
        // The standard code is always Custom here; the caller's number goes into customErrorCode.
        this.errorCode = GDServiceErrorCode.GDServicesErrorCustom;
        this.customErrorCode = errorCode;
        this.details = details;
    }

}
