package com.teldelio.safeguard.policy;

/**
 * Implemented by Policy directly and by PolicyProxy, which forwards each call by reflection to the
 * Policy method with the same name and parameter types. A method added here needs a public
 * counterpart in Policy with exactly that signature, or the proxy call fails at run time instead
 * of at compile time.
 */
public interface IPolicy {
    
    /**
     * Returns the maximum number of historical passwords that will be checked to ensure that a currently used password has not been 
     * previously used.
     * 
     * @return
     *  The number of passwords to check by the client against a user-chosen password. These passwords were previously used by this user.
     */
    int getMaxPasswordHistorySize();

    /**
     * The (optional) text that is shown at the bottom of the AutoLockWarningDialog box.
     * 
     * @return
     *  The string to use.
     */
    String getAutoLockWarningText();

    /**
     * The minimum length that a password must be in order to be used.
     * 
     * @return
     *  Minimum password length.
     */
    int getPwdStrengthMinLen();

    /**
     * The minimum number of capital letters password must contain in order to be used.
     * 
     * @return
     *  The number of capital letters.
     */
    int getPwdStrengthMinCaps();

    /**
     * The minimum number of numeric values that a password must have in order to be used.
     * 
     * @return
     *  The number of numbers.
     */
    int getPwdStrengthMinNums();

    /**
     *  The minimum number of characters that are not alphabetic or numeric.
     * 
     * @return
     *  The number of non-alpha-numeric characters.
     */
    int getPwdStrengthMinSpecials();

    /**
     * The minimum number of lowercase letters that a password must have in order to be used.
     * 
     * @return
     *  The number of lowercase letters.
     */
    int getPwdStrengthMinLow();

    /**
     * Set the text that is shown at the bottom of the ARD. It is optional.
     * 
     * @param text
     */
    void setAutoLockWarningText(String text);

    /**
     * The number of days after a password is created that it will expire. 
     * 
     * @return
     *  Number of days before a password will expire.
     */
    int getPwdExpiryDaysInSecond();

    /**
     * The number of days before a given password expiry date that the Safeguard client will display a warning message to the user.
     * 
     * @return
     *  Number of days before the expiry date of a password to display a warning on the Safeguard client to the user.
     */
    int getPwdDaysToShowExpiryWarning();

    /**
     * Gets password time until timeout occurs.
     * 
     * @return
     *  Length of time.
     */
    int getTimebombLength();

    /**
     * The number of times a conflict can occur during the client-initiated lock warning screen.
     * 
     * @return
     *  Number of times a conflict can occur during the client-initiated-lock screen.
     */
    int getNumTriesToClientInitLock();

    /**
     * The DataBaseGuid that this policy corresponds to in the server-side database.
     * 
     * @return
     *  {@link String} that represents the DataBaseGuid of this policy on the server-side.
     */
    String getPolicyGuid();
    
    /**
     * The time between user interactivity and password challenge.
     */
    int getLockScreenTimeoutPeriod();
    
    /**
     * Sets the lock screen timeout period. The parameter must stay a primitive int, because
     * PolicyProxy looks up the Policy method with int.class. Policy stores the value as given,
     * with no range check.
     */
    void setLockScreenTimeoutPeriod(int timeout);

    /**
     * Indicates whether the password reset feature is allowed.
     * 
     * @return true if password reset is allowed
     */
    boolean getPasscodeResetAllowed();
}
