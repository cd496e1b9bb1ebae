package com.solmetro.mdm.api.admin.config.android;

import static org.junit.Assert.assertEquals;

import com.solmetro.mdm.api.admin.config.ValidatorRun;
import com.solmetro.mdm.api.admin.config.android.validation.AnyConnectConfigValid;
import com.solmetro.mdm.api.admin.config.android.validation.AnyConnectConfigValidator;
import com.solmetro.mdm.api.admin.config.android.vpn.AnyConnectConfig;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class AnyConnectConfigValidatorTest {

    @Test
    public void certificateLoginNeedsCertificateAndPassword() throws Exception {
        AnyConnectConfigValid valid = AnyConnectConfig.class.getAnnotation(AnyConnectConfigValid.class);
        // The CiscoAnyConnect object of a VPN payload, as VPNProfileHandler.VPNAdapter decodes it.
        Gson gson = new Gson();
        AnyConnectConfig accepted = gson.fromJson("{\"hostName\":\"127.0.0.1\",\"type\":\"ANYCONNECT\","
                + "\"certAuthMode\":\"MANUAL\",\"certificate\":\"MIIB\",\"password\":\"secret\"}", AnyConnectConfig.class);
        AnyConnectConfig refused = gson.fromJson("{\"hostName\":\"127.0.0.1\",\"type\":\"ANYCONNECT\","
                + "\"certAuthMode\":\"AUTOMATIC\",\"certificate\":\"MIIB\",\"password\":\"\"}", AnyConnectConfig.class);

        assertEquals(Collections.emptyList(),
                ValidatorRun.messages(new AnyConnectConfigValidator(), valid, accepted));
        assertEquals(Arrays.asList("certificate or password is null or empty"),
                ValidatorRun.messages(new AnyConnectConfigValidator(), valid, refused));
    }
}
