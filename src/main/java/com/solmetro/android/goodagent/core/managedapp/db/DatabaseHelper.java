/*
 * OrmLite open helper for the managed-app SQLite database at version 1. On first creation it makes
 * the tables for ManagedAppRaw and then ActionRaw.
 */
package com.solmetro.android.goodagent.core.managedapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ActionRaw;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedAppRaw;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "database";
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A failure is only logged and not rethrown, so the database still opens. If the first
        // table fails, the second is not attempted.
        try {
            TableUtils.createTable(connectionSource, ManagedAppRaw.class);
            TableUtils.createTable(connectionSource, ActionRaw.class);
        } catch (SQLException e) {
            Log.error(e);
        }
    }

    /**
     * Upgrades do nothing, so raising DATABASE_VERSION leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {

    }
}
