/*
 * Encrypts and decrypts byte arrays with an AES/CBC/PKCS7 keystore key that requires user
 * authentication, so the cipher only runs after a fingerprint match. encrypt and decrypt set the
 * authenticating flag, get a cached CipherAuthCallback, initialize its cipher and start
 * FingerprintManager authentication, returning a CancellationHandle. The system callbacks then
 * finish the cipher work and report to the AuthListener. Ciphertext travels as a blob combining IV
 * and data, which decrypt splits back into exactly two parts. Success, error, cancel and key
 * invalidation all call reset, so the next operation builds fresh callbacks and ciphers.
 */
package com.solmetro.gd.ndkproxy.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import com.solmetro.gd.ndkproxy.GDLog;
import com.solmetro.gd.utils.Strings;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Provides the basic functionality for a fingerprint-based authentication.
 */
@TargetApi(Build.VERSION_CODES.M)
@SuppressWarnings("ConstantConditions")
final class FingerprintAuthHandler extends BaseAuthHandler implements FingerprintAuthenticator {

    private final FingerprintManager fingerprintManager;
    /**
     * Set true before cipher setup and cleared on init failure, error, success or cancel; volatile
     * so writes made inside callbacks are visible to isAuthenticating callers on other threads.
     */
    private volatile boolean authenticating;
    /**
     * Points to the handle from the most recent authenticate call, so a stale handle's cancel
     * cannot fire the signal of a newer session.
     */
    private WeakReference<CancellationHandle> activeCancellation;

    // cached callbacks and state
    private CipherAuthCallback encryptCallback;
    /**
     * Each cached callback keeps its listener, data and cipher from creation until reset clears
     * it; while it exists, later calls reuse it as is.
     */
    private CipherAuthCallback decryptCallback;

    /**
     * Creates a new handler based on {@link FingerprintManager}.
     *
     * @param context The context in which the handler is created.
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     */
    FingerprintAuthHandler(final Context context) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        super(context);
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    @Override
    public final void openSettings(final Context context) {
        // Opens the general security settings screen; FLAG_ACTIVITY_NEW_TASK is required when the
        // context is not an Activity.
        final Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final boolean isHardwareDetected() {
        return fingerprintManager.isHardwareDetected();
    }

    @Override
    public final boolean hasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Nothing to prepare here; key setup happens in initCipher.
     */
    @Override
    public final void prepare(final Context context) {
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void createKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // Encrypt and decrypt purposes are both needed because the same alias serves both
        // directions.
        final KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("UK", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
        // Mode and padding must match the transformation string built in initCipher, or cipher
        // init with this key fails. With user authentication required, each cipher operation must
        // pass through an authenticated CryptoObject.
        builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setKeySize(256)
                .setUserAuthenticationRequired(true);
        keyGenerator.init(builder.build());
        keyGenerator.generateKey();
    }

    @Override
    public final CancelableAuth encrypt(final AuthListener listener, final byte[] data) throws GeneralSecurityException {
        // A null return means the key was invalidated and the listener was already told through
        // onKeyInvalidated.
        this.authenticating = true;
        final CipherAuthCallback callback = getEncryptCallback(listener, data);
        if (!callback.initCipher()) {
            this.authenticating = false;
            return null;
        }
        return callback.authenticate();
    }

    @Override
    public final CancelableAuth decrypt(final AuthListener listener, final byte[] data) throws GeneralSecurityException {
        // split[0] is the IV and split[1] the ciphertext, the order in which the encrypt path
        // combines them.
        final byte[][] split = splitBlob(data);
        // A malformed blob fails fast with an unchecked exception, before the flag is set or any
        // callback is created.
        if (split == null) throw new IllegalArgumentException("Encrypted blob is bad");
        final byte[] iv = split[0];
        final byte[] encryptedData = split[1];
        this.authenticating = true;
        final CipherAuthCallback callback = getDecryptCallback(listener, iv, encryptedData);
        if (!callback.initCipher()) {
            this.authenticating = false;
            return null;
        }
        return callback.authenticate();
    }

    @Override
    public final boolean isAuthenticating() {
        return authenticating;
    }

    @Override
    public final int getFlags() {
        // Fixed flag value for this handler; NoFingerprintAuthHandler reports a different
        // constant.
        return 196608;
    }

    // # Helpers
    // ===========================================================================================

    private byte[][] splitBlob(final byte[] data) {
        // Any part count other than two is rejected, so a blob splitting into three segments makes
        // decrypt throw.
        final byte[][] split = split(data);
        //noinspection RedundantIfStatement
        if (split == null || split.length != 2) return null;
        return split;
    }

    private CipherAuthCallback getEncryptCallback(final AuthListener listener, final byte[] data) {
        if (encryptCallback == null) {
            encryptCallback = new CipherAuthCallback(listener) {
                @Override
                protected final void initCipherWithKey(final Cipher cipher, final SecretKey key) throws InvalidKeyException {
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                }

                @Override
                protected final void onCipherReady(final Cipher cipher) throws BadPaddingException, IllegalBlockSizeException {
                    // The IV is read from the cipher because encrypt mode was initialized without
                    // one and the cipher supplied its own; it must be stored with the ciphertext
                    // for decryption.
                    final byte[] encryptedData = cipher.doFinal(data);
                    final byte[] iv = cipher.getIV();
                    final byte[] dataBlob = combine(iv, encryptedData);
                    // If combine yields null the listener gets an exception instead of data.
                    if (dataBlob != null) listener.onEncryptedDataReady(dataBlob);
                    else
                        listener.onException(new GeneralSecurityException(Strings.of("Failed to create data")));
                }
            };
        }
        return encryptCallback;
    }

    private CipherAuthCallback getDecryptCallback(final AuthListener listener, final byte[] iv, final byte[] data) {
        if (decryptCallback == null) {
            decryptCallback = new CipherAuthCallback(listener) {
                @Override
                protected final void initCipherWithKey(final Cipher cipher, final SecretKey key) throws InvalidAlgorithmParameterException, InvalidKeyException {
                    // Decryption must use the IV recovered from the blob; a different IV garbles
                    // the first block or fails padding.
                    cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                }

                @Override
                protected final void onCipherReady(final Cipher cipher) throws BadPaddingException, IllegalBlockSizeException {
                    final byte[] decryptedData = cipher.doFinal(data);
                    listener.onDecryptedDataReady(decryptedData);
                }
            };
        }
        return decryptCallback;
    }

    /**
     * Dropping the callbacks also drops their initialized ciphers, forcing a fresh key lookup and
     * cipher init next time.
     */
    private void reset() {
        encryptCallback = null;
        decryptCallback = null;
    }

    // # Inner types
    // =========================================================================================== //

    abstract class CipherAuthCallback extends FingerprintManager.AuthenticationCallback {
        private final AuthListener listener;
        private Cipher cipher;

        CipherAuthCallback(final AuthListener listener) {
            this.listener = listener;
        }

        /**
         * Returns true when the cipher is ready and false only when the key was permanently
         * invalidated; an already initialized cipher is reused untouched.
         */
        private boolean initCipher() throws GeneralSecurityException {
            if (cipher != null) return true;
            ensureKey();
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + '/' + KeyProperties.BLOCK_MODE_CBC + '/' + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            try {
                final SecretKey key = (SecretKey) getKey();
                initCipherWithKey(cipher, key);
                return true;
            } catch (final KeyPermanentlyInvalidatedException e) {
                GDLog.log(13, "Key has been permanently invalidated"); //NON-NLS
                cipher = null;
                deleteKey();
                ensureKey();
                listener.onKeyInvalidated();
                // Discards this callback so the next attempt starts from a new one with a new
                // cipher.
                FingerprintAuthHandler.this.reset();
                return false;
            }
        }

        @Override
        public void onAuthenticationError(final int errMsgId, final CharSequence errString) {
            // Any error ends the session, so the flag is cleared before the listener is notified.
            FingerprintAuthHandler.this.authenticating = false;
            switch (errMsgId) {
                // This code arrives after the CancellationSignal fires, so the caller already
                // knows.
                case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                    // cancelled on purpose, nothing to report
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                    listener.onTimeout();
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    listener.onLockout();
                    break;
                default:
                    listener.onError(errMsgId, errString);
                    break;
            }
            // Clears the cached callbacks after every error, whichever branch ran.
            FingerprintAuthHandler.this.reset();
        }

        @Override
        public void onAuthenticationHelp(final int helpMsgId, final CharSequence helpString) {
            // Hints are dropped once the listener reports it is done.
            if (!listener.isDone()) listener.onHelp(helpMsgId, helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            // A rejected finger is not terminal: the sensor keeps listening, so the flag and
            // cached callbacks stay as they are.
            listener.onAttemptFailed();
        }

        @Override
        public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
            FingerprintAuthHandler.this.authenticating = false;
            if (!listener.isDone()) {
                try {
                    // The cipher from the result is the authenticated one, so doFinal is now
                    // permitted by the keystore.
                    onCipherReady(result.getCryptoObject().getCipher());
                } catch (final GeneralSecurityException e) {
                    listener.onException(e);
                }
            }
            // Runs even when the listener was already done, so a finished session never leaves
            // callbacks cached.
            FingerprintAuthHandler.this.reset();
        }

        protected abstract void onCipherReady(Cipher cipher) throws BadPaddingException, IllegalBlockSizeException;

        public final CancelableAuth authenticate() {
            // initCipher must have returned true first, otherwise the CryptoObject would wrap a
            // null cipher.
            final FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
            final CancellationHandle cancel = new CancellationHandle();
            FingerprintAuthHandler.this.activeCancellation = new WeakReference<>(cancel);
            // Flags 0 and a null Handler, so the system delivers these callbacks on the main
            // looper.
            fingerprintManager.authenticate(cryptoObject, cancel.signal, 0, this, null);
            return cancel;
        }

        protected abstract void initCipherWithKey(Cipher cipher, SecretKey key) throws InvalidAlgorithmParameterException, InvalidKeyException;
    }

    private final class CancellationHandle implements CancelableAuth {

        /**
         * Each handle owns its own signal, so cancelling one session never touches another's.
         */
        private final CancellationSignal signal = new CancellationSignal();

        @Override
        public final void cancel() {
            // The flag and cached callbacks are cleared even when this handle is stale; only the
            // signal cancel depends on the identity check.
            FingerprintAuthHandler.this.authenticating = false;
            final WeakReference<CancellationHandle> reference = FingerprintAuthHandler.this.activeCancellation;
            final CancellationHandle handle = reference != null ? reference.get() : null;
            // Identity comparison: after a second authenticate call the first handle no longer
            // matches and leaves the new session's signal alone.
            if (handle == this) {
                signal.cancel();
                FingerprintAuthHandler.this.activeCancellation = null;
            }
            reset();
        }
    }
}
