package com.solmetro.mdm.android.security;

/**
 * A contributor to the {@link GetSecurityInfoCmd GetSecurityInfo} Command. Contains information about restrictions for a
 * password protecting a device.
 *
 * @see GetSecurityInfoCmd
 */
public final class SecurityInfo {
    /**
     * Null until setPwdRestrictions is called, so callers of getPwdRestrictions must handle a
     * missing restrictions object.
     */
    private PasswordRestrictions pwdRestrictions;

    /**
     * @return the password restrictions instance
     */
    public PasswordRestrictions getPwdRestrictions() {
        return pwdRestrictions;
    }

    /**
     * Sets the given password restrictions.
     *
     * @param pwdRestrictions the password restrictions instance
     */
    public void setPwdRestrictions(PasswordRestrictions pwdRestrictions) {
        this.pwdRestrictions = pwdRestrictions;
    }
}
