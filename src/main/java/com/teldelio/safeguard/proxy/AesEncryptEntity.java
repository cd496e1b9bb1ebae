package com.teldelio.safeguard.proxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Entity wrapper that sends the wrapped content AES-encrypted (OpensslAesUtility) under the
 * container's secret key and the request's IV, which travels in the sz-iv header.
 */
public class AesEncryptEntity extends HttpEntityWrapper {
    private static final int AES_BLOCK_SIZE = 16;

    private final OpensslAesUtility aes;

    public AesEncryptEntity(HttpEntity wrapped, SecretKeySpec secretKey, byte[] iv) {
        super(wrapped);
        try {
            aes = new OpensslAesUtility(secretKey, iv);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Unusable AES key or IV", e);
        }
    }

    /**
     * The padded length: the plain length rounded up to the next whole block, or -1 when the plain
     * length is unknown.
     */
    @Override
    public long getContentLength() {
        long plainLength = wrappedEntity.getContentLength();
        return plainLength < 0 ? -1 : (plainLength / AES_BLOCK_SIZE + 1) * AES_BLOCK_SIZE;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        writeTo(encrypted);
        return new ByteArrayInputStream(encrypted.toByteArray());
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Closing the cipher stream writes the last block; outstream itself stays open for the
        // caller.
        OutputStream out = aes.encrypt(new FilterOutputStream(outstream) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                flush();
            }
        });
        wrappedEntity.writeTo(out);
        out.close();
    }
}
