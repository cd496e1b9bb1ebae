/*
 * Carries a set of DomainAppConfig entries. The getter returns the stored set itself, which is
 * null until it is set.
 */
package com.solmetro.mdm.android.app.command;

import com.solmetro.mdm.api.admin.config.DomainAppConfig;

import java.util.Set;

public class QueryAppInfoCmd {

    private Set<DomainAppConfig> apps;

    public Set<DomainAppConfig> getApps() {
        return apps;
    }

    public void setApps(Set<DomainAppConfig> apps) {
        this.apps = apps;
    }
}
