package com.solmetro.mdm.android.restriction.command;

import com.solmetro.mdm.api.admin.config.android.AndroidRestrictionsConfig;

/**
 * A Set Android Restrictions Command implementation.
 */
public class SetAndroidRestrictionsCmd {
    /**
     * Null until setConfig is called. The getter returns the stored reference itself, so callers
     * share one config object.
     */
    private AndroidRestrictionsConfig config;

    /**
     * Gets a Set Android Restrictions Command parameter.
     *
     * @return a Set Android Restrictions Command parameter
     */
    public AndroidRestrictionsConfig getConfig() {
        return config;
    }

    /**
     * Sets an Android Restrictions Command parameter.
     *
     * @param config an Android Restrictions Command parameter
     */
    public void setConfig(AndroidRestrictionsConfig config) {
        this.config = config;
    }
}
