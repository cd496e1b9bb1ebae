/*
 * Implements IPrefs over the shared PrefsDataSource like Prefs, but with the Context fixed at
 * construction: every method ignores its own context argument and reaches the singleton through
 * mContext. Its key constants carry the same names and values as the matching ones in Prefs.
 */
package com.teldelio.safeguard.password;

import android.content.Context;

public class PrefsProxy implements IPrefs {

    public static final String KEY_TIMESTAMP = "timestampjjj";
    public static final String KEY_SERVER_URL = "serverUrl";
    public static final String KEY_BASE_SERVER_URL = "baseServerUrl";
    public static final String KEY_MANAGEMENT_TVS_HOST = "managementTvsHost";
    public static final String KEY_MANAGEMENT_TVS_PORT = "managementTvsPort";
    public static final String KEY_DATA_TVS_HOST = "dataTvsHost";
    public static final String KEY_DATA_TVS_PORT = "dataTvsPort";
    public static final String KEY_LOCK_AFTER_NEXT_COMMAND = "lockAfterNextCommand";
    public static final String KEY_WIPE_AFTER_NEXT_COMMAND = "wipeAfterNextCommand";
    
    /**
     * Matters only if this object's call is the first to create the PrefsDataSource instance;
     * after that the singleton keeps whatever context it was built with.
     */
    private Context mContext;

    public PrefsProxy(Context context){
    	super();
    	mContext = context;
    }
    
	@Override
	public void set(Context context, String key, String value) {
		PrefsDataSource.getInstance(mContext).set(key, value);
	}


	@Override
	public String get(Context context, String key, String defaultValue) {
		return PrefsDataSource.getInstance(mContext).get(key, defaultValue);
	}


	@Override
	public void set(Context context, String key, int value) {
		PrefsDataSource.getInstance(mContext).set(key, value);
	}


	@Override
	public void set(Context context, String key, boolean value) {
		PrefsDataSource.getInstance(mContext).set(key, value);
	}


	@Override
	public int get(Context context, String key, int defaultValue) {
		return PrefsDataSource.getInstance(mContext).get(key, defaultValue);
	}


	@Override
	public boolean get(Context context, String key, boolean defaultValue) {
		return PrefsDataSource.getInstance(mContext).get(key, defaultValue);
	}

	@Override
	public boolean delete(Context context, String key){
		// True only when at least one row for the key was deleted.
		return PrefsDataSource.getInstance(mContext).delete(key) != 0;
	}

}
