package com.solmetro.mdm.api.admin.config;

/**
 * Constants carry no explicit values. Only their names and order identify them.
 */
public enum BlackWhitelistSettingEnum {
    /**
     * Disable both applications whitelist and blacklist
     */
    DISABLED,
    /**
     * Black list mode. Listed applications will be disabled
     */
    BLACKLIST,
    /**
     * White list mode. Only listed applications will be enabled when switching to this mode.
     */
    WHITELIST
}
