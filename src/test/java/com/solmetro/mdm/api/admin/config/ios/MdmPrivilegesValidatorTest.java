package com.solmetro.mdm.api.admin.config.ios;

import static org.junit.Assert.assertEquals;

import com.solmetro.mdm.api.admin.config.MdmPrivilege;
import com.solmetro.mdm.api.admin.config.ValidatorRun;
import com.solmetro.mdm.api.admin.config.ios.validation.MdmPrivilegesValid;
import com.solmetro.mdm.api.admin.config.ios.validation.MdmPrivilegesValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;

public class MdmPrivilegesValidatorTest {

    @MdmPrivilegesValid
    private Set<MdmPrivilege> privileges;

    @Test
    public void installAndRemoveNeedsItsInspectPrivilege() throws Exception {
        MdmPrivilegesValid valid = getClass().getDeclaredField("privileges").getAnnotation(MdmPrivilegesValid.class);

        // 0x03: inspect and install/remove configuration profiles; 0x80: install/remove provisioning profiles only.
        assertEquals(Collections.emptyList(),
                ValidatorRun.messages(new MdmPrivilegesValidator(), valid, MdmPrivilege.convert(0x03)));
        assertEquals(Arrays.asList("When AllowInstallAndRemoveProvisioningProfile is enabled, "
                        + "AllowInspectInstalledProvisioningProfile must also be enabled"),
                ValidatorRun.messages(new MdmPrivilegesValidator(), valid, MdmPrivilege.convert(0x80)));
    }
}
