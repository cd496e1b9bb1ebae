package com.teldelio.safeguard.policy;

import android.content.Context;

import com.teldelio.safeguard.password.PrefsDataSource;

/**
 * PwdPolicyPrefs over the context held since construction, as PrefsProxy is to Prefs: the Context
 * passed on each call is ignored.
 */
public class PwdPolicyPrefsProxy extends PwdPolicyPrefs {

    private Context mContext;

    public PwdPolicyPrefsProxy(Context context) {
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
    public boolean delete(Context context, String key) {
        return PrefsDataSource.getInstance(mContext).delete(key) != 0;
    }
}
