/*
 * Carries a set of MdmPrivilege values. The setter stores the given set itself and returns this,
 * and the getter returns that same set.
 */
package com.solmetro.mdm.android.device;

import com.solmetro.mdm.api.admin.config.MdmPrivilege;

import java.util.Set;

public class SetMdmPrivileges {
    private Set<MdmPrivilege> mdmPrivileges;

    public Set<MdmPrivilege> getMdmPrivileges() {
        return mdmPrivileges;
    }

    public SetMdmPrivileges setMdmPrivileges(Set<MdmPrivilege> mdmPrivileges) {
        this.mdmPrivileges = mdmPrivileges;
        return this;
    }
}
