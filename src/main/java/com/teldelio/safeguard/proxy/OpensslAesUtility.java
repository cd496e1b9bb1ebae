package com.teldelio.safeguard.proxy;

import android.util.Base64;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.openssljni.OpensslJniCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with PKCS#5/7 padding over streams and strings, for one key and IV. It uses the FIPS
 * OpenSSL library through OpensslJniCipher when its native libraries are loaded
 * (OpensslJniCipher.initLib), and the JCE otherwise; both give the same bytes. The same key and IV
 * always give the same output, so the IV must be kept to decrypt.
 */
public class OpensslAesUtility {

    private static final String TAG = "OpensslAesUtility";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int BUFFER_SIZE = 4096;

    /** Cleared once the native cipher is found missing, so the JCE is used from then on. */
    private static volatile boolean sNativeAvailable = true;

    private final byte[] mKey;
    private final byte[] mIv;

    /**
     * @param key AES key of 16, 24 or 32 bytes
     * @param iv  16-byte IV
     * @throws GeneralSecurityException if the key or the IV is not usable for AES-CBC
     */
    public OpensslAesUtility(SecretKey key, byte[] iv) throws GeneralSecurityException {
        mKey = key.getEncoded();
        mIv = iv.clone();
        // Checks key and IV now, so a bad one fails here rather than in the middle of a stream.
        newJceCipher(Cipher.ENCRYPT_MODE);
    }

    /**
     * Returns a stream that encrypts what is written to it into out. Closing it writes the last
     * (padded) block and closes out.
     */
    public OutputStream encrypt(OutputStream out) {
        return new EncryptingOutputStream(out, newEngine(true));
    }

    /**
     * Returns a stream that reads in and gives its decrypted content. A wrong key or a damaged end
     * shows as an IOException when the end is reached.
     */
    public InputStream decrypt(InputStream in) {
        return new DecryptingInputStream(in, newEngine(false));
    }

    /**
     * Encrypts the UTF-8 bytes of plain and returns them as Base64 without line breaks.
     */
    public String encryptString(String plain) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = encrypt(bytes);
        out.write(plain.getBytes(StandardCharsets.UTF_8));
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Reverses encryptString.
     *
     * @throws IllegalArgumentException if encrypted is not Base64 or does not decrypt under this key
     *                                  and IV
     */
    public String decryptString(String encrypted) {
        try {
            InputStream in = decrypt(new ByteArrayInputStream(Base64.decode(encrypted, Base64.NO_WRAP)));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not decrypt string", e);
        }
    }

    private Cipher newJceCipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(mKey, "AES"), new IvParameterSpec(mIv));
        return cipher;
    }

    private Engine newEngine(boolean encrypt) {
        if (sNativeAvailable) {
            try {
                return new NativeEngine(new OpensslJniCipher(mKey, mIv, encrypt), encrypt);
            } catch (UnsatisfiedLinkError e) {
                Log.i(TAG, "Native OpenSSL cipher not loaded, using the JCE");
                sNativeAvailable = false;
            }
        }
        try {
            return new JceEngine(newJceCipher(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE));
        } catch (GeneralSecurityException e) {
            // The constructor has already initialized a cipher with this key and IV.
            throw new IllegalStateException(e);
        }
    }

    /** One encryption or decryption pass. */
    private interface Engine {
        /** Returns the output for these bytes; may be empty or null. */
        byte[] update(byte[] buf, int off, int len) throws IOException;

        /** Returns the last output and ends the pass. */
        byte[] doFinal() throws IOException;
    }

    private static class JceEngine implements Engine {
        private final Cipher mCipher;

        JceEngine(Cipher cipher) {
            mCipher = cipher;
        }

        @Override
        public byte[] update(byte[] buf, int off, int len) {
            return mCipher.update(buf, off, len);
        }

        @Override
        public byte[] doFinal() throws IOException {
            try {
                return mCipher.doFinal();
            } catch (GeneralSecurityException e) {
                throw new IOException("AES final block failed", e);
            }
        }
    }

    private static class NativeEngine implements Engine {
        private final OpensslJniCipher mCipher;
        private final boolean mEncrypt;

        NativeEngine(OpensslJniCipher cipher, boolean encrypt) {
            mCipher = cipher;
            mEncrypt = encrypt;
        }

        @Override
        public byte[] update(byte[] buf, int off, int len) {
            return mEncrypt ? mCipher.encUpdate(buf, off, len) : mCipher.decUpdate(buf, off, len);
        }

        @Override
        public byte[] doFinal() throws IOException {
            byte[] out = mEncrypt ? mCipher.encDoFinal() : mCipher.decDoFinal();
            if (out == null) {
                throw new IOException("OpenSSL AES final block failed");
            }
            return out;
        }
    }

    private static class EncryptingOutputStream extends FilterOutputStream {
        private final Engine mEngine;
        private boolean mClosed = false;

        EncryptingOutputStream(OutputStream out, Engine engine) {
            super(out);
            mEngine = engine;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (mClosed) {
                throw new IOException("Stream closed");
            }
            byte[] encrypted = mEngine.update(b, off, len);
            if (encrypted != null && encrypted.length > 0) {
                out.write(encrypted);
            }
        }

        @Override
        public void close() throws IOException {
            if (mClosed) {
                return;
            }
            mClosed = true;
            try {
                out.write(mEngine.doFinal());
                out.flush();
            } finally {
                out.close();
            }
        }
    }

    private static class DecryptingInputStream extends InputStream {
        private final InputStream mIn;
        private final Engine mEngine;
        private final byte[] mReadBuf = new byte[BUFFER_SIZE];
        private byte[] mPlain = new byte[0];
        private int mPos = 0;
        private boolean mEnded = false;

        DecryptingInputStream(InputStream in, Engine engine) {
            mIn = in;
            mEngine = engine;
        }

        /** Returns false once the input and the final block are used up. */
        private boolean fill() throws IOException {
            while (mPos >= mPlain.length) {
                if (mEnded) {
                    return false;
                }
                int len = mIn.read(mReadBuf);
                byte[] plain;
                if (len == -1) {
                    mEnded = true;
                    plain = mEngine.doFinal();
                } else {
                    plain = mEngine.update(mReadBuf, 0, len);
                }
                mPlain = plain != null ? plain : new byte[0];
                mPos = 0;
            }
            return true;
        }

        @Override
        public int read() throws IOException {
            return fill() ? (mPlain[mPos++] & 0xff) : -1;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (!fill()) {
                return -1;
            }
            int n = Math.min(len, mPlain.length - mPos);
            System.arraycopy(mPlain, mPos, b, off, n);
            mPos += n;
            return n;
        }

        @Override
        public int available() {
            return mPlain.length - mPos;
        }

        @Override
        public void close() throws IOException {
            mIn.close();
        }
    }
}
