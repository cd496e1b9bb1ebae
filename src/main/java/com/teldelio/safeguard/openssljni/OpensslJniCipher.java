package com.teldelio.safeguard.openssljni;

import android.content.Context;

import com.teldelio.safeguard.Log;

import java.util.Arrays;

/**
 * Provides a Java API to Android Native OpenSSL Encryption/Decryption functionality using JNI
 */
public class OpensslJniCipher {
    private static native int jniAesEncryptInit(byte[] key, byte[] iv);

    private static native byte[] jniAesEncryptUpdate(int ctx, byte[] buf);

    private static native byte[] jniAesEncryptFinal(int ctx);

    private static native int jniAesDecryptInit(byte[] key, byte[] iv);

    private static native byte[] jniAesDecryptUpdate(int ctx, byte[] buf);

    private static native byte[] jniAesDecryptFinal(int ctx);
    
    private static native int jniGetStatusCode(int status_code);

    private static native int jniSetFipsMode(int enable);
    

    private byte[] keyData;
    private byte[] iv;

    /**
     * Zero means no open context: either init returned 0 or the final call has already run.
     */
    private int ctx = 0;


    private static final int COPY_BUFF_SIZE = 32768; //32KB
    
    private static final String JNI_SO_LIB_NAME = "android_openssl_jni";
    private static final String OPENSSL_SO_LIB_NAME = "libcrypto.so.1.0.0";
    private static final String LOGCAT_TAG = "OpensslJniCipher";

    /**
     * The direction is fixed here for the life of the object. The key and iv arrays are kept by
     * reference.
     */
    public OpensslJniCipher(byte[] key, byte[] iv, boolean encrypt) {
        this.keyData = key;
        this.iv = iv;
        
        if (encrypt){
            this.ctx = jniAesEncryptInit(keyData, iv);
        } else {
            this.ctx = jniAesDecryptInit(keyData, iv);
        }
    }

    /**
     * Returns null when the context is closed or length is zero. The range buf[start,
     * start+length) is copied only when it is not the whole array. For example, start 4 and length
     * 16 on a 32-byte buffer copies 16 bytes.
     */
    public byte[] encUpdate(byte[] buf, int start, int length) {
        if (ctx != 0 && length != 0) {
            byte[] plainText = buf;

            if (start != 0 || buf.length != length) {
                plainText = Arrays.copyOfRange(buf, start, start+length);
            }
            return jniAesEncryptUpdate(ctx, plainText);
        }
        return null;
    }

    public byte[] encDoFinal() {
        if (ctx == 0) {
            return null;
        } else {
            byte[] data = jniAesEncryptFinal(this.ctx);
            // Resetting to zero makes later update or final calls return null instead of reusing
            // the finished context.
            ctx = 0;
            return data;
        }
    }

    /**
     * Returns null when the context is closed or length is zero. Otherwise it decrypts length
     * bytes of buf starting at start.
     */
    public byte[] decUpdate(byte[] buf, int start, int length) {
        if (ctx != 0 && length != 0) {
            byte[] encData = buf;

            if (start != 0 || buf.length != start) {
                encData = Arrays.copyOfRange(buf, start, start+length);
            }
            return jniAesDecryptUpdate(ctx, encData);
        }
        return null;
    }

    public byte[] decDoFinal() {
        if (ctx == 0) {
            return null;
        } else {
            byte[] data = jniAesDecryptFinal(this.ctx);
            ctx = 0;
            return data;
        }
    }

    /**
     * If either library fails to load, this returns false before FIPS mode is tried. It returns
     * true only when both libraries load and FIPS mode is enabled.
     */
    public static boolean initLib(Context rootCtx){
        Log.d(LOGCAT_TAG, "OpensslJniCipher.initLib() - about to load native libraries");
        try {
            //Load GD .so lib:
            System.loadLibrary("gdndk");
            Log.d(LOGCAT_TAG, "OpensslJniCipher.initLib() - loading native GD library succeeded");
            //Load JNI wrapper .so lib:
            System.loadLibrary(JNI_SO_LIB_NAME);
            Log.d(LOGCAT_TAG, "OpensslJniCipher.initLib() - loading native " + JNI_SO_LIB_NAME + " library succeeded");

            // Any reply other than 1 counts as failing to enter FIPS mode.
            if (OpensslJniCipher.jniSetFipsMode(1) != 1){
                return false;
            }

            return true;
        } catch (UnsatisfiedLinkError upsErr) {
            Log.e(LOGCAT_TAG, "OpensslJniCipher.initLib() - failed to load native libraries with exception:\n"+upsErr.getMessage());
            return false;
        }
    }



    public static boolean initLib_with_usage_of_libcrypto_from_assets(Context rootCtx){
        return true;
    }

    public static int getStatusCode(Context rootCtx){

        // The native status query is always made with argument 0.
        return OpensslJniCipher.jniGetStatusCode(0);
    }

}
