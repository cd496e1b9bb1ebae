package com.solmetro.mdm.api.admin.config.windows;

import static org.junit.Assert.assertEquals;

import com.solmetro.mdm.api.admin.config.ValidatorRun;
import com.solmetro.mdm.api.admin.config.ios.validation.CredentialsTypeValid;
import com.solmetro.mdm.api.admin.config.ios.validation.CredentialsTypeValidator;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TrustedCertificatesValidatorTest {

    @Test
    public void trustedCertificatesMustBeRootCredentials() throws Exception {
        CredentialsTypeValid valid = WifiConfig.TrustConfig.class.getDeclaredField("trustedCertificates")
                .getAnnotation(CredentialsTypeValid.class);
        WifiConfig.TrustConfig trust = new Gson().fromJson("{\"trustedCertificates\":["
                + "{\"content\":\"%ROOT_CA%\",\"type\":\"root\"},"
                + "{\"content\":\"MIIB\",\"type\":\"PKCS12\",\"password\":\"secret\"}]}", WifiConfig.TrustConfig.class);
        List<?> certificates = trust.getTrustedCertificates();

        assertEquals(Collections.emptyList(),
                ValidatorRun.messages(new CredentialsTypeValidator(), valid, certificates.get(0)));
        assertEquals(Arrays.asList("Credential must be of type ROOT"),
                ValidatorRun.messages(new CredentialsTypeValidator(), valid, certificates.get(1)));
    }
}
