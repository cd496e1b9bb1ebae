/*
 * Keeps key-value preferences as rows of the prefs table, reached through one process-wide
 * instance. Every call opens the database through PrefsSQLiteHelper.getWritableDatabase(), which
 * supplies the encryption key. Writes delete any rows for the key and then insert one new row, so
 * the non-unique key column holds one row per key as long as writes go through these methods.
 * Reads return the first matching row or the caller's default and swallow every exception to do
 * so, while delete and the insert step of set let exceptions reach the caller.
 */
package com.teldelio.safeguard.password;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.teldelio.safeguard.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class PrefsDataSource {

    private PrefsSQLiteHelper dbHelper;
    /**
     * Only the value column is fetched; index 0 in the getters refers to it.
     */
    private String[] queryColumns = {
                                            PrefsSQLiteHelper.COLUMN_VALUE
                                    };
    private static final String TAG = PrefsDataSource.class.toString();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PrefsDataSource instance = null;

    private PrefsDataSource(Context context) {

        // Keeping the application context rather than the given one means the singleton holds no
        // Activity.
        dbHelper = new PrefsSQLiteHelper(context.getApplicationContext());
    }

    public static PrefsDataSource getInstance(Context context) {
        // Only the first call's context matters; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (PrefsDataSource.class) {
                if (instance == null) {
                    instance = new PrefsDataSource(context);
                }
            }
        }
        return instance;
    }

    public void set(String key, String value) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	try{
    		// Deleting first replaces any earlier value; an IllegalStateException here is only
    		// logged and the insert is still tried.
    		int rows = db.delete(PrefsSQLiteHelper.TABLE_PREFS, PrefsSQLiteHelper.COLUMN_KEY
    				+ " = ?", new String[] { String.valueOf(key) });
    		Log.d(TAG, "Deleted TABLE_PREFS rows: " + rows);
    	}catch(IllegalStateException e){
    		Log.e(TAG, "database not open ", e);
    	}
    	// The check comes after the delete, so a null value removes the key's current entry and
    	// stores nothing, and a later get yields the default. The value column is declared not
    	// null, which the insert would otherwise break. String.valueOf turns a null key into the
    	// text "null" for the delete.
    	if(key == null || value == null){
    		Log.e(TAG, "null value or key cannot be inserted into the database");
    		return;
    	}
        ContentValues values = new ContentValues();
        values.put(PrefsSQLiteHelper.COLUMN_KEY, key);
        values.put(PrefsSQLiteHelper.COLUMN_VALUE, value);
        long insertId = db.insert(PrefsSQLiteHelper.TABLE_PREFS, null, values);
        Log.d(TAG, "Inserted preference into db with insertId: " + insertId);
    }

    public void set(String key, int value) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        try{
        	int rows = db.delete(PrefsSQLiteHelper.TABLE_PREFS, PrefsSQLiteHelper.COLUMN_KEY
        			+ " = ?", new String[] { String.valueOf(key) });
        	Log.d(TAG, "Deleted TABLE_PREFS rows: " + rows);
        }catch(IllegalStateException e){
        	Log.e(TAG, "database not open ", e);
        }
        ContentValues values = new ContentValues();
        values.put(PrefsSQLiteHelper.COLUMN_KEY, key);
        // No null check here: the int goes into the text column and is read back by get(String,
        // int) through getInt.
        values.put(PrefsSQLiteHelper.COLUMN_VALUE, value);
        long insertId = db.insert(PrefsSQLiteHelper.TABLE_PREFS, null, values);
        Log.d(TAG, "Inserted preference into db with insertId: " + insertId);
    }
    

    public void set(String key, boolean value) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        try{
        	int rows = db.delete(PrefsSQLiteHelper.TABLE_PREFS, PrefsSQLiteHelper.COLUMN_KEY
        			+ " = ?", new String[] { String.valueOf(key) });
        	Log.d(TAG, "Deleted TABLE_PREFS rows: " + rows);
        }catch(IllegalStateException e){
        	Log.e(TAG, "database not open ", e);
        }
        ContentValues values = new ContentValues();
        values.put(PrefsSQLiteHelper.COLUMN_KEY, key);
        // Booleans are stored as 1 or 0; the boolean getter treats any value above zero as true,
        // so an int 5 set under the same key reads back as true.
        values.put(PrefsSQLiteHelper.COLUMN_VALUE, value ? 1 : 0);
        long insertId = db.insert(PrefsSQLiteHelper.TABLE_PREFS, null, values);
        Log.d(TAG, "Inserted preference into db with insertId: " + insertId);
    }

    // Return the value or the default value if it is not found
    public String get(String key, String defaultValue) {
        String returnVal = defaultValue;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(PrefsSQLiteHelper.TABLE_PREFS,
                                     queryColumns, PrefsSQLiteHelper.COLUMN_KEY
                                                   + " = ?", new String[] { String.valueOf(key) }, null,
                                     null, null);
            // No row means the default; with several rows only the first is read.
            if (cursor.getCount() == 0) {
                cursor.close();
                return returnVal;
            }
            cursor.moveToFirst();
            returnVal = cursor.getString(0);
            cursor.close();
            Log.d(TAG, "Returning value: " + returnVal);

        } catch (Exception e) {
            // Any failure while opening or querying is logged at debug level and turns into the
            // default value.
            Log.d(TAG, "error: " + e.toString());
        }
        return returnVal;
    }
    


    // Return the value or the default value if it is not found
    public int get(String key, int defaultValue) {
        int returnVal = defaultValue;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(PrefsSQLiteHelper.TABLE_PREFS,
                                     queryColumns, PrefsSQLiteHelper.COLUMN_KEY
                                                   + " = ?", new String[] { String.valueOf(key) }, null,
                                     null, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                return returnVal;
            }
            cursor.moveToFirst();
            returnVal = cursor.getInt(0);
            cursor.close();
            Log.d(TAG, "Returning value: " + returnVal);
        } catch (Exception e) {
            Log.d(TAG, "error: " + e.toString());
        }
        return returnVal;
    }
    
    // Return the value or the default value if it is not found
    public boolean get(String key, boolean defaultValue) {
        boolean returnVal = defaultValue;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(PrefsSQLiteHelper.TABLE_PREFS,
                                     queryColumns, PrefsSQLiteHelper.COLUMN_KEY
                                                   + " = ?", new String[] { String.valueOf(key) }, null,
                                     null, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                return returnVal;
            }
            cursor.moveToFirst();
            returnVal = cursor.getInt(0) > 0;
            cursor.close();

            Log.d(TAG, "Returning value: " + returnVal);
        } catch (Exception e) {
            Log.d(TAG, "error: " + e.toString());
        }
        return returnVal;
    }

    /**
     * 
     * @param key
     * @return the number of rows in the table that were deleted
     */
    public int delete(String key) {
    	// Unlike set and get, no exception is caught here.
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rows = db.delete(PrefsSQLiteHelper.TABLE_PREFS, PrefsSQLiteHelper.COLUMN_KEY
                + " = ?", new String[] { String.valueOf(key) });
        Log.d(TAG, "Deleted TABLE_PREFS rows: " + rows);
        return rows;
    }

    public void close() {
        // Closes the helper's database; the singleton instance stays in place.
        dbHelper.close();
    }
}
