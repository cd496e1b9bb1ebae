package com.teldelio.safeguard.proxy;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Feeds every byte written to a Signature, counting them, and passes them on to out when out is
 * not null.
 */
public class SignatureOutputStream extends OutputStream {

    private final OutputStream out;
    private final Signature signature;
    private long contentLength = 0;

    public SignatureOutputStream(OutputStream out, Signature signature) {
        this.out = out;
        this.signature = signature;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            signature.update(b, off, len);
        } catch (SignatureException e) {
            throw new IOException(e);
        }
        contentLength += len;
        if (out != null) {
            out.write(b, off, len);
        }
    }

    @Override
    public void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }

    /** Number of bytes written so far. */
    public long getContentLength() {
        return contentLength;
    }
}
