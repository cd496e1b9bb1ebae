// Stand-in for the Samsung SAFE SDK class android.app.enterprise.CertificateInfo (vendor SDK, served by no
// registry): an installed certificate.
package android.app.enterprise;

import java.security.cert.Certificate;

public class CertificateInfo {

    private final Certificate certificate;

    CertificateInfo(Certificate certificate) {
        this.certificate = certificate;
    }

    public Certificate getCertificate() {
        return certificate;
    }
}
