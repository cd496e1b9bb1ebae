/*
 * Wraps an HttpEntity so that reading its content first drains the whole wrapped stream into
 * memory, logs it as Base64 and hands back a ByteArrayInputStream over the copy.
 */
package com.teldelio.safeguard.proxy;

import android.util.Base64;

import com.teldelio.safeguard.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Entity wrapper that buffers the wrapped content and logs it as Base64.
 */
public class TestLoggingEntity extends HttpEntityWrapper {
    private static final String TAG = "AesDecryptEntity";
    private InputStream content;

    public TestLoggingEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    public InputStream getContent() throws IOException {
        try {
            // A streaming entity is drained once and the same stream returned on later calls,
            // already read if consumed; a non-streaming entity is re-read and re-logged on every
            // call.
            if ((wrappedEntity.isStreaming() && content == null)
                    || (!wrappedEntity.isStreaming())) {
                InputStream in = wrappedEntity.getContent();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                try {
                    int b;
                    // Copies one byte at a time until -1, holding the whole body in memory.
                    while ((b = in.read()) != -1) {
                        baos.write(b);
                    }
                } finally {
                    in.close();
                }
                Log.d(TAG, "Received Response:");
                Log.d(TAG, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                content = new ByteArrayInputStream(
                        baos.toByteArray());
            }
            return content;
        } catch (Exception e) {
            Log.d(TAG, "Test logging error: " + e.toString());
            // Any failure, including runtime exceptions, is rethrown as IOException with the
            // original as cause.
            throw new IOException("Test logging error", e);
        }
    }
}
