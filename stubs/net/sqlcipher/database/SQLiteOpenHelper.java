/*
 * Stand-in for net.sqlcipher.database.SQLiteOpenHelper of SQLCipher for Android 3.x. It opens databases through
 * the SQLiteDatabase stand-in in this package, which hands the work to Android's own SQLite; the page encryption
 * is what cannot be had here (see SQLiteDatabase).
 */
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

/**
 * A helper class to manage database creation and version management, opening the database with a key.
 */
public abstract class SQLiteOpenHelper {

    private final Context mContext;
    private final String mName;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mNewVersion;

    private SQLiteDatabase mDatabase = null;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);

        mContext = context;
        mName = name;
        mFactory = factory;
        mNewVersion = version;
    }

    /**
     * Create and/or open a database that will be used for reading and writing, keyed with password. The database
     * stays open and is returned again until close() is called.
     *
     * @throws SQLiteException if the database cannot be opened with this key
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }

        String path = mContext.getDatabasePath(mName).getPath();
        File dbPathFile = new File(path);
        if (!dbPathFile.exists()) {
            dbPathFile.getParentFile().mkdirs();
        }

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, password, mFactory);
        boolean success = false;
        try {
            int version = db.getVersion();
            if (version != mNewVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, mNewVersion);
                    }
                    db.setVersion(mNewVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            onOpen(db);
            success = true;
            return db;
        } finally {
            if (success) {
                mDatabase = db;
            } else {
                db.close();
            }
        }
    }

    /**
     * Close any open database object.
     */
    public synchronized void close() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
        mDatabase = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
