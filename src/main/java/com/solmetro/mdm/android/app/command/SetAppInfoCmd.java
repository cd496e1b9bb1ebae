/*
 * Carries a set of DomainAppConfig entries with a setter that returns this. The field has package
 * access, so classes in this package can also read it directly.
 */
package com.solmetro.mdm.android.app.command;

import com.solmetro.mdm.api.admin.config.DomainAppConfig;

import java.util.Set;

public class SetAppInfoCmd {

    Set<DomainAppConfig> apps;

    public Set<DomainAppConfig> getApps() {
        return apps;
    }

    public SetAppInfoCmd setApps(Set<DomainAppConfig> apps) {
        this.apps = apps;
        return this;
    }
}
