/*
 * Builds OkHttp clients whose TLS setup comes from the boot key store. The same KeyStore supplies
 * the client key for mutual authentication and the trust anchors used to check the server.
 * Hostnames are checked with the platform default verifier. createClient builds a new SSLContext
 * each time it is called.
 */
package com.braroria.dm.ssl;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.solmetro.android.goodagent.core.log.Log;
import com.braroria.dm.BootKeyStore;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Creates HTTP clients that authenticate with the boot key store.
 */
public class SslClientFactory {
    private static final String TAG = SslClientFactory.class.getSimpleName();

    /**
     * When socket factory setup fails, createSocketFactory returns null and that null is what gets
     * set here.
     */
    public static OkHttpClient createClient(Context context) {
        OkHttpClient client = new OkHttpClient();
        client.setSslSocketFactory(createSocketFactory(context));
        client.setHostnameVerifier(createHostnameVerifier());

        return client;
    }

    private static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    private static SSLSocketFactory createSocketFactory(Context context) {
        SSLSocketFactory sslSocketFactory = null;

        try {
            BootKeyStore keyStore = BootKeyStore.getInstance(context);
            // One store serves both roles: KeyManagerFactory unlocks its private keys with
            // getPasswordChars, and TrustManagerFactory trusts its certificates, so the server
            // must chain to a certificate held in this store.
            KeyStore store = keyStore.getKeyStore();
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
	        keyManagerFactory.init(store, keyStore.getPasswordChars());

            SSLContext custom = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(store);
            // Passing null for the SecureRandom makes the SSLContext use its default randomness
            // source.
            custom.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);      

            sslSocketFactory = custom.getSocketFactory();
        } catch (Exception e) {
            // Any failure, such as a wrong key store password or an unknown algorithm, is only
            // logged, and the method returns null.
            Log.warning(e);
        }

        return sslSocketFactory;
    }
}
