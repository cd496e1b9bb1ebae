package com.solmetro.android.gdagent;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.solmetro.android.gdagent";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Prod";
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "1.4.0.0";
    public static final String GIT_HASH = "";
    public static final boolean IS_LOGCAT_ENABLED = false;
}
