// Stand-in for the IPWorks S/MIME component ipworkssmime.Smime (commercial library, not served by any
// registry). The S/MIME work is done by the served Bouncy Castle CMS classes (bcpkix). The component runs
// only under a valid runtime licence; this stand-in can validate none, so it refuses every licence it is
// given, and encrypt fails as the component does without one.
package ipworkssmime;

import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Encrypts a MIME message for a set of recipients (S/MIME enveloped-data, AES-128-CBC, RSA key
 * transport). Before encrypt, the message and its headers are the plain MIME entity; after it, the
 * headers are the application/pkcs7-mime headers and the message is the Base64 body.
 */
public class Smime {

    private static final Provider PROVIDER = new BouncyCastleProvider();

    private final List<X509Certificate> recipients = new ArrayList<X509Certificate>();
    private String runtimeLicense;
    private String messageHeaders = "";
    private byte[] message = new byte[0];

    public void setRuntimeLicense(String license) {
        runtimeLicense = license;
    }

    /** No runtime licence is accepted by this stand-in. */
    private boolean isLicensed() {
        return false;
    }

    /**
     * @param certificate a DER or PEM encoded X.509 certificate.
     */
    public void addRecipientCert(byte[] certificate) throws CertificateException {
        recipients.add((X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate)));
    }

    public void setMessageHeadersString(String headers) {
        messageHeaders = headers == null ? "" : headers;
    }

    public String getMessageHeadersString() {
        return messageHeaders;
    }

    public void setMessage(byte[] message) {
        this.message = message == null ? new byte[0] : message;
    }

    public byte[] getMessage() {
        return message;
    }

    /**
     * Envelopes the entity (headers, blank line, message) for every recipient added.
     *
     * @throws CMSException if the runtime licence is refused, there is no recipient or the encryption fails.
     */
    public void encrypt() throws CMSException, CertificateException, IOException {
        if (!isLicensed()) {
            throw new CMSException("Runtime license refused: " + runtimeLicense);
        }
        if (recipients.isEmpty()) {
            throw new CMSException("No recipient certificate");
        }
        ByteArrayOutputStream entity = new ByteArrayOutputStream();
        String headers = messageHeaders.trim();
        if (!headers.isEmpty()) {
            entity.write(headers.getBytes(StandardCharsets.US_ASCII));
            entity.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        entity.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        entity.write(message);

        CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
        for (X509Certificate recipient : recipients) {
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient).setProvider(PROVIDER));
        }
        CMSEnvelopedData enveloped = generator.generate(new CMSProcessableByteArray(entity.toByteArray()),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(PROVIDER).build());

        messageHeaders = "Content-Type: application/pkcs7-mime; smime-type=enveloped-data; name=\"smime.p7m\"\r\n"
                + "Content-Transfer-Encoding: base64\r\n"
                + "Content-Disposition: attachment; filename=\"smime.p7m\"\r\n";
        message = Base64.getMimeEncoder().encode(enveloped.getEncoded());
    }
}
