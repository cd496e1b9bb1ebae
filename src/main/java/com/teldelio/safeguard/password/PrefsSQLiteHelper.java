/*
 * Defines and opens the SQLCipher database that holds the prefs table, whose file name and
 * encryption key come from the manager returned by SZSecurityLibFactory.getSqlCipherManager(). The
 * table has an autoincrement id plus text key and value columns, both not null; the key is not
 * unique. Opening checks that the table exists and creates it if not, and a version upgrade drops
 * it.
 */
package com.teldelio.safeguard.password;

import android.content.Context;
import android.database.Cursor;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.SZSecurityLibFactory;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class PrefsSQLiteHelper extends SQLiteOpenHelper {

    // Prefs Table Information
    public static final String TABLE_PREFS  = "prefs";
    public static final String COLUMN_ID    = "_id";
    public static final String COLUMN_KEY   = "key";
    public static final String COLUMN_VALUE = "value";
    private static final String DATABASE_CREATE = "create table " + TABLE_PREFS + "( " +
                                                  COLUMN_ID+" integer primary key autoincrement, " +
                                                  COLUMN_KEY+" text not null," +
                                                  COLUMN_VALUE + " text not null" +
                                                  ");";
    
    private final static String TAG = PrefsSQLiteHelper.class.getCanonicalName();
    
    private static final int DATABASE_VERSION = 1;
    
    public PrefsSQLiteHelper(Context context) {
        super(context, SZSecurityLibFactory.getSqlCipherManager().getConfigDbName(), null, DATABASE_VERSION);
    }

    /**
     * Opens the database with the key the manager holds for it; null while locked, which SQLCipher
     * refuses.
     */
    public SQLiteDatabase getWritableDatabase() {
        ISqlCipherManager manager = SZSecurityLibFactory.getSqlCipherManager();
        // Each call asks the manager for the key afresh, so the database opens with whatever key
        // the manager holds at that moment.
        return getWritableDatabase(manager.getEncryptionKey(manager.getConfigDbName()));
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
	    Log.d(TAG, "onCreate called for Prefs database");
        database.execSQL(PrefsSQLiteHelper.DATABASE_CREATE);
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
    	Log.d(TAG, "onOpen called for Prefs database");
    	// Recreates the table when the database exists but the table does not, since onCreate runs
    	// only for a new database.
    	if(!isTableExists(database)){
    		Log.d(TAG, "creating " + TABLE_PREFS + "...");
    		database.execSQL(PrefsSQLiteHelper.DATABASE_CREATE);
    	}
    }
    
    public boolean isTableExists(SQLiteDatabase db) {
        // The table name is written out here rather than built from TABLE_PREFS, so renaming the
        // table means changing this literal too.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'prefs'", null);
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(PrefsSQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion +
                                                 " to " + newVersion + ", which will destroy " +
                                                 "all old data");
        // Drop the table with all its data and create it anew
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREFS );
        // With DATABASE_VERSION at 1, raising it runs this path and discards every stored
        // preference.
        onCreate(db);
    }

}
