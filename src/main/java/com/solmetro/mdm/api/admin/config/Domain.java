package com.solmetro.mdm.api.admin.config;

/**
 * Domain type.
 */
public enum Domain {
    /**
     * Secure domain
     */
    secureDomain,
    /**
     * Shared domain
     */
    sharedDomain,
    /**
     * Personal domain
     */
    personalDomain
}
