/*
 * Builds the managed-app database stack: a DatabaseHelper, two encrypt/decrypt adapters, two
 * secure DAOs that wrap ORMLite raw DAOs obtained from the helper, and an IStorage that combines
 * both DAOs. The matching factory classes call these methods and feed each result into the next.
 * The adapters and helper must therefore exist before the DAOs, and both DAOs before the storage.
 * Each adapter or DAO creation failure is logged and returned as null instead of an exception, and
 * the factories then reject that null with NullPointerException.
 */
package com.solmetro.android.goodagent.core.managedapp.module;

import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.db.DatabaseHelper;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.db.Storage;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionEncryptDecryptAdapter;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionRaw;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionSecureDao;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppEncryptDecryptAdapter;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppRaw;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppSecureDao;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Module provides database related dependencies for managed apps
 */
public class AppsDbModule {

    public AppsDbModule() {
    }


    public DatabaseHelper provideDatabaseHelper(Context context) {
        return new DatabaseHelper(context);
    }


    /**
     * Creates adapter for managed apps encryption/decryption
     */
    public ManagedAppEncryptDecryptAdapter provideManagedAppEncryptDecryptAdapter(Context context) {

        // Stays null if the constructor throws any exception, so the caller sees only the null and
        // the logged message.
        ManagedAppEncryptDecryptAdapter encrypter = null;

        try {
            encrypter = new ManagedAppEncryptDecryptAdapter(context);
        } catch (Exception ex) {
            Log.error(ex.getMessage());
        }

        return encrypter;
    }


    /**
     * Creates adapter for managed apps action encryption/decryption
     */
    public ActionEncryptDecryptAdapter provideManagedAppActionEncryptDecryptAdapter(Context context) {

        ActionEncryptDecryptAdapter encrypter = null;

        try {
            encrypter = new ActionEncryptDecryptAdapter(context);
        } catch (Exception ex) {
            Log.error(ex.getMessage());
        }

        return encrypter;
    }


    /**
     * Creates secure data access object for managed apps persistency
     */
    public ManagedAppSecureDao provideManagedAppsDao(ManagedAppEncryptDecryptAdapter encrypter, DatabaseHelper dbHelper) {

        ManagedAppSecureDao managedAppSecureDao = null;

        try {
            // getDao throws SQLException when the DAO for ManagedAppRaw cannot be created, and
            // that path logs and returns null. A null encrypter from the adapter method is passed
            // on without a check.
            Dao<ManagedAppRaw, Long> managedAppRawDao = dbHelper.getDao(ManagedAppRaw.class);
            managedAppSecureDao = new ManagedAppSecureDao(managedAppRawDao, encrypter);
        } catch (SQLException ex) {
            Log.error(ex.getMessage());
        }

        return managedAppSecureDao;
    }


    /**
     * Creates secure data access object for managed apps action persistency
     */
    public ActionSecureDao provideManagedAppsActionSecureDao(ActionEncryptDecryptAdapter encrypter, DatabaseHelper dbHelper) {

        ActionSecureDao actionSecureDao = null;

        try {
            // Follows the same pattern as the managed app DAO, for ActionRaw rows keyed by Long
            // ids; a SQLException leaves the result null.
            Dao<ActionRaw, Long> actionRawDao = dbHelper.getDao(ActionRaw.class);
            actionSecureDao = new ActionSecureDao(actionRawDao, encrypter);
        } catch (SQLException ex) {
            Log.error(ex.getMessage());
        }

        return actionSecureDao;
    }


    /**
     * Creates storage for managed apps
     */
    public IStorage provideStorage(ManagedAppSecureDao managedAppSecureDao, ActionSecureDao actionSecureDao) {
        // Both DAOs are passed in as given, with no null check here.
        return new Storage(managedAppSecureDao, actionSecureDao);
    }
}
