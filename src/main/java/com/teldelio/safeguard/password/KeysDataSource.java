/*
 * Persists key material and a container identifier as typed rows in one table of the encrypted
 * database that MySQLiteHelper opens, and reads each value back by its type tag. One instance is
 * shared per process; it is built from the first Context passed in, and later Context arguments
 * are ignored. Each setter inserts a new row, but setKeys first empties the whole table. Each
 * getter returns the key column of the first matching row, or null when no row matches.
 */
package com.teldelio.safeguard.password;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.teldelio.safeguard.Log;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Keys data source class for encrypted SQLiteCipher database
 */
public class KeysDataSource
{
	/**
	 * Class.toString() adds a "class " prefix, giving "class
	 * com.teldelio.safeguard.password.KeysDataSource".
	 */
	private static final String TAG = KeysDataSource.class.toString();
	/**
	 * Every read and write goes through this helper, which opens the database with the key the
	 * manager currently holds.
	 */
	private MySQLiteHelper dbHelper;
	/**
	 * Column order matters: the getters read index 2, the key column.
	 */
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_TYPE, MySQLiteHelper.COLUMN_KEY };
	
	// Singleton related only
	private static volatile KeysDataSource instance = null;
	/**
	 * Double-checked locking: the volatile field makes a fully built instance visible to other
	 * threads, and the second null check inside the lock keeps two threads that both saw null from
	 * each building one.
	 */
	public static KeysDataSource getInstance(Context c) {
		if (instance == null) {
            synchronized(KeysDataSource.class) {
                if (instance == null) {
                	instance = new KeysDataSource(c);
                }
            }
        }
		return instance;
	}

	// singleton - so private
	private KeysDataSource(Context context)
	{
		// The helper constructor asks SZSecurityLibFactory for the config database name, so the
		// manager must already exist when the singleton is first requested.
		dbHelper = new MySQLiteHelper(context);
	}

    /**
     * Store symmetric secret key
     * 
     * @param secretKey
     */
	public void setSecretKey(String secretKey)
	{
		// Adds a row and never updates or removes an older secret key row, so repeated calls leave
		// several rows of this type.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_TYPE, MySQLiteHelper.SECRET_KEY);
		values.put(MySQLiteHelper.COLUMN_KEY, secretKey);
		// The returned id is the new row id, or -1 if the insert failed, for example because the
		// not-null key column received null.
		long insertId = database.insert(MySQLiteHelper.TABLE_KEYS,
				null, values);
		Log.d(TAG,"Inserted secret key into db with insertId: " + insertId);
	}
	
	/**
	 * Store filesystem symmetric key
	 * 
	 * @param filesystemKey
	 */
    public void setFilesystemKey(String filesystemKey)
    {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_TYPE, MySQLiteHelper.FILESYSTEM_KEY);
        values.put(MySQLiteHelper.COLUMN_KEY, filesystemKey);
        long insertId = database.insert(MySQLiteHelper.TABLE_KEYS, null, values);
        Log.d(TAG,"Inserted filesystem key into db with insertId: " + insertId);
    }

    /**
     * Follows the same pattern as the other setters, using the container type tag.
     */
    public void setContainerId(String containerId)
    {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_TYPE, MySQLiteHelper.CONTAINER_ID);
        values.put(MySQLiteHelper.COLUMN_KEY, containerId);
        long insertId = database.insert(MySQLiteHelper.TABLE_KEYS, null, values);
        Log.d(TAG,"Inserted containerId into db with insertId: " + insertId);
    }

    /**
     * Returns the filesystem key
     * 
     * @return the stored key, or null if none
     */
	public String getFilesystemKey()
	{
		String key = null;
		// The database is opened writable even though this method only reads.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		if (database != null) {
            Cursor cursor = database.query(MySQLiteHelper.TABLE_KEYS,
                    allColumns, MySQLiteHelper.COLUMN_TYPE + " = '"
                            + MySQLiteHelper.FILESYSTEM_KEY + "'", null, null,
                    null, null);
            // When no row is found, the cursor is closed and null is returned; when several are
            // found, only the first row the query yields is used.
            if (cursor.getCount() == 0)
                cursor.close();
            else
            {
                cursor.moveToFirst();
                // Index 2 is COLUMN_KEY, the third entry in allColumns.
                key = cursor.getString(2);
                cursor.close();
                Log.d(TAG,"Returning filesystem key");
            }
		}
        return key;
	}

    /**
     * Returns the symmetric secret key
     * 
     * @return the stored key, or null if none
     */
	public String getSecretKey()
	{
		String key = null;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		if (database != null) {
            Cursor cursor = database.query(MySQLiteHelper.TABLE_KEYS,
                    allColumns, MySQLiteHelper.COLUMN_TYPE + " = '"
                            + MySQLiteHelper.SECRET_KEY + "'", null, null,
                    null, null);
            if (cursor.getCount() == 0)
                cursor.close();
            else
            {
                cursor.moveToFirst();
                key = cursor.getString(2);
                cursor.close();
                Log.d(TAG,"Returning secret key");
            }
		}
        return key;
	}

	/**
	 * The delete clause "1" matches every row, so this removes the secret key, filesystem key and
	 * container id rows too; calling it after those setters discards what they stored.
	 */
	public void setKeys(String publicKey64, String privateKey64)
	{
		// remove all existing keys from db
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		int numRowsDeleted = database.delete(MySQLiteHelper.TABLE_KEYS, "1",
				(String[]) null);
		Log.d(TAG,"Deleted TABLE_KEYS rows: " + numRowsDeleted);
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_TYPE, MySQLiteHelper.PUBLIC_KEY);
		values.put(MySQLiteHelper.COLUMN_KEY, publicKey64);
		long insertId = database.insert(MySQLiteHelper.TABLE_KEYS,
				null, values);
		Log.d(TAG,"Inserted public key into db with insertId: " + insertId);
		
		// Clearing the ContentValues lets the same object carry the private key row without mixing
		// in the public key values.
		values.clear();
		values.put(MySQLiteHelper.COLUMN_TYPE, MySQLiteHelper.PRIVATE_KEY);
		values.put(MySQLiteHelper.COLUMN_KEY, privateKey64);
		insertId = database.insert(MySQLiteHelper.TABLE_KEYS,
				null, values);
		Log.d(TAG,"Inserted private key into db with insertId: " + insertId);
	}

	/**
	 * Uses the same lookup as getSecretKey, but with the public-key tag.
	 */
	public String getPublicKey() {
		String key = null;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		if (database != null) {
            Cursor cursor = database.query(MySQLiteHelper.TABLE_KEYS,
                    allColumns, MySQLiteHelper.COLUMN_TYPE + " = '"
                            + MySQLiteHelper.PUBLIC_KEY + "'", null, null,
                    null, null);
            if (cursor.getCount() == 0)
                cursor.close();
            else
            {
                cursor.moveToFirst();
                key = cursor.getString(2);
                cursor.close();
                Log.d(TAG,"Returning public key: " + key);
            }
		}
		return key;
	}

	/**
	 * Uses the same lookup, with the private-key tag.
	 */
	public String getPrivateKey() {
		String key = null;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		if (database != null) {
            Cursor cursor = database.query(MySQLiteHelper.TABLE_KEYS,
                    allColumns, MySQLiteHelper.COLUMN_TYPE + " = '"
                            + MySQLiteHelper.PRIVATE_KEY + "'", null, null,
                    null, null);
            if (cursor.getCount() == 0)
                cursor.close();
            else
            {
                cursor.moveToFirst();
                key = cursor.getString(2);
                cursor.close();
                Log.d(TAG,"Returning private key");
            }
		}
		return key;
	}
	
	/**
	 * Uses the same lookup, with the container tag; the value is stored in the key column like the
	 * keys themselves.
	 */
	public String getContainerId() {
        String key = null;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database != null) {
            Cursor cursor = database.query(MySQLiteHelper.TABLE_KEYS,
                    allColumns, MySQLiteHelper.COLUMN_TYPE + " = '"
                            + MySQLiteHelper.CONTAINER_ID + "'", null, null,
                    null, null);
            if (cursor.getCount() == 0)
                cursor.close();
            else
            {
                cursor.moveToFirst();
                key = cursor.getString(2);
                cursor.close();
                Log.d(TAG,"Returning containerId: " + key);
            }
        }
        return key;
	}
	
    /**
     * Closes the helper's open database. The singleton instance stays in place, and the next
     * getter or setter reopens the database through getWritableDatabase.
     */
    public void close()
    {
        dbHelper.close();
    }
}
