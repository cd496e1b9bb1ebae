/*
 * Static RSA and certificate helpers. generateKeyPair makes a 2048-bit RSA pair. parseCertificate
 * turns Base64 text into an X.509 certificate. unwrapSecretKey decrypts a Base64 blob with an RSA
 * private key using OAEP and makes an AES key from the result. Base64 decoding goes through the
 * public static codec field, which can be replaced.
 */
package com.braroria.dm;

import android.util.Base64;

import com.solmetro.android.goodagent.core.log.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeyUtils
{
    private static int magicNumber = 20011;
    public static final byte[] versionMarker = { 0x1 };

    public static class Base64Codec
    {
        /**
         * The int is passed to android.util.Base64 as its flags, not as an offset.
         */
        public byte[] encode(byte[] data, int offset)
        {
            byte[] enc = Base64.encode(data, offset);
            return (enc);
        }

        public byte[] decode(byte[] data, int offset)
        {
            byte[] enc = Base64.decode(data, offset);
            return (enc);
        }
    }

    public static Base64Codec codec = new Base64Codec();

    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException
    {
        KeyPairGenerator kpg = java.security.KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048, new SecureRandom());
        return (kpg.generateKeyPair());
    }

    public static X509Certificate parseCertificate(String encCert) throws java.security.cert.CertificateException
    {
        if (encCert == null)
        {
            throw new CertificateException("extractCertificate: Certificate is null");
        }
        // Base64 text is ASCII, so getBytes with the platform charset leaves it intact; malformed
        // Base64 makes decode throw IllegalArgumentException, which is not caught here.
        byte[] decCert = codec.decode(encCert.getBytes(), Base64.NO_WRAP);
        InputStream in = new ByteArrayInputStream(decCert);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
        return (cert);
    }

    public static SecretKey unwrapSecretKey(String encKey, PrivateKey unwrapper) throws java
        .security.InvalidKeyException
    {
        if (encKey == null)
        {
            throw new InvalidKeyException("extractSecretKey: null enc key");
        }

        if (unwrapper == null)
        {
            throw new InvalidKeyException("extractSecretKey: null unwrapper");
        }

        byte[] decKey = codec.decode(encKey.getBytes(), Base64.NO_WRAP);

        SecretKey key = null;
        try
        {
            // Needs the BC provider. Any failure in this block, including a missing provider, is
            // logged and rethrown as a generic InvalidKeyException without its cause.
            Cipher c = Cipher.getInstance("RSA/None/OAEPWithSHA1AndMGF1Padding", "BC");
            if (c == null)
            {
                throw new InvalidKeyException("extractSecretKey: null cipher");
            }
            c.init(Cipher.DECRYPT_MODE, unwrapper, new SecureRandom());
            byte[] decrypted = c.doFinal(decKey);
            // Only the first 24 plaintext bytes become the key, giving AES-192; fewer than 24
            // bytes makes SecretKeySpec throw, which also ends as InvalidKeyException.
            key = new SecretKeySpec(decrypted, 0, 24, "AES");
        }
        catch (Exception ex)
        {
            Log.warning(ex);
            throw new InvalidKeyException("could not extract secret key");
        }
        return (key);
    }
}
