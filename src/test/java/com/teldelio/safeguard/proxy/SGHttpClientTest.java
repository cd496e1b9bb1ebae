package com.teldelio.safeguard.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.teldelio.safeguard.LibrarySession;
import com.teldelio.safeguard.SZSecurityLibFactory;
import com.teldelio.safeguard.http.SGHttpGet;
import com.teldelio.safeguard.http.SGHttpPost;
import com.teldelio.safeguard.password.ISqlCipherManager;
import com.teldelio.safeguard.policy.PwdPolicyPrefs;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SGHttpClientTest {

    private static final String SPKI_PREFIX = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A";

    @After
    public void tearDown() {
        LibrarySession.end();
    }

    @Test
    public void postGoesThroughTheGatewayEncryptedAndSigned() throws Exception {
        Application app = LibrarySession.start();
        ISqlCipherManager manager = LibrarySession.unlockedContainer(app);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        manager.setKeyPair(keyPair.getPublic(), keyPair.getPrivate(), app);
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        manager.setSecretKey(Base64.getEncoder().encodeToString(secret), app);
        manager.setContainerId("container-7", app);

        // The gateway: checks the signature, decrypts the body and answers encrypted.
        Map<String, String> seen = new ConcurrentHashMap<String, String>();
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/gw", exchange -> {
            try {
                Headers headers = exchange.getRequestHeaders();
                byte[] body = exchange.getRequestBody().readAllBytes();
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                        Base64.getDecoder().decode(SPKI_PREFIX + headers.getFirst("sz-publickey")))));
                verifier.update(body);
                seen.put("verified", Boolean.toString(verifier.verify(Base64.getDecoder().decode(headers.getFirst("sz-signature")))));
                seen.put("url", headers.getFirst("sz-url"));
                seen.put("container", headers.getFirst("sz-containerid"));
                seen.put("body", new String(aes(Cipher.DECRYPT_MODE, secret,
                        Base64.getDecoder().decode(headers.getFirst("sz-iv")), body), StandardCharsets.UTF_8));

                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                byte[] reply = aes(Cipher.ENCRYPT_MODE, secret, iv, "accepted".getBytes(StandardCharsets.UTF_8));
                exchange.getResponseHeaders().add("sz-iv", Base64.getEncoder().encodeToString(iv));
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            } catch (Exception e) {
                seen.put("error", e.toString());
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        gateway.start();
        String response;
        try {
            ((PwdPolicyPrefs) SZSecurityLibFactory.getPwdPolicyPrefs()).setServerbaseUrl(app,
                    "http://127.0.0.1:" + gateway.getAddress().getPort() + "/gw");
            SGHttpPost post = new SGHttpPost("http://127.0.0.1:9/Microsoft-Server-ActiveSync?Cmd=Sync");
            post.setEntity(new StringEntity("<Sync>folder 5</Sync>"));
            HttpResponse httpResponse = new SGHttpClient().sgExecute(post);
            response = EntityUtils.toString(httpResponse.getEntity());
        } finally {
            gateway.stop(0);
        }

        assertEquals(null, seen.get("error"));
        assertEquals("accepted", response);
        assertEquals("http://127.0.0.1:9/Microsoft-Server-ActiveSync?Cmd=Sync", seen.get("url"));
        assertEquals("container-7", seen.get("container"));
        assertEquals("<Sync>folder 5</Sync>", seen.get("body"));
        assertTrue(Boolean.parseBoolean(seen.get("verified")));
    }

    @Test
    public void getAnsweredWithARedirectEndsAtTheNewLocationThroughTheGateway() throws Exception {
        Application app = LibrarySession.start();
        ISqlCipherManager manager = LibrarySession.unlockedContainer(app);
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        manager.setSecretKey(Base64.getEncoder().encodeToString(secret), app);

        // The gateway: moves /old to /mid, /mid to /new by a relative Location, then answers at /new in plain text.
        List<String> urls = new CopyOnWriteArrayList<String>();
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/gw", exchange -> {
            String url = exchange.getRequestHeaders().getFirst("sz-url");
            urls.add(url);
            boolean moved = !url.endsWith("/new");
            byte[] reply = (moved ? "moved" : "moved here").getBytes(StandardCharsets.UTF_8);
            if (moved) {
                exchange.getResponseHeaders().add("Location", url.endsWith("/old") ? "http://127.0.0.1:9/mid" : "/new");
            }
            exchange.sendResponseHeaders(moved ? 302 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        gateway.start();
        HttpResponse httpResponse;
        String response;
        try {
            ((PwdPolicyPrefs) SZSecurityLibFactory.getPwdPolicyPrefs()).setServerbaseUrl(app,
                    "http://127.0.0.1:" + gateway.getAddress().getPort() + "/gw");
            httpResponse = new SGHttpClient().sgExecute(new SGHttpGet("http://127.0.0.1:9/old"));
            response = EntityUtils.toString(httpResponse.getEntity());
        } finally {
            gateway.stop(0);
        }

        assertEquals(200, httpResponse.getStatusLine().getStatusCode());
        assertEquals("moved here", response);
        assertEquals(Arrays.asList("http://127.0.0.1:9/old", "http://127.0.0.1:9/mid", "http://127.0.0.1:9/new"), urls);
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
