/*
 * Opens the SQLCipher database that holds the single keys table, taking both the file name and the
 * passphrase from the manager returned by SZSecurityLibFactory. The table is created on first
 * creation and again on any open where it is missing. An upgrade drops the table and rebuilds it
 * empty.
 */
package com.teldelio.safeguard.password;

import android.content.Context;
import android.database.Cursor;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.SZSecurityLibFactory;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Database helper class for SQLCipher
 */
public class MySQLiteHelper extends SQLiteOpenHelper
{

	public static final String TABLE_KEYS = "keys";
	public static final String COLUMN_ID = "_id";

	public static final String COLUMN_TYPE = "keyType";
	public static final String COLUMN_KEY = "key";

	public static final String SECRET_KEY = "secret_key";
	public static final String PUBLIC_KEY = "public_key";
	public static final String PRIVATE_KEY = "private_key";
	public static final String FILESYSTEM_KEY = "filesystem_key";
	public static final String CONTAINER_ID = "container_id";

	private static final String TAG = MySQLiteHelper.class.getCanonicalName(); 

	/**
	 * Each row holds one value: keyType is one of the tag constants above and key is the stored
	 * string, and neither may be null.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_KEYS + "( " + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_TYPE
			+ " text not null," + COLUMN_KEY + " text not null);";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public MySQLiteHelper(Context context)
	{
		// The file name comes from the manager's config database name, so the factory must return
		// a manager before this helper is built.
		super(context, SZSecurityLibFactory.getSqlCipherManager().getConfigDbName(), null, DATABASE_VERSION);
	}

	/**
	 * Opens the database with the key the manager holds for it; null while locked, which SQLCipher
	 * refuses.
	 */
	public SQLiteDatabase getWritableDatabase()
	{
		ISqlCipherManager manager = SZSecurityLibFactory.getSqlCipherManager();
		return getWritableDatabase(manager.getEncryptionKey(manager.getConfigDbName()));
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		Log.d(TAG, "onCreate called for Keys database");
		database.execSQL(DATABASE_CREATE);
	}
	
	@Override
	public void onOpen(SQLiteDatabase database)
	{
		Log.d(TAG, "onOpen called for Keys database");
		// This re-creates the table if the database file exists but has lost the keys table, which
		// onCreate alone would not cover.
		if (!isTableExists(database))
		{
			Log.d(TAG, "creating TABLE_KEYS...");
			database.execSQL(DATABASE_CREATE);
		}
	}
	
	public boolean isTableExists(SQLiteDatabase database)
	{
	    boolean isExist = false;
	    // A non-empty result means sqlite_master lists a table named keys.
	    Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + TABLE_KEYS + "'", null);
	    if(cursor!=null) 
	    {
	        if(cursor.getCount()>0)
	        {
	            isExist = true;
	        }
	    }
	    cursor.close();
	    return isExist;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Every stored key row is lost, and onCreate then builds a fresh empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_KEYS);
		onCreate(db);
	}

}
