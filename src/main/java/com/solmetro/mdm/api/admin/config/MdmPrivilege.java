/*
 * Maps each privilege to one bit of an int access-rights mask and flags whether it applies to iOS
 * and to Android. calculateIosAccessRights folds a set into a mask and convert expands a mask back
 * into a set. The 13 constants use distinct single bits from 0x1 to 0x1000, so the two methods
 * invert each other.
 */
package com.solmetro.mdm.api.admin.config;

import java.util.HashSet;
import java.util.Set;

public enum MdmPrivilege {

    AllowInspectInstalledConfigurationProfile(0x00000001, true, false),
    AllowInstallAndRemoveConfigurationProfile(0x00000002, true, false),
    AllowDeviceLockAndPasscodeRemoval        (0x00000004, true, true),
    AllowEraseDevice                         (0x00000008, true, true),
    AllowQueryDeviceInformation              (0x00000010, true, false),
    AllowQueryNetworkInformation             (0x00000020, true, true),
    AllowInspectInstalledProvisioningProfile (0x00000040, true, false),
    AllowInstallAndRemoveProvisioningProfile (0x00000080, true, false),
    AllowInspectInstalledApplication         (0x00000100, true, true),
    AllowRestrictionRelatedQuery             (0x00000200, true, true),
    AllowSecurityRelatedQuery                (0x00000400, true, true),
    AllowManipulateSettings                  (0x00000800, true, false),
    AllowAppManagement                       (0x00001000, true, true);

    private int val;

    private boolean forAndroid;

    private boolean forIos;

    /**
     * Arguments are (bit, forIos, forAndroid), so in the constant list the second flag is iOS and
     * the third Android; e.g. AllowEraseDevice applies to both, while
     * AllowInspectInstalledConfigurationProfile applies only to iOS.
     */
    MdmPrivilege(int val, boolean forIos, boolean forAndroid) {
        this.val = val;
        this.forAndroid = forAndroid;
        this.forIos = forIos;
    }

    public int getVal() {
        return val;
    }

    public boolean isForIos() {
        return forIos;
    }

    public boolean isForAndroid() {
        return forAndroid;
    }

    // ORs together the bits of every iOS-applicable privilege in the set.
    public static int calculateIosAccessRights(Set<MdmPrivilege> prvsSet) {
        int ret = 0;
        for (MdmPrivilege p : prvsSet) {
            // Example: {AllowEraseDevice, AllowQueryDeviceInformation} gives 0x08 | 0x10 = 0x18;
            // an empty set gives 0. The forAndroid flag plays no part here.
            ret = p.isForIos() ? ret | p.getVal() : ret;
        }
        return ret;
    }

    // Returns every privilege whose bit is set in the given mask.
    public static Set<MdmPrivilege> convert(int accessRights) {
        Set<MdmPrivilege> prvs = new HashSet<MdmPrivilege>();
        for (MdmPrivilege p : MdmPrivilege.values()) {
            // Because each value is a single bit, this tests just that bit: mask 0x18 yields
            // AllowEraseDevice and AllowQueryDeviceInformation, mask 0 yields an empty set, and
            // bits above 0x1000 match nothing.
            if ((p.getVal() & accessRights) == p.getVal()) {
                prvs.add(p);
            }
        }
        return prvs;
    }

}
