package com.solmetro.mdm.android.security;

/**
 * Implements a Set Password Restrictions Command object.
 */
public class SetPasswordRestrictionsCmd {
    /**
     * Starts null. setRestrictions keeps the caller's instance rather than a copy, so later edits
     * to it are visible here.
     */
    private PasswordRestrictions restrictions;

    /**
     * Gets a set of password restrictions.
     *
     * @return the set of password restrictions
     */
    public PasswordRestrictions getRestrictions() {
        return restrictions;
    }

    /**
     * Sets a set of password restrictions.
     *
     * @param restrictions the set of password restrictions
     */
    public void setRestrictions(PasswordRestrictions restrictions) {
        this.restrictions = restrictions;
    }
}
