package com.solmetro.mdm.android.security;

/**
 * A Get Security Info Command implementation.
 */
public class GetSecurityInfoCmd {
    /**
     * Null until set. It holds the caller's SecurityInfo reference, so the getter exposes that
     * same object.
     */
    private SecurityInfo securityInfo;

    /**
     * Gets a Security Info parameter.
     *
     * @return a Security Info parameter
     */
    public SecurityInfo getSecurityInfo() {
        return securityInfo;
    }

    /**
     * Sets a Security Info parameter.
     *
     * @param securityInfo a Security Info parameter
     */
    public void setSecurityInfo(SecurityInfo securityInfo) {
        this.securityInfo = securityInfo;
    }
}
