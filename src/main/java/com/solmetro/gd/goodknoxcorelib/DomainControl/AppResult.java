package com.solmetro.gd.goodknoxcorelib.DomainControl;

import com.solmetro.gd.goodknoxcorelib.Constants;

/**
 * The AppResult class defines possible failure reasons that could occur when an app is added to a container. 
 * 
 */
public class AppResult {

    /**
     * Defines failure possibilities when adding an app to a Good Knox container. <br>
     * <br>
     * The possible values for this enumeration are:
     * <li> AlreadyInSpace
     * <li> GeneralError
     * <li> CertsNotMatchedError
     * <li> NoCertError
     * <li> PolicyCheckFailed
     *
     */
    public enum AppFailureReason {
        /**
         * AlreadyInSpace comes from SEAMS -9. CertsNotMatchedError also covers a certificate with
         * no derivable signature, and NoCertError also covers a null certificate on removal.
         */
        AlreadyInSpace,
        GeneralError,
        CertsNotMatchedError,
        NoCertError,
        PolicyCheckFailed
    }
    /**
     * Returns true if operation on container was successful and false otherwise.
     */
    public boolean success;
    /**
     * Indicates the cause for failure when operating on apps in a container
     */
    public AppFailureReason failurereason;
    public Constants.GoodKnoxSpace app_space;
    /**
     * SEAndroid domain of the app after it was added to a space.
     */
    public String app_domain;
}
