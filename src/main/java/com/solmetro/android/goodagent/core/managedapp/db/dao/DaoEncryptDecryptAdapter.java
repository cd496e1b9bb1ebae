/*
 * Base for adapters that turn a domain object into a stored row with encrypted string fields, and
 * back again. The constructor builds one AES helper from the key that Utils.generateCipherSecret
 * returns and an IV kept in the encryption preferences. Subclasses implement the two abstract
 * conversions using the protected string helpers.
 */
package com.solmetro.android.goodagent.core.managedapp.db.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teldelio.safeguard.proxy.OpensslAesUtility;
import com.teldelio.sentinel.android.installer.HexCodec;
import com.teldelio.sentinel.android.mobileagent.crypto.RandomBytes;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.Utils;

import java.io.IOException;

import javax.crypto.spec.SecretKeySpec;

public abstract class DaoEncryptDecryptAdapter<CONVERTED, RAW> {

    //////////////////////////////////////////////////////////////////////////
    // Static

    public static final String DEA_IV = "DEA-IV";
    public static final String UNSPECIFIED = "UNSPECIFIED";

    //////////////////////////////////////////////////////////////////////////
    // Variables

    private final OpensslAesUtility mAesUtil;

    //////////////////////////////////////////////////////////////////////////
    // Constructors

    DaoEncryptDecryptAdapter(final Context ctx) {
        Log.verbose();
        final SecretKeySpec secret = Utils.generateCipherSecret(ctx, 0);
        final SharedPreferences prefs = AdministrationPreferences.encryptionPreferences(ctx);

        //--------------------------------------------------------------------------------
        // Retrieve or create IV
        final String serializedIv = prefs.getString(DEA_IV, UNSPECIFIED);
        byte[] iv;
        try {

            // On the first run an IV is generated, stored as hex and committed synchronously, so
            // later adapters and later runs load the same IV. Losing this entry would leave rows
            // written earlier undecryptable.
            if (serializedIv.equals(UNSPECIFIED)) {

                final SharedPreferences.Editor editor = prefs.edit();
                iv = RandomBytes.newRandomBytes(null);
                editor.putString(DEA_IV, HexCodec.encode(iv));
                editor.commit();

            } else {

                // Every adapter built from the same preferences reuses this stored IV.
                iv = HexCodec.decode(serializedIv);

            }

            mAesUtil = new OpensslAesUtility(secret, iv);
        } catch (Exception e) {
            // Any failure, including a malformed hex IV, aborts construction with
            // IllegalStateException.
            throw new IllegalStateException("Could not create aes utility!", e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Abstract methods

    /**
     * Encrypt the object.
     *
     * @param item The converted object to encrypt.
     * @return The raw object that has the sensitive fields encrypted.
     */
    abstract RAW encrypt(final CONVERTED item);

    /**
     * Decrypt the object.
     *
     * @param item The raw object to decrypt.
     * @return The converted object that has the sensitive fields decrypted.
     */
    abstract CONVERTED decrypt(final RAW item);

    /**
     * TextUtils.isEmpty is true for both null and the empty string, so either is stored as it is,
     * and decrypt returns it as it is.
     */
    protected String encrypt(String string) throws IOException {
        return TextUtils.isEmpty(string) ? string : mAesUtil.encryptString(string);
    }

    protected String decrypt(String string) {
        return TextUtils.isEmpty(string) ? string : mAesUtil.decryptString(string);
    }


}
