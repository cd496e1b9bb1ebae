package com.teldelio.safeguard.cac;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.widget.Toast;

import com.optiolabs.fastcac.service.CryptoCallback;
import com.optiolabs.fastcac.service.FastCACService;
import com.c.a.b.CryptoRequest;
import com.teldelio.safeguard.cac.exception.FastCACSessionInvalidException;
import com.teldelio.safeguard.cac.exception.FastCacActivityStoppedException;
import com.teldelio.safeguard.cac.exception.FastCacCancelledByUserException;
import com.teldelio.safeguard.cac.exception.FastCacConnectionLostException;
import com.teldelio.safeguard.cac.exception.FastCacIntentBasedCallException;
import com.teldelio.safeguard.fs.SGFile;
import com.teldelio.safeguard.fs.SGFileInputStream;
import com.teldelio.safeguard.fs.SGFileOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.Formatter;
import java.util.List;

/**
 * All requests share the static result fields below. Every public request method is therefore
 * synchronized on the class, which keeps one request in flight at a time. Results come back either
 * through the bound service's callback or through CallerActivity.
 */
@SuppressWarnings("unused")
public class FastCACInterface {

    private static final String LOG_TAG = FastCACInterface.class.getSimpleName();
    /**
     * 1024 * 200 = 204,800 bytes.
     */
    public static final int MAX_BINDER_PARCEL_SIZE = 1024 * 200;
    /**
     * 1024 * 10000 = 10,240,000 bytes.
     */
    public static final int MAX_FILE_SIZE = 1024 * 10000;

    public static final int REQUEST_SIGN = 0;
    public static final int REQUEST_VERIFY = 1;
    public static final int REQUEST_ENCRYPT = 2;
    public static final int REQUEST_DECRYPT = 3;
    public static final int REQUEST_GETCERT = 4;
    public static final int REQUEST_PKCS7SIGN = 5;
    public static final int REQUEST_PKCS7VERIFY = 6;
    public static final int REQUEST_PKCS7ENCRYPT = 7;
    public static final int REQUEST_PKCS7DECRYPT = 8;

    public static final int REQUEST_ENDSESSION = Integer.MAX_VALUE;

    public static final String EXTRA_REQUEST_TYPE = "REQUEST_TYPE";
    public static final String EXTRA_SESSION = "SESSION";
    public static final String EXTRA_CERT_INDEX = "CERT_IDX";
    public static final String EXTRA_PUBLIC_KEY = "PUBLIC_KEY";
    public static final String EXTRA_INPUT = "INPUT";
    public static final String EXTRA_ENCRYPTION_CERT = "ENCRYPTION_CERT";

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_PIN_WRONG = 2;
    public static final int RESULT_PIN_BLOCKED = 3;
    public static final int RESULT_LOST_CONNECTION = 4;
    public static final int RESULT_MISSING_PCSC_SERVICE = 5;
    public static final int RESULT_USER_CANCELLED = 6;
    public static final int RESULT_READER_IN_EXCLUSIVE_USE = 7;
    public static final int RESULT_OTHER_ERROR = 8;
    public static final int RESULT_VERIFY_FAILED = 9;
    public static final int RESULT_PCSC_NOT_BOUND = 10;
    public static final int RESULT_BTSERVICE_NOT_BOUND = 11;
    public static final int RESULT_BAD_ARGUMENTS = 12;
    public static final int RESULT_SESSION_INVALID = 13;
    public static final int RESULT_BLUETOOTH_NOT_ENABLED = 14;
    public static final int RESULT_FILE_TOO_LARGE = 15;
    public static final int RESULT_BINDER_PARCEL_TOO_LARGE = 16;
    public static final int RESULT_NO_FASTCAC_BAI_INSTALLED = 17;

    private static Context mContext = null;
    private static FastCACService mService = null;
    private static ServiceConnection mSc = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = FastCACService.ServiceStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            // The service process is gone, so a request still waiting ends as a lost connection.
            if (Boolean.FALSE.equals(haveReturned)) {
                resultCode = RESULT_LOST_CONNECTION;
                haveReturned = true;
            }
        }
    };

    /**
     * Both entry points funnel into callbackOnFinish. The AIDL proxy sends whatever asBinder()
     * returns, and that is a fresh Stub on each call, so the Stub's onFinish is the one the
     * service reaches.
     */
    private static CryptoCallback callback = new CryptoCallback() {
        @Override
        public IBinder asBinder() {
            Log.d(LOG_TAG, "callback::asBinder()");
            return new CryptoCallback.CryptoCallbackStub() {
                @Override
                public void onFinish(int resultCode, CryptoRequest data, ParcelFileDescriptor file) {
                    Log.d(LOG_TAG, "callback::asBinder()::onFinish()");
                    callbackOnFinish(resultCode, data, file);
                }
            };
        }

        @Override
        public void onFinish(int resultCode, CryptoRequest data, ParcelFileDescriptor file) {
            Log.d(LOG_TAG, "callback::onFinish()");
            callbackOnFinish(resultCode, data, file);
        }
    };
    public static final String PACKAGE_BAI_MOBILE_PCSCLITE = "com.baimobile.android.pcsclite.service";
    public static final String PACKAGE_FASTCAC = "com.optiolabs.fastcac";
    public static final int IDENTITY_CERT_KEY = 0;
    public static final int SIGNATURE_CERT_KEY = 1;
    public static final int ENCRYPTION_CERT_KEY = 2;

    /**
     * Spins in 200 ms steps until onServiceConnected stores mService, for at most
     * MAX_TIME_TO_CONNECT_TO_SERVICE. ServiceConnection callbacks arrive on the main thread, so
     * called from the main thread it cannot connect and gives up after that time.
     *
     * @throws FastCacConnectionLostException if the service is not connected in time
     */
    private static void connectToService(Context context) throws FastCacConnectionLostException {
        FastCACInterface.connectToServiceNonBlocking(context);

        for (long waited = 0; FastCACInterface.mService == null; waited += 200) {
            if (waited >= MAX_TIME_TO_CONNECT_TO_SERVICE) {
                throw new FastCacConnectionLostException();
            }
            Log.d(LOG_TAG, "connectToService() is still running");
            try {
                Thread.sleep(200);
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Binds with the application context so the binding outlives any single activity. Returns at
     * once if already connected. Until the connection arrives, each call issues another
     * bindService with the same connection.
     */
    public static void connectToServiceNonBlocking(Context context) {
        if (FastCACInterface.mService != null) {
            return;
        }

        FastCACInterface.mContext = context.getApplicationContext();
        FastCACInterface.mContext.bindService(new Intent()
                .setClassName(
                        FastCACInterface.PACKAGE_FASTCAC,
                        "com.optiolabs.fastcac.service.FastCACService")
                ,
                mSc, Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
    }

    public static boolean isConnectedToService() {
        return (FastCACInterface.mService != null);
    }

    /**
     * Requires an earlier connect call to have set mContext. An explicit unbind does not invoke
     * onServiceDisconnected, so mService keeps its old value afterwards.
     */
    private static void disconnectFromService() {
        FastCACInterface.mContext.unbindService(mSc);
    }

    /**
     * The session argument is not used.
     */
    public static byte[] getEncryptionCert(String session, Context context) {
        return FastCACUtilities.getPairedSmartCardEncryptionCertificate(context);
    }

    ////////////////////////    Helper Methods  //////////////////////////

    public static int errorCode = 0;

    public static final long SLEEP_WAIT_INTERVAL  = 500;
    public static final long MAX_INTENT_BASED_CALL_RETURN_TIME = 1000;
    public static final long MAX_TIME_FOR_FASTCAC_ACTIVITY_TO_APPEAR_ON_STACK = 5000;
    public static final long MAX_TIME_TO_CONNECT_TO_SERVICE = 5000;

    public static boolean getUsesCAC(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.teldelio.safeguard.android.appprefs", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("cacEnabled", false);
    }

    /**
     * True whenever the certificate entry exists at all; its value is not examined.
     */
    public static boolean getSmimeUsesCAC(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SmimePrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("SmartCardEncryptionCertificate", null) != null;
    }

    public static boolean fastcacExist = false;
    public static boolean baiExist = false;

    private static final String EXTRA_REQUEST_SERIAL = "REQUEST_SERIAL";
    private static volatile int requestSerial = 0;

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.d(LOG_TAG, "close failed", e);
        }
    }

    /**
     * Both existence flags are filled here via packageExist before each intent-based request. If
     * either app is missing the request returns at once: only errorCode records the reason, and
     * haveReturned is set so the wait loop exits without waiting.
     */
    public static void startCacActivity(Context context, Intent intent) {
        try {
            intent.putExtra(EXTRA_REQUEST_SERIAL, ++requestSerial);
            fastcacExist = packageExist(context, PACKAGE_FASTCAC);
            baiExist = packageExist(context, PACKAGE_BAI_MOBILE_PCSCLITE);
            if (!fastcacExist || !baiExist) {
                haveReturned = true;
                errorCode = FastCACInterface.RESULT_NO_FASTCAC_BAI_INSTALLED;
                return;
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(LOG_TAG, "no fastcac or bai");
            return;
        }
    }

    /**
     * Matches by substring, so any installed package whose name contains packageName counts as
     * present.
     */
    public static boolean packageExist(Context context, String packageName) {
        boolean res = false;
        PackageManager manager = context.getPackageManager();
        List<ApplicationInfo> info = manager
                .getInstalledApplications(0);
        for (ApplicationInfo appInfo : info) {
            if (appInfo.packageName.contains(packageName)) {
                res = true;
                break;
            }
        }
        return res;
    }

    static byte sBoundaryDigit = 0;
    static final Object sBoundaryDigitLock = new Object();

    ////////////////////////    PKCS7 Methods   //////////////////////////

    /**
     * PKCS7 signs a public facing snippet of plaintext.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param id Index of desired CAC-related certificate
     * @param input The plaintext to be signed
     * @return A PKCS7 Signed block including plaintext contents and certificate.
     */
    public static synchronized byte[] pkcs7SignMessage(String pin, Context context, int id, byte[] input)
            throws FastCacIntentBasedCallException {
        // Create the intent for our endpoint.
        Intent intent = new Intent(context, CallerActivity.class);

        // Populate the intent with the appropriate extras.
        intent.putExtra(EXTRA_REQUEST_TYPE, REQUEST_PKCS7SIGN);
        intent.putExtra(EXTRA_SESSION, pin);
        intent.putExtra(EXTRA_CERT_INDEX, id);
        intent.putExtra(EXTRA_INPUT, input);
        // Passed along so CallerActivity can forward it as the third argument of the signing
        // intent.
        intent.putExtra(EXTRA_ENCRYPTION_CERT, getEncryptionCert(pin, context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Let the methods know we haven't returned yet and start the activity.
        haveReturned = false;
        resultData = null;
        startCacActivity(context, intent);

        Log.d(LOG_TAG, "signMessage: activity started.");

        waitForIntentBasedCall(context);
        // If no result arrived, resultData is null and makeMultipartSigned returns null.
        return makeMultipartSigned(input, resultData);
    }

    /**
     * PKCS7 signs a public facing snippet of plaintext.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param id Index of desired CAC-related certificate
     * @param input The plaintext to be signed
     * @return A PKCS7 Signed block including plaintext contents and certificate.
     */
    public static synchronized byte[] pkcs7SignSmallMessage(String pin, Context context, int id, byte[] input)
                    throws FastCACSessionInvalidException, FastCacConnectionLostException
    {
        // Blocks until the service is bound or the connect time runs out, so this must run off the
        // main thread.
        FastCACInterface.connectToService(context);
        FastCACInterface.currentRequest = FastCACInterface.REQUEST_PKCS7SIGN;
        FastCACInterface.haveReturned = false;
        FastCACInterface.isFileBasedCall = false;

        try {
            FastCACInterface.mService.encryptFileWithKey(pin, input, null, 1, true, FastCACInterface.getEncryptionCert(pin, context), FastCACInterface.callback);
        }
        catch (RemoteException ex) {
            FastCACInterface.resultCode = FastCACInterface.RESULT_OTHER_ERROR;
            FastCACInterface.resultData = null;
            FastCACInterface.haveReturned = true;
        }

        // Waits without a timeout. The callback, the RemoteException branch or a lost service ends it.
        while (!FastCACInterface.haveReturned) {
            Log.d(LOG_TAG, "pkcs7SignMessage: is still running");
            try {
                Thread.sleep(FastCACInterface.SLEEP_WAIT_INTERVAL);
            }
            catch(Exception ex) {
            }
        }

        switch (FastCACInterface.resultCode) {
            case FastCACInterface.RESULT_LOST_CONNECTION:
                throw new FastCacConnectionLostException();
            case FastCACInterface.RESULT_SESSION_INVALID:
                throw new FastCACSessionInvalidException();
        }

        return makeMultipartSigned(input, resultData);
    }

    /**
     * PKCS7 signs a public facing snippet of plaintext.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param id Index of desired CAC-related certificate
     * @param inputFile The input file to be signed
     * @return The path of the file containing the PKCS7 signed block.
     */
    public static synchronized String pkcs7SignLargeMessage(String pin, Context context, int id, SGFile inputFile)
                    throws FastCACSessionInvalidException, FastCacConnectionLostException
    {
        FileOutputStream oStream = null;
        FileInputStream iStream = null;
        File tempFile = null;
        ParcelFileDescriptor tempDescriptor = null;

        FastCACInterface.connectToService(context);
        FastCACInterface.currentRequest = FastCACInterface.REQUEST_PKCS7SIGN;
        FastCACInterface.currentInputFile = inputFile;
        FastCACInterface.haveReturned = false;
        FastCACInterface.isFileBasedCall = true;

        // The service gets a read-only descriptor on a plain temporary copy of the SGFile content.
        // The copy is deleted only after the wait loop, because the service may read it until the
        // callback arrives.
        try {
            tempFile = File.createTempFile("fastcac-call-", "tmp");

            oStream = new FileOutputStream(tempFile);
            iStream = SGFileInputStream.create(inputFile);

            FastCACInterface.copyStream(iStream, oStream);

            iStream.close();
            oStream.close();

            // Any failure while copying or calling the service, not just RemoteException, ends the
            // request at once with a null result path.
            tempDescriptor = ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY);
            FastCACInterface.mService.encryptFileWithKey(pin, null, tempDescriptor, 1, true, FastCACInterface.getEncryptionCert(pin, context), FastCACInterface.callback);
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, "pkcs7SignLargeMessage: request failed", ex);
            FastCACInterface.closeQuietly(iStream);
            FastCACInterface.closeQuietly(oStream);
            FastCACInterface.resultCode = FastCACInterface.RESULT_OTHER_ERROR;
            FastCACInterface.resultFilePath = null;
            FastCACInterface.haveReturned = true;
        }

        while (!FastCACInterface.haveReturned) {
            Log.d(LOG_TAG, "pkcs7SignMessage: is still running");
            try {
                Thread.sleep(FastCACInterface.SLEEP_WAIT_INTERVAL);
            }
            catch (Exception ex) {
            }
        }

        FastCACInterface.closeQuietly(tempDescriptor);

        // Runs on success and failure alike, so the plain copy is removed after every request.
        if ((tempFile != null) && (tempFile.exists() == true)) {
            tempFile.delete();
            tempFile = null;
        }

        // Only a lost connection and an invalid session become exceptions. Every other failure
        // code returns null.
        switch (FastCACInterface.resultCode) {
            case FastCACInterface.RESULT_LOST_CONNECTION:
                throw new FastCacConnectionLostException();
            case FastCACInterface.RESULT_SESSION_INVALID:
                throw new FastCACSessionInvalidException();
        }

        return FastCACInterface.resultFilePath;
    }

    /**
     * PKCS7 encrypts a public facing snippet of plaintext.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param id Index of desired CAC-related certificate
     * @param input The plaintext to be encrypted.
     * @return A PKCS7 Encrypted block.
     */
    public static synchronized byte[] pkcs7EncryptMessage(String pin, Context context, int id, byte[] input) throws FastCacIntentBasedCallException {
        // Create the intent for our endpoint.
        Intent intent = new Intent(context, CallerActivity.class);

        // Populate the intent with the appropriate extras.
        intent.putExtra(EXTRA_REQUEST_TYPE, REQUEST_PKCS7ENCRYPT);
        intent.putExtra(EXTRA_SESSION, pin);
        intent.putExtra(EXTRA_CERT_INDEX, id);
        intent.putExtra(EXTRA_INPUT, input);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Let the methods know we haven't returned yet and start the activity.
        haveReturned = false;
        resultData = null;
        startCacActivity(context, intent);

        Log.d(LOG_TAG, "encryptMessage: activity started.");

        waitForIntentBasedCall(context);
        return makeEncrypted(resultData);
    }

    /**
     * PKCS7 decrypts an encrypted snippet of plaintext.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param id Index of the certificate to use for decryption.
     * @param input Input block to decrypt.
     * @return The decrypted plaintext.
     */
    public static synchronized byte[] pkcs7DecryptMessage(String pin, Context context, int id, byte[] input)
            throws FastCacCancelledByUserException, FastCacIntentBasedCallException
    {
        // Create the intent for our endpoint.
        Intent intent = new Intent(context, CallerActivity.class);

        // Populate the intent with the appropriate extras.
        intent.putExtra(EXTRA_REQUEST_TYPE, REQUEST_PKCS7DECRYPT);
        intent.putExtra(EXTRA_SESSION, pin);
        intent.putExtra(EXTRA_CERT_INDEX, id);
        intent.putExtra(EXTRA_INPUT, input);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Let the methods know we haven't returned yet and start the activity.
        haveReturned = false;
        resultData = null;
        startCacActivity(context, intent);

        Log.d(LOG_TAG, "pkcs7DecryptMessage: activity started.");

        waitForIntentBasedCall(context);

        // Only user cancellation becomes an exception. Other failures return null.
        switch (resultCode) {
            case RESULT_USER_CANCELLED:
                throw new FastCacCancelledByUserException();
        }

        return resultData;
    }

    /**
     * PKCS7 decrypts an encrypted snippet of plaintext.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param id Index of the certificate to use for decryption.
     * @param input Input block to decrypt.
     * @return The decrypted plaintext.
     */
    public static synchronized byte[] pkcs7DecryptSmallMessage(String pin, Context context, int id, byte[] input)
            throws FastCACSessionInvalidException, FastCacConnectionLostException
    {
        FastCACInterface.connectToService(context);
        FastCACInterface.currentRequest = FastCACInterface.REQUEST_DECRYPT;
        FastCACInterface.haveReturned = false;
        FastCACInterface.isFileBasedCall = false;

        try {
            FastCACInterface.mService.encryptStream(pin, input, null, 2, FastCACInterface.callback);
        }
        catch (RemoteException ex) {
            FastCACInterface.resultCode = FastCACInterface.RESULT_OTHER_ERROR;
            FastCACInterface.resultData = null;
            FastCACInterface.haveReturned = true;
        }

        while (!FastCACInterface.haveReturned) {
            Log.d(LOG_TAG, "pkcs7DecryptMessage: is still running");
            try {
                Thread.sleep(FastCACInterface.SLEEP_WAIT_INTERVAL);
            }
            catch(Exception ex) {
            }
        }

        switch (FastCACInterface.resultCode) {
            case FastCACInterface.RESULT_LOST_CONNECTION:
                throw new FastCacConnectionLostException();
            case FastCACInterface.RESULT_SESSION_INVALID:
                throw new FastCACSessionInvalidException();
        }

        return FastCACInterface.resultData;
    }

    /**
     * PKCS7 decrypts an encrypted snippet of plaintext.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param id Index of the certificate to use for decryption.
     * @param inputFile The input file to be decrypted.
     * @return The path of the file containing the decrypted plaintext.
     */
    public static synchronized String pkcs7DecryptLargeMessage(String pin, Context context, int id, SGFile inputFile)
                                        throws FastCACSessionInvalidException, FastCacConnectionLostException
    {
        FileOutputStream oStream = null;
        FileInputStream iStream = null;
        File tempFile = null;
        ParcelFileDescriptor tempDescriptor = null;

        FastCACInterface.connectToService(context);
        FastCACInterface.currentRequest = FastCACInterface.REQUEST_PKCS7DECRYPT;
        FastCACInterface.haveReturned = false;
        FastCACInterface.isFileBasedCall = true;

        try {
            // Same temporary-copy scheme as pkcs7SignLargeMessage; the copy is deleted after the
            // wait loop below.
            tempFile = File.createTempFile("fastcac-call-", "tmp");

            oStream = new FileOutputStream(tempFile);
            iStream = SGFileInputStream.create(inputFile);

            FastCACInterface.copyStream(iStream, oStream);

            iStream.close();
            oStream.close();

            tempDescriptor = ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY);
            FastCACInterface.mService.encryptStream(pin, null, tempDescriptor, 2, FastCACInterface.callback);
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, "pkcs7DecryptLargeMessage: request failed", ex);
            FastCACInterface.closeQuietly(iStream);
            FastCACInterface.closeQuietly(oStream);
            FastCACInterface.resultCode = FastCACInterface.RESULT_OTHER_ERROR;
            FastCACInterface.resultFilePath = null;
            FastCACInterface.haveReturned = true;
        }

        while (!FastCACInterface.haveReturned) {
            Log.d(LOG_TAG, "pkcs7DecryptMessage: is still running");
            try {
                Thread.sleep(FastCACInterface.SLEEP_WAIT_INTERVAL);
            }
            catch (Exception ex) {
            }
        }

        FastCACInterface.closeQuietly(tempDescriptor);

        if ((tempFile != null) && (tempFile.exists() == true)) {
            tempFile.delete();
            tempFile = null;
        }

        switch (FastCACInterface.resultCode) {
            case FastCACInterface.RESULT_LOST_CONNECTION:
                throw new FastCacConnectionLostException();
            case FastCACInterface.RESULT_SESSION_INVALID:
                throw new FastCACSessionInvalidException();
        }

        return FastCACInterface.resultFilePath;
    }

    ////////////////////////    Get Cert Methods   //////////////////////////

    /**
     * Returns the certificate for this specific card.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param index Index of desired CAC-related certificate
     */
    public static synchronized byte[] getCert(String pin, Context context, int index) throws FastCacCancelledByUserException, FastCacIntentBasedCallException {
        Log.w(LOG_TAG, "attempting to get cert using cacSession:" + pin);

        // Create the intent for our endpoint.
        resultData = null;
        Intent intent = new Intent(context, CallerActivity.class);

        // Populate the intent with the appropriate extras.
        intent.putExtra(EXTRA_REQUEST_TYPE, REQUEST_GETCERT);
        intent.putExtra(EXTRA_SESSION, pin);
        intent.putExtra(EXTRA_CERT_INDEX, index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Let the methods know we haven't returned yet and start the activity.
        haveReturned = false;
        startCacActivity(context, intent);

        Log.d(LOG_TAG, "getCert: activity started.");

        waitForIntentBasedCall(context);
        Log.d(LOG_TAG, "done getcert, result len is " + (resultData == null ? -1 : resultData.length));

        switch (resultCode) {
            case RESULT_USER_CANCELLED:
                throw new FastCacCancelledByUserException();
        }

        return resultData;
    }

    /**
     * Returns the certificate for this specific card.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param index Index of desired CAC-related certificate
     */
    public static synchronized byte[] getCertThroughService(String pin, Context context, int index)
                throws FastCACSessionInvalidException, FastCacConnectionLostException {
        FastCACInterface.connectToService(context);
        FastCACInterface.currentRequest = FastCACInterface.REQUEST_GETCERT;
        FastCACInterface.haveReturned = false;
        FastCACInterface.isFileBasedCall = false;

        try {
            FastCACInterface.mService.scheduleTask(pin, index, FastCACInterface.callback);
        }
        catch (RemoteException ex) {
            FastCACInterface.resultCode = FastCACInterface.RESULT_OTHER_ERROR;
            FastCACInterface.resultData = null;
            FastCACInterface.haveReturned = true;
        }

        while (!FastCACInterface.haveReturned) {
            Log.d(LOG_TAG, "getCert: is still running");
            try {
                Thread.sleep(FastCACInterface.SLEEP_WAIT_INTERVAL);
            }
            catch(Exception ex) {
            }
        }

        Log.d(LOG_TAG, "done getcert, result len is " + (resultData == null ? -1 : resultData.length));

        switch (FastCACInterface.resultCode) {
            case FastCACInterface.RESULT_LOST_CONNECTION:
                throw new FastCacConnectionLostException();
            case FastCACInterface.RESULT_SESSION_INVALID:
                throw new FastCACSessionInvalidException();
        }

        return FastCACInterface.resultData;
    }

    /**
     * Exits session associated to a session name.
     *
     * @param context Application context
     * @param sessionName The session name which acts as a unique identifier for the session.
     */
    public static synchronized int exitSession(String sessionName, Context context) throws FastCacIntentBasedCallException {
        // Create the intent for our endpoint.
        resultData = null;
        Intent intent = new Intent(context, CallerActivity.class);

        // Populate the intent with the appropriate extras.
        intent.putExtra(EXTRA_REQUEST_TYPE, REQUEST_ENDSESSION);
        intent.putExtra(EXTRA_SESSION, sessionName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Let the methods know we haven't returned yet and start the activity.
        haveReturned = false;
        startCacActivity(context, intent);

        Log.d(LOG_TAG, "exitSession: activity started.");

        waitForIntentBasedCall(context);
        // errorCode comes from the result intent via onActivityResult. startCacActivity instead
        // sets it to RESULT_NO_FASTCAC_BAI_INSTALLED when a required package is flagged missing.
        return errorCode;
    }

    /**
     * Exits session associated to a session name.
     *
     * @param context Application context
     * @param sessionName The session name which acts as a unique identifier for the session.
     */
    public static synchronized int exitSessionThroughService(String sessionName, Context context)
            throws FastCacConnectionLostException {
        connectToService(context);
        FastCACInterface.currentRequest = FastCACInterface.REQUEST_ENDSESSION;
        FastCACInterface.haveReturned = false;
        FastCACInterface.isFileBasedCall = false;

        try {
            // Synchronous call with no callback, so haveReturned is set here directly. If the call
            // throws, RESULT_OTHER_ERROR is returned.
            FastCACInterface.resultCode = FastCACInterface.mService.getStatus(sessionName);
        }
        catch (Exception ex) {
            Log.e(FastCACInterface.LOG_TAG, "Exception calling exitSessionThroughService", ex);
            FastCACInterface.resultCode = FastCACInterface.RESULT_OTHER_ERROR;
        }

        FastCACInterface.haveReturned = true;
        return FastCACInterface.resultCode;
    }

    ////////////////////////    SMIME Signature Methods   //////////////////////////

    @SuppressWarnings("unused")
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        for (byte b : bytes) {
            formatter.format("0x%02x ", b);
        }

        return sb.toString();
    }


    /**
     * Signs a message using a fastcac private key.
     *
     * @param context Application context
     * @param id Index of desired CAC-related certificate
     * @param thingToSign The plaintext that we will sign.
     * @return The signature returned by FastCAC.
     */
    public static synchronized byte[] signMessage(Context context, int id, byte[] thingToSign) throws FastCacIntentBasedCallException {
        // Create the intent for our endpoint.
        resultData = null;
        Intent intent = new Intent(context, CallerActivity.class);

        // Populate the intent with the appropriate extras.
        intent.putExtra(EXTRA_REQUEST_TYPE, REQUEST_SIGN);
        intent.putExtra(EXTRA_CERT_INDEX, id);
        intent.putExtra(EXTRA_INPUT, thingToSign);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Let the methods know we haven't returned yet and start the activity.
        haveReturned = false;
        startCacActivity(context, intent);

        Log.d(LOG_TAG, "signMessage: activity started.");

        waitForIntentBasedCall(context);
        return resultData;
    }

    /**
     * Encrypts a message using a public key.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param key The public Key to which we want to encrypt with.
     * @param thingToEncrypt The plaintext to be encrypted.
     * @return The encrypted data returned by FastCAC.
     */
    public static synchronized byte[] encryptMessage(String pin, Context context,
            PublicKey key, byte[] thingToEncrypt)
            throws FastCacIntentBasedCallException {
        Log.d(LOG_TAG, "attempting to encrypt");

        // Create the intent for our endpoint.
        resultData = null;
        Intent intent = new Intent(context, CallerActivity.class);

        // Populate the intent with the appropriate extras.
        intent.putExtra(EXTRA_REQUEST_TYPE, REQUEST_ENCRYPT);
        intent.putExtra(EXTRA_SESSION, pin);
        intent.putExtra(EXTRA_PUBLIC_KEY, key.getEncoded());
        intent.putExtra(EXTRA_INPUT, thingToEncrypt);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Let the methods know we haven't returned yet and start the activity.
        haveReturned = false;
        startCacActivity(context, intent);

        Log.d(LOG_TAG, "encryptMessage: activity started.");

        waitForIntentBasedCall(context);
        Log.d(LOG_TAG, "done encrypt, result len is "+ (resultData == null ? -1 : resultData.length));
        return resultData;
    }

    /**
     * Decrypts a message using a card certificate.
     *
     * @param context Application context
     * @param pin FastCAC session name
     * @param id Index of the certificate to use for decryption.
     * @param messageToDecrypt The message to be decrypted.
     * @return The decrypted plaintext.
     */
    public static synchronized byte[] decryptMessage(String pin, Context context, int id,
            byte[] messageToDecrypt) throws FastCacIntentBasedCallException {
        Log.d(LOG_TAG, "attempting to decrypt");

        // Create the intent for our endpoint.
        resultData = null;
        Intent intent = new Intent(context, CallerActivity.class);

        // Populate the intent with the appropriate extras.
        intent.putExtra(EXTRA_REQUEST_TYPE, REQUEST_DECRYPT);
        intent.putExtra(EXTRA_SESSION, pin);
        intent.putExtra(EXTRA_CERT_INDEX, id);
        intent.putExtra(EXTRA_INPUT, messageToDecrypt);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Let the methods know we haven't returned yet and start the activity.
        haveReturned = false;
        startCacActivity(context, intent);

        Log.d(LOG_TAG, "decryptMessage: activity started.");

        waitForIntentBasedCall(context);
        Log.d(LOG_TAG, "done decrypt, result len is "+ (resultData == null ? -1 : resultData.length));
        return resultData;
    }

    /**
     * Produces one application/pkcs7-mime enveloped-data entity: the headers, one blank line, then
     * the base64 payload.
     */
    private static void writeEncrypted(OutputStream os, byte[] encrypted) throws IOException {
        os.write("Content-Type: application/pkcs7-mime; ".getBytes());
        os.write("smime-type=enveloped-data; ".getBytes());
        os.write("name=\"smime.p7m\"".getBytes());
        os.write("\r\n".getBytes());
        os.write("Content-Disposition: attachment; filename=\"smime.p7m\"".getBytes());
        os.write("\r\n".getBytes());
        os.write("Content-Transfer-Encoding: base64".getBytes());
        os.write("\r\n".getBytes());
        os.write("MIME-Version: 1.0".getBytes());
        os.write("\r\n".getBytes());

        // Blank line ends the MIME headers
        os.write("\r\n".getBytes());

        // Flag 0 is Base64.DEFAULT, which wraps lines with "\n" only.
        os.write(Base64.encode(encrypted, 0));
        os.write("\r\n".getBytes());
    }

    /**
     * Returns null when writing fails, including when encrypted is null.
     */
    private static byte[] makeEncrypted(byte[] encrypted) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] resultData = null;
        try {
            writeEncrypted(os, encrypted);
            os.close();
        } catch (Exception e) {
            return resultData;
        }
        resultData = os.toByteArray();
        return resultData;
    }

    /**
     * Runs on the thread that delivers the callback, not on the caller's thread. It clears the
     * shared result fields first, so a failure leaves null results rather than those of an earlier
     * request. Every path, including the early returns, ends with haveReturned = true, so a
     * delivered result always releases the caller's wait loop.
     */
    public static void callbackOnFinish(int resultCode, CryptoRequest data, ParcelFileDescriptor file) {
        FastCACInterface.resultCode = resultCode;
        FastCACInterface.resultData = null;
        FastCACInterface.resultFilePath = null;
        File outFile = null;
        File tmpFile;

        if (FastCACInterface.isFileBasedCall) {
            try {
                tmpFile = null;
                outFile = SGFile.createTempFile("fastcac-return-", "tmp");
            } catch (IOException e) {
                Log.d(LOG_TAG, "Got exception: " + e.getMessage());
                FastCACInterface.resultData = null;
                FastCACInterface.resultFilePath = null;
                FastCACInterface.haveReturned = true;
                return;
            }
        }
        else {
            outFile = null;
            tmpFile = null;
        }

        // Case 1 is RESULT_SUCCESS. Only success fills resultData or the output file. Any other
        // code leaves both null and deletes the pre-created output file.
        switch (resultCode) {
            case 1:
                Log.d(LOG_TAG, "callback: FastCAC call finished successfully");
                FileOutputStream outFileStream = null;
                FileInputStream sigStream = null;
                FileInputStream inputStream = null;
                try {
                    if (data != null) {
                        tmpFile = null;
                        // In file mode, inline bytes are written to a temporary file and reopened
                        // as a descriptor that replaces the one passed in. Both delivery forms
                        // then go through the same copy below, and the temporary file is deleted
                        // once copied.
                        if (FastCACInterface.isFileBasedCall) {
                            tmpFile = File.createTempFile("fastcac-tmp-", "tmp");

                            FileOutputStream tmpFileOutput = new FileOutputStream(tmpFile);
                            tmpFileOutput.write(data.bytes);
                            tmpFileOutput.flush();
                            tmpFileOutput.close();

                            file = android.os.ParcelFileDescriptor.open(tmpFile, ParcelFileDescriptor.MODE_READ_ONLY);
                        }
                        else {
                            FastCACInterface.resultData = data.bytes;
                        }
                    }

                    if (file != null) {
                        outFileStream = SGFileOutputStream.create(outFile);
                        inputStream = new FileInputStream(file.getFileDescriptor());
                        // For a signing request the output is built from two sources. The original
                        // file named by currentInputFile becomes the cleartext body, and the
                        // stream from the service becomes the signature part. currentInputFile
                        // must still point to this request's input until the callback completes.
                        switch (FastCACInterface.currentRequest) {
                            case REQUEST_PKCS7SIGN:
                                sigStream = SGFileInputStream.create(FastCACInterface.currentInputFile);
                                FastCACInterface.writeMultipartSigned(outFileStream, sigStream, inputStream);

                                outFileStream.close();
                                sigStream.close();
                                inputStream.close();
                                break;

                            default:
                                FastCACInterface.copyStream(inputStream, outFileStream);

                                inputStream.close();
                                outFileStream.close();
                        }
                    }

                    if ((tmpFile != null) && (tmpFile.exists() == true)) {
                        tmpFile.delete();
                        tmpFile = null;
                    }
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "Got exception: " + ex.getMessage());
                    ex.printStackTrace();
                    FastCACInterface.closeQuietly(sigStream);
                    FastCACInterface.closeQuietly(inputStream);
                    FastCACInterface.closeQuietly(outFileStream);

                    if ((outFile != null) && (outFile.exists() == true)) {
                        outFile.delete();
                        outFile = null;
                    }

                    if ((tmpFile != null) && (tmpFile.exists() == true)) {
                        tmpFile.delete();
                        tmpFile = null;
                    }

                    FastCACInterface.resultData = null;
                    FastCACInterface.resultFilePath = null;
                    FastCACInterface.haveReturned = true;
                    return;
                }
                break;

            default:
                Log.d(LOG_TAG, "callback::asBinder(): FastCAC call failed, set result to null - resultCode=" + resultCode);
                FastCACInterface.resultData = null;
                FastCACInterface.resultFilePath = null;
                if ((outFile != null) && (outFile.exists() == true)) {
                    outFile.delete();
                    outFile = null;
                }
                break;
        }

        // An empty result array is reported as null, so callers need only one check for "no data".
        if ((FastCACInterface.resultData != null) && (FastCACInterface.resultData.length == 0)) {
            FastCACInterface.resultData = null;
        }

        // The path is set only for file-based calls whose output file survived. It names an SGFile
        // temporary file that nothing in this class deletes afterwards.
        if ((FastCACInterface.isFileBasedCall == true) && (outFile != null)) {
           FastCACInterface.resultFilePath = outFile.getAbsolutePath();
        }
        else {
            FastCACInterface.resultFilePath = null;
        }

        FastCACInterface.haveReturned = true;
    }

    /**
     * Writes a complete multipart/signed entity in this order: the top-level headers, a blank
     * line, the opening boundary, the body from inputStream copied unchanged, the signature part
     * from fastcacStream in base64, and the closing boundary with its trailing "--".
     */
    private static void writeMultipartSigned(OutputStream os,
            InputStream inputStream, InputStream fastcacStream)
            throws IOException {
        String boundary = getNextBoundary();
        byte[] boundaryBinary = boundary.getBytes();

        // write the top-level headers for this multipart block
        os.write("Content-Type: multipart/signed; ".getBytes());
        os.write("boundary=\"".getBytes());
        os.write(boundaryBinary);
        os.write("\"; ".getBytes());
        os.write("protocol=\"application/pkcs7-signature\"; micalg=sha1"
                .getBytes());
        os.write("\r\n".getBytes());
        os.write("MIME-Version: 1.0".getBytes());
        os.write("\r\n".getBytes());

        // Blank line ends the top-level headers
        os.write("\r\n".getBytes());

        // write ONLY the leading mime-part bounary, first
        os.write("--".getBytes());
        os.write(boundaryBinary);
        os.write("\r\n".getBytes());

        FastCACInterface.copyStream(inputStream, os);

        // write the boundary before the signature part
        os.write("\r\n".getBytes());
        os.write("--".getBytes());
        os.write(boundaryBinary);
        os.write("\r\n".getBytes());
        os.write("Content-Disposition: attachment; filename=\"smime.p7s\"".getBytes());
        os.write("\r\n".getBytes());
        os.write("Content-Type: application/pkcs7-signature; name=\"smime.p7s\"".getBytes());
        os.write("\r\n".getBytes());
        os.write("Content-Transfer-Encoding: base64".getBytes());
        os.write("\r\n".getBytes());
        os.write("\r\n".getBytes());

        // write out signature, in Base64 (CRLF | NO_CLOSE)
        Base64OutputStream base64Stream = new Base64OutputStream(os, 20);
        FastCACInterface.copyStream(fastcacStream, base64Stream);
        base64Stream.flush();
        base64Stream.close();
        fastcacStream.close();

        // finally, write the trailing mime-part boundary.
        os.write("\r\n".getBytes());
        os.write("--".getBytes());
        os.write(boundaryBinary);
        os.write("--".getBytes());
        os.write("\r\n".getBytes());
    }

    /**
     * Despite the local names, the first argument becomes the cleartext body and the second the
     * base64 signature part. A null second argument makes ByteArrayInputStream throw, which is
     * caught and yields null.
     */
    private static byte[] makeMultipartSigned(byte[] inputStream,
            byte[] fastcacStream) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ByteArrayInputStream signature = new ByteArrayInputStream(inputStream);
            ByteArrayInputStream content = new ByteArrayInputStream(fastcacStream);
            FastCACInterface.writeMultipartSigned(os, signature, content);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return os.toByteArray();
    }

    /**
     * Same layout as writeEncrypted, but with smime-type signed-data.
     */
    private static void writeOpaqueSigned(OutputStream os, byte[] signature)
            throws IOException {
        os.write("Content-Type: application/pkcs7-mime; ".getBytes());
        os.write("smime-type=signed-data; ".getBytes());
        os.write("name=\"smime.p7m\"".getBytes());
        os.write("\r\n".getBytes());
        os.write("Content-Disposition: attachment; filename=\"smime.p7m\""
                .getBytes());
        os.write("\r\n".getBytes());
        os.write("Content-Transfer-Encoding: base64".getBytes());
        os.write("\r\n".getBytes());
        os.write("MIME-Version: 1.0".getBytes());
        os.write("\r\n".getBytes());

        // Blank line ends the MIME headers
        os.write("\r\n".getBytes());

        os.write(Base64.encode(signature, 0));
        os.write("\r\n".getBytes());
    }

    private static byte[] makeOpaqueSigned(byte[] signature) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] resultData = null;
        try {
            writeOpaqueSigned(os, signature);
            os.close();
        } catch (Exception e) {
            return resultData;
        }
        resultData = os.toByteArray();
        return resultData;
    }

    /**
     * The boundary is the fixed prefix, then System.nanoTime(), then one digit. For example,
     * nanoTime 123456789 and digit 7 append "1234567897". The digit cycles 0..9 under
     * sBoundaryDigitLock, since (9 + 1) % 10 = 0. Two calls in the same nanosecond still get
     * different boundaries unless more than ten share it.
     */
    private static String getNextBoundary() {
        // Make a perhaps-unique string to be used as a mime boundary.
        StringBuilder result = new StringBuilder();
        result.append("--_com.example.email_").append(System.nanoTime());

        synchronized (sBoundaryDigitLock) {
            result.append(sBoundaryDigit);
            sBoundaryDigit = (byte) ((sBoundaryDigit + 1) % 10);
        }

        return result.toString();
    }

    /**
     * Copies in 1 KB chunks until end of stream, then flushes. Neither stream is closed, so
     * callers close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];

        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        output.flush();
    }

    /**
     * Polls every 500 ms. The stack frame at index 1 is the calling request method and is used
     * only in log lines. The counter is tested before it grows, so the first test that exceeds
     * 5000 comes at 5500, on the 12th pass, about 5.5 s in. From then on, whenever the card app is
     * not the top activity, the request ends. If the card app was never seen on top, the launch
     * counts as failed. If it was seen earlier, one more second is allowed for the result before
     * the activity counts as stopped. While the card app stays on top, the loop has no upper
     * bound.
     */
    private static void waitForIntentBasedCall(Context context) throws FastCacIntentBasedCallException {
        boolean fastCacActivityOnTopTemp = false;
        long waitTimeForFastCactivityToAppearOnTopStack = 0;

        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        while (FastCACInterface.haveReturned == false) {
            Log.d(LOG_TAG, methodName + ": is still running");

            boolean fastCacActivityOnTop = isFastCacActivityOnTop(context);
            fastCacActivityOnTopTemp |= fastCacActivityOnTop;
            if (waitTimeForFastCactivityToAppearOnTopStack > FastCACInterface.MAX_TIME_FOR_FASTCAC_ACTIVITY_TO_APPEAR_ON_STACK &&
                    fastCacActivityOnTop == false) {
                if (fastCacActivityOnTopTemp == false) {
                    // Toasts need a looper thread, and this loop runs on the caller's thread, so
                    // the message is posted to the main looper before throwing.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Failed launching FastCAC activity",
                                    Toast.LENGTH_LONG).show();
                        }
                    });

                    throw new FastCacIntentBasedCallException();
                }
                else {
                    try {
                        Thread.sleep(MAX_INTENT_BASED_CALL_RETURN_TIME);
                    } catch (InterruptedException e) {
                        Log.d(LOG_TAG, "Thread sleep failed.", e);
                        throw new FastCacIntentBasedCallException();
                    }

                    if (FastCACInterface.haveReturned == false) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "FastCAC activity terminated unexpectedly.",
                                        Toast.LENGTH_LONG).show();
                            }
                        });

                        throw new FastCacActivityStoppedException();
                    }
                }
            }

            waitTimeForFastCactivityToAppearOnTopStack += FastCACInterface.SLEEP_WAIT_INTERVAL;
            try {
                Thread.sleep(FastCACInterface.SLEEP_WAIT_INTERVAL);
            } catch (InterruptedException e) {
                Log.d(LOG_TAG, "Thread sleep failed.", e);
                throw new FastCacIntentBasedCallException();
            }
        }
    }

    /**
     * Looks only at the single topmost task. get(0) assumes the returned list is non-empty.
     */
    private static boolean isFastCacActivityOnTop(Context context) {
        ActivityManager vActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo vRunningTaskInfo = vActivityManager.getRunningTasks(1).get(0);
        boolean fatsCacOnTop = vRunningTaskInfo.topActivity.getPackageName().equals(FastCACInterface.PACKAGE_FASTCAC);
        Log.d(LOG_TAG, "FastCac Activity on top: " + fatsCacOnTop);
        return fatsCacOnTop;
    }

    ///////////////////////// Fastcac Call ///////////////////////

    public static int currentRequest;
    public static File currentInputFile;
    /**
     * Boxed and initially null. callbackOnFinish unboxes it, so each service request must set it
     * before calling the service.
     */
    public static Boolean isFileBasedCall;
    /**
     * haveReturned is the handshake between the waiting caller and whichever thread delivers the
     * result. It starts as null, so every request must assign false before a wait loop unboxes it.
     * Writers store resultData, resultCode and resultFilePath first and set this flag last.
     * Because it is volatile, that order makes those plain fields visible to the waiting thread
     * once it reads true.
     */
    public static volatile Boolean haveReturned;
    private static byte[] resultData;
    private static int resultCode;
    private static String resultFilePath;
    /**
     * Trampoline activity started with FLAG_ACTIVITY_NEW_TASK so non-activity contexts can use it.
     * It turns the request extras into the card app's intent, starts that intent for a result, and
     * hands the result back through the static fields.
     */
    public static class CallerActivity extends Activity {
        /**
         * call() runs from both onCreate and onResume, and onResume fires again when the card app
         * returns. This flag limits each instance to one launch.
         */
        private Boolean isRunning = false;

        @Override
        protected void onPause() {
            Log.d(LOG_TAG, "FastCACCallerActivity::onPause()");
            super.onPause();
        }

        @Override
        protected void onDestroy() {
            Log.d(LOG_TAG, "FastCACCallerActivity::onDestroy()");
            super.onDestroy();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Log.d(LOG_TAG, "FastCACCallerActivity::onCreate()");
            call();
        }

        @Override
        protected void onResume() {
            super.onResume();
            Log.d(LOG_TAG, "FastCACCallerActivity::onResume()");
            call();
        }

        private void call() {
            if (!isRunning) {
                isRunning = true;
                int requestType = getIntent().getIntExtra(
                        FastCACInterface.EXTRA_REQUEST_TYPE, -1);
                int index = getIntent().getIntExtra(
                        FastCACInterface.EXTRA_CERT_INDEX, -1);
                byte[] publicKey = getIntent().getByteArrayExtra(
                        FastCACInterface.EXTRA_PUBLIC_KEY);
                byte[] input = getIntent().getByteArrayExtra(
                        FastCACInterface.EXTRA_INPUT);
                String sessionName = getIntent().getStringExtra(
                        FastCACInterface.EXTRA_SESSION);
                byte[] encryptionCert = getIntent().getByteArrayExtra(
                        FastCACInterface.EXTRA_ENCRYPTION_CERT);

                // Set all our intents.
                Intent intent = new Intent();
                intent.setPackage(FastCACInterface.PACKAGE_FASTCAC);

                // The session name is forwarded for every request type that supplies one.
                // signMessage supplies none.
                if (sessionName != null) {
                    intent.putExtra(
                            "com.optiolabs.fastcac.SESSION_NAME",
                            sessionName);
                }

                switch (requestType) {
                    case REQUEST_SIGN:
                        // Set up data for our intent to launch FastCAC.
                        intent.setAction("com.optiolabs.fastcac.SIGN");
                        intent.putExtra("com.optiolabs.fastcac.ARG0", input);
                        intent.putExtra("com.optiolabs.fastcac.ARG1", index);
                        break;
                    case REQUEST_ENCRYPT:
                        // Set up data for our intent to launch FastCAC.
                        intent.setAction("com.optiolabs.fastcac.ENCRYPT");
                        intent.putExtra("com.optiolabs.fastcac.ARG0", input);
                        intent.putExtra("com.optiolabs.fastcac.ARG1", publicKey);
                        break;
                    case REQUEST_DECRYPT:
                        // Set up data for our intent to launch FastCAC.
                        intent.setAction("com.optiolabs.fastcac.DECRYPT");
                        intent.putExtra("com.optiolabs.fastcac.ARG0", input);
                        intent.putExtra("com.optiolabs.fastcac.ARG1", index);
                        break;
                    case REQUEST_GETCERT:
                        // Set up data for our intent to launch FastCAC.
                        intent.setAction("com.optiolabs.fastcac.GETCERT");
                        intent.putExtra("com.optiolabs.fastcac.ARG0", index);
                        break;
                    case REQUEST_PKCS7SIGN:
                        // Set up data for our intent to launch FastCAC.
                        intent.setAction("com.optiolabs.fastcac.PKCS7_SIGN_CLEAR_WITH_ATTACHED_CERT");
                        intent.putExtra("com.optiolabs.fastcac.ARG0", input);
                        intent.putExtra("com.optiolabs.fastcac.ARG1", 1);
                        intent.putExtra("com.optiolabs.fastcac.ARG2", encryptionCert);
                        break;
                    case REQUEST_PKCS7ENCRYPT:
                        // Set up data for our intent to launch FastCAC.
                        intent.setAction("com.optiolabs.fastcac.PKCS7_ENCRYPT");
                        intent.putExtra("com.optiolabs.fastcac.ARG0", input);
                        // The encryption request does not carry the certificate in its extras,
                        // unlike the signing request, so it is fetched here from this activity's
                        // context.
                        intent.putExtra("com.optiolabs.fastcac.ARG1", FastCACInterface.getEncryptionCert(sessionName, CallerActivity.this));
                        break;
                    case REQUEST_PKCS7DECRYPT:
                        // Set up data for our intent to launch FastCAC.
                        intent.setAction("com.optiolabs.fastcac.PKCS7_DECRYPT");
                        intent.putExtra("com.optiolabs.fastcac.ARG0", input);
                        intent.putExtra("com.optiolabs.fastcac.ARG1", 2);
                        break;
                    case REQUEST_ENDSESSION:
                        // Set up data for our intent to launch FastCAC.
                        intent.setAction("com.optiolabs.fastcac.END_SESSION");

                        // take care of the null exception if it happens
                        if(sessionName != null){
                            // END_SESSION takes the session name as bytes in the platform default
                            // charset.
                            intent.putExtra("com.optiolabs.fastcac.ARG0", sessionName.getBytes());
                        }

                        break;
                }

                // requestType doubles as the request code, so onActivityResult knows which request
                // it answers. startActivityForResult needs a non-negative code, and every
                // REQUEST_* value is non-negative; REQUEST_ENDSESSION is Integer.MAX_VALUE.
                startActivityForResult(intent, requestType);
            }
        }

        @Override
        public void onActivityResult(int requestCode, final int resultCode,
                final Intent data) {
            // A result for a request other than the current one is dropped.
            if (getIntent().hasExtra(EXTRA_REQUEST_SERIAL)
                    && getIntent().getIntExtra(EXTRA_REQUEST_SERIAL, -1) != requestSerial) {
                CallerActivity.this.finish();
                return;
            }

            // Without a result intent, resultData keeps what it held and both codes become
            // RESULT_OTHER_ERROR. The caller then sees the null resultData it set before starting.
            if (data == null) {
                Log.e(LOG_TAG, "CallerActivity: finished with error, got empty data");
                errorCode = FastCACInterface.RESULT_OTHER_ERROR;
                FastCACInterface.resultCode = errorCode;
                CallerActivity.this.finish();
                FastCACInterface.haveReturned = true;
                return;
            }

            Log.d(LOG_TAG, "getting result from fastCAC");
            resultData = data.getByteArrayExtra("com.optiolabs.fastcac.RESULTDATA");
            // Becomes -1 when the result carries no code, which falls into the failure branch
            // below.
            errorCode = data.getIntExtra("com.optiolabs.fastcac.RESULTCODE", -1);
            FastCACInterface.resultCode = errorCode;

            switch (errorCode) {
                // Success keeps resultData for every known request code and drops it for any other
                // code.
                case 1:
                    switch (requestCode) {
                        case REQUEST_SIGN:
                        case REQUEST_ENCRYPT:
                        case REQUEST_DECRYPT:
                        case REQUEST_GETCERT:
                        case REQUEST_PKCS7SIGN:
                        case REQUEST_PKCS7ENCRYPT:
                        case REQUEST_PKCS7DECRYPT:
                        case REQUEST_ENDSESSION:
                            // Do nothing
                            break;

                        default:
                            resultData = null;
                    }

                    Log.d(LOG_TAG, "CallerActivity: FastCAC call finished successfully");
                    break;
                default:
                    resultData = null;
                    Log.d(LOG_TAG, "CallerActivity: FastCAC call failed, setting resultData "
                            + "to null - resultCode=" + errorCode);
            }

            // Same rule as the service path: an empty array becomes null.
            if ((resultData != null) && (resultData.length == 0)) {
                resultData = null;
            }

            CallerActivity.this.finish();

            Log.d(LOG_TAG, "CallerActivity: FastCAC call finished");
            // Set last, after finish() and after every result field is stored, so the waiting
            // caller reads a complete result.
            haveReturned = true;
        }
    }
}
