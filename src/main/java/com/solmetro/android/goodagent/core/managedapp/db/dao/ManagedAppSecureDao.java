/*
 * Fixes SecureDao to ManagedApp objects stored as ManagedAppRaw rows with Long ids, converted by
 * the managed-app encrypt/decrypt adapter.
 */
package com.solmetro.android.goodagent.core.managedapp.db.dao;

import com.j256.ormlite.dao.Dao;

/** Secure Dao for managed apps data. */
public class ManagedAppSecureDao extends SecureDao<ManagedApp, ManagedAppRaw, Long> {
    public ManagedAppSecureDao(Dao<ManagedAppRaw, Long> wrappedDao, ManagedAppEncryptDecryptAdapter encryptDecryptAdapter) {
        super(wrappedDao, encryptDecryptAdapter);
    }
}
