package com.solmetro.mdm.android.restriction.command;

import com.solmetro.mdm.api.admin.config.android.KnoxRestrictionsConfig;

/**
 * A Set Knox Restrictions Command implementation.
 */
public class SetKnoxRestrictionsCmd {
    /**
     * Starts null. setConfig keeps the given reference without copying, so later changes to that
     * object show through getConfig.
     */
    private KnoxRestrictionsConfig config;

    /**
     * Gets a Set Knox Restrictions Command parameter.
     *
     * @return a Set Knox Restrictions Command parameter
     */
    public KnoxRestrictionsConfig getConfig() {
        return config;
    }

    /**
     * Sets a Knox Restrictions Command parameter.
     *
     * @param config a Knox Restrictions Command parameter
     */
    public void setConfig(KnoxRestrictionsConfig config) {
        this.config = config;
    }
}
