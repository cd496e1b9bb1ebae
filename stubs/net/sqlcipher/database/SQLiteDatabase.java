/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase of SQLCipher for Android 3.x
 * (net.zetetic:android-database-sqlcipher). SQLCipher's native library (libsqlcipher.so) ships only for Android
 * ABIs, so it cannot load on the JVM or under Robolectric. This class keeps SQLCipher's method names and
 * signatures and hands the database work to Android's own android.database.sqlite.SQLiteDatabase.
 *
 * What cannot be had here is the page encryption: the database file is stored in plain SQLite format. The key is
 * still enforced: when a database file is created, a record of its key (salt + PBKDF2-HMAC-SHA1, as SQLCipher
 * derives its page key) is kept beside it in "<file>-sqlcipher-key", and opening an existing file with another key
 * throws SQLiteException ("file is not a database"), as SQLCipher does. A null or empty key means an unkeyed
 * database, as in SQLCipher.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SQLiteDatabase {

    /** Used to allow returning sub-classes of Cursor when calling query. */
    public interface CursorFactory {
    }

    private static final String KEY_RECORD_SUFFIX = "-sqlcipher-key";
    private static final int SALT_LENGTH = 16;
    /** SQLCipher 3.x default kdf_iter. */
    private static final int KDF_ITER = 64000;
    private static final int KEY_BITS = 256;

    private final android.database.sqlite.SQLiteDatabase mDatabase;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    /**
     * SQLCipher loads its native libraries here. Android's SQLite needs no loading, so there is nothing to do.
     */
    public static synchronized void loadLibs(Context context) {
    }

    /**
     * Opens the database at path with the given key, creating it (keyed with password) when it does not exist.
     *
     * @throws SQLiteException if the file exists and password is not its key
     */
    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        File dbFile = new File(path);
        File keyRecord = new File(path + KEY_RECORD_SUFFIX);
        boolean fresh = !dbFile.exists() || dbFile.length() == 0;

        if (!fresh && !keyMatches(keyRecord, password)) {
            throw new SQLiteException("file is not a database");
        }
        SQLiteDatabase db = new SQLiteDatabase(
                android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
        if (fresh) {
            try {
                storeKey(keyRecord, password);
            } catch (IOException | GeneralSecurityException e) {
                db.close();
                throw new SQLiteException("could not store the key record: " + e);
            }
        }
        return db;
    }

    private static boolean keyMatches(File keyRecord, String password) {
        if (!keyRecord.exists()) {
            return password == null || password.isEmpty();
        }
        if (password == null || password.isEmpty()) {
            return false;
        }
        try {
            byte[] record = new byte[(int) keyRecord.length()];
            try (FileInputStream in = new FileInputStream(keyRecord)) {
                int off = 0;
                int n;
                while (off < record.length && (n = in.read(record, off, record.length - off)) != -1) {
                    off += n;
                }
            }
            if (record.length <= SALT_LENGTH) {
                return false;
            }
            byte[] salt = Arrays.copyOfRange(record, 0, SALT_LENGTH);
            byte[] stored = Arrays.copyOfRange(record, SALT_LENGTH, record.length);
            return MessageDigest.isEqual(stored, deriveKey(password, salt));
        } catch (IOException | GeneralSecurityException e) {
            return false;
        }
    }

    private static void storeKey(File keyRecord, String password) throws IOException, GeneralSecurityException {
        if (password == null || password.isEmpty()) {
            // An unkeyed database: drop a record left by a deleted database of the same name.
            keyRecord.delete();
            return;
        }
        byte[] salt = new byte[SALT_LENGTH];
        new SecureRandom().nextBytes(salt);
        try (FileOutputStream out = new FileOutputStream(keyRecord)) {
            out.write(salt);
            out.write(deriveKey(password, salt));
        }
    }

    private static byte[] deriveKey(String password, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, KDF_ITER, KEY_BITS);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    public int getVersion() {
        return mDatabase.getVersion();
    }

    public void setVersion(int version) {
        mDatabase.setVersion(version);
    }

    public boolean isOpen() {
        return mDatabase.isOpen();
    }

    public void close() {
        mDatabase.close();
    }

    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }

    public void execSQL(String sql) {
        mDatabase.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDatabase.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }
}
