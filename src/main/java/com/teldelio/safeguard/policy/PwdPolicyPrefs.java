/*
 * Stores password-policy settings and client state through the inherited Prefs get, set and delete
 * calls, each scoped by a Context. Besides key constants, it keeps a bounded password-hash history
 * as numbered entries password_<i>, lying between a first index and a last-index-plus-one counter.
 * setMaxPasswordHistorySize trims that window when the limit shrinks, and addPasswordHash drops
 * the oldest entry when the window is full. The CAC username and server base URL are also mirrored
 * into static fields, which every instance shares and which each setter and context-taking getter
 * overwrites.
 */
package com.teldelio.safeguard.policy;

import android.content.Context;

import com.teldelio.safeguard.password.Prefs;

public class PwdPolicyPrefs extends Prefs implements IPwdPolicyPrefs {

    public static final String KEY_SERVER_VERSION = "serverVersion";
    
    public static final String KEY_OTP = "otp";

    public static final String KEY_OTP_GUID = "otpguid";

    public static final String KEY_PROTOCOL_VERSION = "protocolVersion";

    public static final String KEY_RECV_ACK_UNLOCK = "sendAckUnlock";

    public static final String KEY_NUM_OF_FAILED_ATTEMPTS = "numOfFailedAttempts";

    public static final String KEY_PASSWORD_CREATION_TIME = "pwdCreationTime";

    public static final String KEY_PASSWORD_HISTORY = "passHist";

    public static final String KEY_LOCK_SCREEN_TIMEOUT_PERIOD = "lockScreenTimeoutPeriod";

    public static final String KEY_PASSWORD_STRENGTH_MIN_LOW = "pwdStrengthMinLow";

    public static final String KEY_PASSWORD_STRENGTH_MIN_SPECIALS = "pwdStrengthMinSpecials";

    public static final String KEY_PASSWORD_STRENGTH_MIN_NUMS = "pwdStrengthMinNums";

    public static final String KEY_PASSWORD_STRENGTH_MIN_CAPS = "pwdStrengthMinCaps";

    public static final String KEY_PASSWORD_STRENGTH_MIN_LENGTH = "pwdStrengthMinLen";

    public static final String KEY_AUTO_LOCK_WARNING_TEXT = "autoLockWarningText";

    public static final String KEY_PASSWORD_EXPIRY_DAYS_IN_SECOND = "pwdExpiryDaysInSecond";

    public static final String KEY_PASSWORD_DAYS_TO_SHOW_EXPIRY_WARNING = "pwdDaysToShowExpiryWarning";

    public static final String KEY_PASSWORD_RESET_ALLOWED = "pwdResetAllowed";

    /**
     * Same key string as KEY_MAX_NUM_PASSWORD_HISTORY_ALLOWED below, so both names read and write
     * one stored value.
     */
    public static final String KEY_PASSWORD_NUM_TO_CHECK_IN_HISTORY = "pwdNumToCheckInHistory";

    /* The authentication method that this client will use to authenticate its end-user. */
    public static final String KEY_AUTH_METHOD = "authenticationMethod";

    public static final String KEY_UNLOCK_TOKEN_LAST_REFRESH_DATE = "tokenRefreshDate";

    /**
     * Seconds: 30 × 24 × 60 × 60 = 2,592,000.
     */
    public static final int TOKEN_TIMEOUT = 30 * 24 * 60 * 60; // 30 Days

    public static final String SERVER_UNLOCK_TOKEN_SET = "serverUnlockTokenSet";

    public static final String KEY_ENABLED_PACKAGES = "enabledPackages";

    /**
     * Boolean flag to indicate if an application should get updates to the policy.
     */
    public static final String KEY_ENABLED_APPLICATIONS = "enabledApplications";

    /* User details */
    public static final String KEY_USERNAME = "userDetailsUsername";
    public static final String KEY_DOMAIN = "userDetailsDomain";
    public static final String KEY_EMAIL = "userDetailsEmail";

    public static final String KEY_CLIENT_LAST_CONTACT = "clientLastContact";

    public static final String KEY_OTP_STATE = "otpState";

    public static final String KEY_TRIES_BEFORE_CLIENT_LOCK = "trysClientInitLock";
    /**
     * Whether temporary files will be stored.
     */
    public static final String KEY_TEMP = "temporary";

    public static final String KEY_POLICY_GUID = "policyGuid";
    public static final String KEY_INIT_PASS_STATS = "pwdInitPassStats";
    public static final String KEY_OTP_FLAG = "otpFlag";
    public static final String KEY_KCD_ENABLED = "kcdEnabled";

    public static final String KEY_POLICY_UPDATED = "policyUpdated";

    public static final String KEY_TIMEBOMB_LENGTH = "timebombLength";

    private static final String KEY_MAX_NUM_PASSWORD_HISTORY_ALLOWED = "pwdNumToCheckInHistory";

    private static final String KEY_THE_FIRST_PASSWORD_HASH_INDEX = "theFirstPwdHashIdx";

    private static final String KEY_THE_LAST_PASSWORD_HASH_INDEX_PLUS_ONE = "theLastPwdHashIdxPlusOne";

    private static final String KEY_PASSWORD_INDEX_PREFIX = "password_";

    public static final String KEY_CAC_USERNAME = "cacUsername";

    /**
     * Default the history-size getter returns when nothing is stored; the setter and
     * addPasswordHash read a missing value as 0 instead.
     */
    public static final int FIELD_NOT_SET = -1;

    /*
     * (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPwdPolicyPrefs#getMaxPasswordHistorySize(android.content.Context)
     */
    @Override
    public int getMaxPasswordHistorySize(Context context) {
        return get(context, KEY_MAX_NUM_PASSWORD_HISTORY_ALLOWED, FIELD_NOT_SET);
    }

    @Override
    public void setMaxPasswordHistorySize(Context context, int num) {
        int curNum = get(context, KEY_MAX_NUM_PASSWORD_HISTORY_ALLOWED, 0);
        // An unchanged non-zero limit returns early; a zero limit is written even when it is
        // already zero.
        if (num == curNum && num != 0)
            return;

        set(context, KEY_MAX_NUM_PASSWORD_HISTORY_ALLOWED, num);

        // Raising the limit only stores it; existing hashes stay, and the window grows as new ones
        // are added.
        if (num < curNum) {
            int theFirstPwdHashIdx = get(context, KEY_THE_FIRST_PASSWORD_HASH_INDEX, 0);
            int theLastPwdHashIdxPlusOne = get(context, KEY_THE_LAST_PASSWORD_HASH_INDEX_PLUS_ONE, 0);
            // Example: first=3, lastPlusOne=8 (five hashes), num=2. Since 3+2 < 8, password_3 to
            // password_5 are deleted and first becomes 6, keeping password_6 and password_7. With
            // num=0 every entry is deleted and first equals lastPlusOne.
            if ((theFirstPwdHashIdx + num) < (theLastPwdHashIdxPlusOne)) {
                // Have to remove some passwords.

                for (int i = theFirstPwdHashIdx; i < (theLastPwdHashIdxPlusOne - num); ++i) {
                    delete(context, getPasswordHashIndex(i));
                }

                // Indexes never move back, so the kept entries stay under their old keys and the
                // window stays contiguous.
                theFirstPwdHashIdx = theLastPwdHashIdxPlusOne - num;
                set(context, KEY_THE_FIRST_PASSWORD_HASH_INDEX, theFirstPwdHashIdx);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPwdPolicyPrefs#addPasswordHash(android.content.Context,
     * java.lang.String)
     */
    @Override
    public void addPasswordHash(Context context, String hashStr) {
        int max_num_pwd_allow = get(context, KEY_MAX_NUM_PASSWORD_HISTORY_ALLOWED, 0);
        // With a limit of 0, or none stored, no hash is recorded.
        if (max_num_pwd_allow == 0)
            return;
        int theFirstPwdHashIdx = get(context, KEY_THE_FIRST_PASSWORD_HASH_INDEX, 0);
        int theLastPwdHashIdxPlusOne = get(context, KEY_THE_LAST_PASSWORD_HASH_INDEX_PLUS_ONE, 0);
        // Only one entry is dropped per add, which holds the count at the limit because
        // setMaxPasswordHistorySize already trims to it. Example: limit 3, first=0, lastPlusOne=3:
        // password_0 is deleted, first becomes 1, the new hash goes to password_3 and lastPlusOne
        // becomes 4.
        if ((theLastPwdHashIdxPlusOne - theFirstPwdHashIdx) == max_num_pwd_allow) {
            // Get rid of the old first key.
            String ref = getPasswordHashIndex(theFirstPwdHashIdx);
            delete(context, ref);
            theFirstPwdHashIdx++;
            set(context, KEY_THE_FIRST_PASSWORD_HASH_INDEX, theFirstPwdHashIdx);
        }
        // Add the new value.
        set(context, getPasswordHashIndex(theLastPwdHashIdxPlusOne), hashStr);
        theLastPwdHashIdxPlusOne++;
        set(context, KEY_THE_LAST_PASSWORD_HASH_INDEX_PLUS_ONE, theLastPwdHashIdxPlusOne);
    }

    /*
     * (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPwdPolicyPrefs#getPasswordHashHistory(android.content.Context)
     */
    @Override
    public String[] getPasswordHashHistory(Context context) {
        String ref;
        int theFirstPwdHashIdx = get(context, KEY_THE_FIRST_PASSWORD_HASH_INDEX, 0);
        int theLastPwdHashIdxPlusOne = get(context, KEY_THE_LAST_PASSWORD_HASH_INDEX_PLUS_ONE, 0);

        String[] arr = new String[0];
        // An empty or never-used history returns a zero-length array, not null.
        if ((theLastPwdHashIdxPlusOne - theFirstPwdHashIdx) <= 0) {
            return arr;
        }
        arr = new String[(theLastPwdHashIdxPlusOne - theFirstPwdHashIdx)];
        int idx = 0;
        // Entries come back oldest first; a key with no stored value leaves a null element.
        for (int i = theFirstPwdHashIdx; i < theLastPwdHashIdxPlusOne; ++i) {
            ref = getPasswordHashIndex(i);

            String val = get(context, ref, null);

            arr[idx] = val;
            idx++;

        }
        return arr;
    }

    private String getPasswordHashIndex(int idx) {
        // Keys are password_ followed by the decimal index; for example, index 6 gives password_6.
        return KEY_PASSWORD_INDEX_PREFIX + Integer.toString(idx);
    }

    /*
     * (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPwdPolicyPrefs#setClientLastContact(android.content.Context,
     * long)
     */
    @Override
    public String setClientLastContact(Context context, long t) {
        // The time is stored as a decimal string, and that same string is returned to the caller.
        String res = Long.toString(t);
        set(context, KEY_CLIENT_LAST_CONTACT, res);
        return res;
    }

    /*
     * (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPwdPolicyPrefs#getClientLastContact(android.content.Context)
     */
    @Override
    public long getClientLastContact(Context context) {
        String res = get(context, KEY_CLIENT_LAST_CONTACT, null);
        // 0 stands for never recorded; a stored value that is not a valid long makes Long.valueOf
        // throw NumberFormatException.
        return (res == null) ? 0 : Long.valueOf(res);
    }


    /**
     * Static, so every PwdPolicyPrefs instance shares it; it is null until setCacUsername or
     * getCacUsername(Context) runs in this process.
     */
    private static String mCacUsername = null;

    /*
     * (non-Javadoc)
     * @see
     * com.teldelio.safeguard.policy.IPwdPolicyPrefs#setCacUsername(android.content.Context,
     * java.lang.String)
     */
    @Override
    public void setCacUsername(Context context, String username) {
        mCacUsername = username;
        set(context, KEY_CAC_USERNAME, username);

    }

    /*
     * (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPwdPolicyPrefs#getCacUsername(android.content.Context)
     */
    @Override
    public String getCacUsername(Context context) {
        // Each read refreshes the cached value from storage, so the no-argument getter afterwards
        // returns what was last stored or set.
        mCacUsername = get(context, KEY_CAC_USERNAME, null);
        return mCacUsername;
    }

    /*
     * (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPwdPolicyPrefs#getCacUsername()
     */
    @Override
    public String getCacUsername() {
        // Reads only the static cache, so it needs no Context but returns null before either the
        // setter or the context-taking getter has run.
        return mCacUsername;
    }

    

    /**
     * The base server url.
     */
    public static String baseServerURL;

    /**
     * Not part of IPwdPolicyPrefs; it writes under the same literal key that getServerbaseUrl
     * reads and updates the static baseServerURL.
     */
    public void setServerbaseUrl(Context context, String url) {
        set(context, "baseServerUrl", url);
        baseServerURL = url;
    }

    /*
     * (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPwdPolicyPrefs#getServerbaseUrl(android.content.Context)
     */
    @Override
    public String getServerbaseUrl(Context context) {
        // The default is the four-letter string "null", not a null reference, so callers get
        // non-null text when no URL was saved; the read also overwrites the static field.
        baseServerURL = get(context, "baseServerUrl", "null");
        return baseServerURL;
    }

}
