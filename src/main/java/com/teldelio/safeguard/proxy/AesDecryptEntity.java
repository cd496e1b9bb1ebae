package com.teldelio.safeguard.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Entity wrapper that gives the wrapped response content AES-decrypted (OpensslAesUtility) under
 * the container's secret key and the IV from the response's sz-iv header.
 */
public class AesDecryptEntity extends HttpEntityWrapper {

    private final OpensslAesUtility aes;

    public AesDecryptEntity(HttpEntity wrapped, SecretKeySpec secretKey, byte[] iv) {
        super(wrapped);
        try {
            aes = new OpensslAesUtility(secretKey, iv);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Unusable AES key or IV", e);
        }
    }

    /**
     * The plain length is known only after decrypting, so it is reported as unknown.
     */
    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public InputStream getContent() throws IOException {
        return aes.decrypt(wrappedEntity.getContent());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        InputStream in = getContent();
        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                outstream.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
    }
}
