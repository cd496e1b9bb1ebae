package com.solmetro.gd.goodknoxcorelib.DomainControl;

/**
 * Enum of all types of KNOX Domain statuses
 */
public enum DomainResult {
    DomainActivated,
    DomainNotActivated,
    DomainAlreadyActivated,
    PolicyCheckFailed,
    /**
     * This value comes both from the local app-count check and from SEAMS error -11 during
     * deactivation.
     */
    DomainNotEmpty,
    DomainStatusUnknown,
    DomainDeActivated
}
