/*
 * Stand-in for the DM provisioning server that the agent enrolls with (com.braroria.dm.ProvisionDevice.enroll).
 * The real server is a vendor service that cannot be had; this plain one listens on 127.0.0.1 over http and does
 * the server's side of the protocol:
 *   POST /enroll/android/{userId}/{activationCode}, body = Base64 of the Thrift-binary ProvisionRequest;
 *   it checks the activation code (PIN) kept for the user (wrong or unknown -> HTTP 401, which the app reports as
 *   its auth error), issues a device certificate for each of the request's two public keys under its own CA, wraps
 *   a fresh 24-byte transport key with each public key (RSA/OAEP SHA-1), and answers with the JSON
 *   {"responseCode":0,"errorString":"","provisionResponseConfig":"<Base64 Thrift ProvisionResponseConfig>"}
 *   whose enterprise settings carry https_checkin_url = the command server's URL given to the constructor.
 *   Each request is printed on one line: the user, and the certificate subject issued or the error answered.
 * Start by hand: mvn -q compile exec:java -Dexec.mainClass=standin.server.ProvisioningServer
 *   -Dexec.args="PORT CHECKIN_URL USER PIN"
 */
package standin.server;

import com.braroria.rpc.provision.ProvisionRequest;
import com.braroria.rpc.provision.ProvisionResponseConfig;
import com.braroria.rpc.provision.Setting;
import com.braroria.rpc.provision.SettingType;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

public class ProvisioningServer {

    /** Prefs file (Setting.uri) the app reads https_checkin_url from (DMPrefs.KEY_SETTINGS_SYNC). */
    public static final String SETTINGS_SYNC_URI = "com.braroria.dm.dcs.DmSettingsSyncService";
    private static final String ENROLL_PREFIX = "/enroll/android/";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** One enrollment request as the server saw it. request is null when the body could not be decoded. */
    public static class Received {
        public final String userId;
        public final String activationCode;
        public final ProvisionRequest request;
        public final int status;

        Received(String userId, String activationCode, ProvisionRequest request, int status) {
            this.userId = userId;
            this.activationCode = activationCode;
            this.request = request;
            this.status = status;
        }
    }

    private final HttpServer http;
    private final String checkinUrl;
    private final Map<String, String> activationCodes = new ConcurrentHashMap<String, String>();
    private final List<Received> received = new CopyOnWriteArrayList<Received>();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair caKeys;
    private final X509Certificate caCert;

    /**
     * Binds 127.0.0.1:port (0 picks a free port). checkinUrl is handed to the device as https_checkin_url,
     * e.g. the MdmCommandServer's http://127.0.0.1:PORT.
     */
    public ProvisioningServer(int port, String checkinUrl) throws IOException, GeneralSecurityException {
        this.checkinUrl = checkinUrl;
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048, random);
        caKeys = kpg.generateKeyPair();
        caCert = issue(new X500Name("CN=Stand-in DM CA"), caKeys.getPublic(), true);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(ENROLL_PREFIX, this::handleEnroll);
    }

    /** Sets the activation code (PIN) the server expects from userId (the email part the app sends). */
    public void setActivationCode(String userId, String activationCode) {
        activationCodes.put(userId, activationCode);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The endpoint to give the app as its provisioning server address (with an empty port). */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Every enrollment request received so far, in order. */
    public List<Received> getReceived() {
        return new ArrayList<Received>(received);
    }

    private void handleEnroll(HttpExchange exchange) throws IOException {
        String userId = null;
        String code = null;
        ProvisionRequest request = null;
        int status;
        String body;
        try {
            String[] parts = exchange.getRequestURI().getRawPath().substring(ENROLL_PREFIX.length()).split("/");
            if (!"POST".equals(exchange.getRequestMethod()) || parts.length != 2) {
                status = 404;
                body = error(status, "not found");
            } else {
                userId = URLDecoder.decode(parts[0], "UTF-8");
                code = URLDecoder.decode(parts[1], "UTF-8");
                byte[] raw = exchange.getRequestBody().readAllBytes();
                request = new ProvisionRequest();
                new TDeserializer(new TBinaryProtocol.Factory())
                        .deserialize(request, Base64.getDecoder().decode(new String(raw, StandardCharsets.US_ASCII).trim()));
                String expected = activationCodes.get(userId);
                if (expected == null || !expected.equals(code)) {
                    status = 401;
                    body = error(status, "wrong user or activation code");
                } else {
                    status = 200;
                    body = enroll(userId, request);
                }
            }
        } catch (Exception e) {
            // An undecodable body or key is the client's fault.
            status = 400;
            body = error(status, String.valueOf(e));
        }
        received.add(new Received(userId, code, request, status));
        System.out.println("enroll " + userId + ": " + (status == 200
                ? "activation code matched, issued certificates to " + subjectFor(userId)
                : status == 401 ? "activation code did not match, answered 401" : "answered " + status + " " + body));
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String enroll(String userId, ProvisionRequest request) throws Exception {
        PublicKey deviceKey = decodePublicKey(request.devicePubKey);
        PublicKey bootKey = decodePublicKey(request.devicePubKeyAtBoot);

        ProvisionResponseConfig config = new ProvisionResponseConfig();
        config.uniqueId = new BigInteger(64, random).toString(16);
        config.certChain = chainFor(userId, deviceKey);
        config.transKey = wrapNewKey(deviceKey);
        config.certChainAtBoot = chainFor(userId, bootKey);
        config.transKeyAtBoot = wrapNewKey(bootKey);
        config.enterpriseSettings = new ArrayList<Setting>();
        config.enterpriseSettings.add(new Setting(SETTINGS_SYNC_URI, "https_checkin_url", checkinUrl, SettingType.POLICY));

        byte[] thrift = new TSerializer(new TBinaryProtocol.Factory()).serialize(config);
        JsonObject json = new JsonObject();
        json.addProperty("responseCode", 0);
        json.addProperty("errorString", "");
        json.addProperty("provisionResponseConfig", Base64.getEncoder().encodeToString(thrift));
        return json.toString();
    }

    private static String error(int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("responseCode", status);
        json.addProperty("errorString", message);
        return json.toString();
    }

    private static PublicKey decodePublicKey(String base64) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    /** [device certificate, CA certificate], each Base64 DER; the app trusts the entries after the first. */
    private List<String> chainFor(String userId, PublicKey key) throws Exception {
        X509Certificate leaf = issue(subjectFor(userId), key, false);
        List<String> chain = new ArrayList<String>();
        chain.add(Base64.getEncoder().encodeToString(leaf.getEncoded()));
        chain.add(Base64.getEncoder().encodeToString(caCert.getEncoded()));
        return chain;
    }

    private static X500Name subjectFor(String userId) {
        return new X500NameBuilder().addRDN(BCStyle.CN, userId).build();
    }

    /** Encrypts 24 fresh random bytes (the app makes an AES-192 key of them) with the device's public key. */
    private String wrapNewKey(PublicKey key) throws GeneralSecurityException {
        byte[] secret = new byte[24];
        random.nextBytes(secret);
        Cipher c = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        c.init(Cipher.ENCRYPT_MODE, key, random);
        return Base64.getEncoder().encodeToString(c.doFinal(secret));
    }

    private X509Certificate issue(X500Name subject, PublicKey key, boolean ca) throws GeneralSecurityException {
        try {
            long now = System.currentTimeMillis();
            X500Name issuer = ca ? subject : X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded());
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, new BigInteger(64, random),
                    new Date(now - DAY), new Date(now + 2 * 365 * DAY), subject, key);
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
            builder.addExtension(Extension.keyUsage, true, new KeyUsage(ca
                    ? KeyUsage.keyCertSign | KeyUsage.cRLSign
                    : KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
            PrivateKey signer = caKeys.getPrivate();
            return new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
        } catch (Exception e) {
            throw new GeneralSecurityException("cannot issue certificate for " + subject, e);
        }
    }

    /** args: PORT CHECKIN_URL USER PIN */
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: ProvisioningServer PORT CHECKIN_URL USER PIN");
            System.exit(2);
        }
        ProvisioningServer server = new ProvisioningServer(Integer.parseInt(args[0]), args[1]);
        server.setActivationCode(args[2], args[3]);
        server.start();
        System.out.println("Stand-in DM provisioning server listening on " + server.getUrl()
                + " (enroll: POST " + server.getUrl() + ENROLL_PREFIX + "{user}/{pin}; check-in URL " + args[1] + ")");
    }
}
