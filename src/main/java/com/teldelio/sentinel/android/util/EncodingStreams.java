package com.teldelio.sentinel.android.util;

import android.util.Base64;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Streams that encode what passes through them.
 */
public final class EncodingStreams {

    private EncodingStreams() {
    }

    /**
     * Writes the Base64 form (no line breaks) of the bytes written to it into the target stream.
     * {@link #finish()} writes the last group with its padding and leaves the target open, so more
     * text can follow the encoded part.
     */
    public static class EncodingOutputStream extends FilterOutputStream {

        /**
         * Bytes not yet encoded; Base64 works on groups of three.
         */
        private final byte[] pending = new byte[3];
        private int pendingCount = 0;
        private boolean finished = false;

        public EncodingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (finished) {
                throw new IOException("stream already finished");
            }
            int pos = off;
            int end = off + len;
            // complete a partly filled group first
            while (pendingCount > 0 && pendingCount < 3 && pos < end) {
                pending[pendingCount++] = b[pos++];
            }
            if (pendingCount == 3) {
                out.write(Base64.encode(pending, 0, 3, Base64.NO_WRAP));
                pendingCount = 0;
            }
            // whole groups straight from the input
            int whole = ((end - pos) / 3) * 3;
            if (whole > 0) {
                out.write(Base64.encode(b, pos, whole, Base64.NO_WRAP));
                pos += whole;
            }
            while (pos < end) {
                pending[pendingCount++] = b[pos++];
            }
        }

        /**
         * Encodes the remaining bytes with padding. The target stream is neither flushed nor
         * closed; later writes to this stream fail.
         */
        public void finish() throws IOException {
            if (finished) {
                return;
            }
            if (pendingCount > 0) {
                out.write(Base64.encode(pending, 0, pendingCount, Base64.NO_WRAP));
                pendingCount = 0;
            }
            finished = true;
        }

        /**
         * Finishes the encoding, then closes the target stream.
         */
        @Override
        public void close() throws IOException {
            finish();
            super.close();
        }
    }
}
