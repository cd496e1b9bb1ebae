/*
 * Gives static access to many separately named SharedPreferences stores, each opened by name
 * through EncryptedSharedPreferences.open, and empties them all in clearAll. Public static String
 * fields hold most of the store names along with some entry keys, while seven accessors pass
 * literal names instead. clearAll calls every accessor except getPreferences and gives each store
 * its own try block, so a failure on one store is logged and the rest are still cleared. The
 * fields are public and not final, so assigning a new value changes which store the matching
 * accessor and clearAll reach from then on.
 */
package com.teldelio.sentinel.android.mobileagent.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetro.android.goodagent.core.log.Log;

/**
 * Static accessors for the named SharedPreferences stores opened through EncryptedSharedPreferences.open, plus
 * the string constants that name them.
 */
public class AdministrationPreferences {
    /**
     * Each String ending in Class, and sentinelPackageName, is the name passed to
     * EncryptedSharedPreferences.open. An accessor and clearAll must use the same constant to reach the same
     * store.
     */
    public static String btAndCameraAdminClass = "com.braroria.dm.BtAndCameraAdministration";
    /**
     * Store name for encryptionPreferences. As with every name here, data written earlier is
     * reachable only while this exact string stays unchanged.
     */
    public static String encryptionAdminClass = "com.braroria.dm.EncryptionAdministration";
    /**
     * This is an entry key, not a store name. No accessor here passes it to EncryptedSharedPreferences.open.
     */
    public static String encryptSdKey = "encrypt_sd";
    /**
     * This name and the next differ only by the internal segment, so they open two separate
     * stores, and clearAll empties both.
     */
    public static String locationAdminClass = "com.braroria.dm.LocationAdministration";
    public static String internalLocationAdminClass = "com.braroria.dm.internal.LocationAdministration";
    /**
     * Used by deviceConnectivityPreferences. Despite the Service suffix, it is a store name like
     * the Class fields.
     */
    public static String deviceConnectivityServiceClass = "com.braroria.dm.dcs.DeviceConnectivityService";
    /**
     * Store name for pwdAndWipePreferences. The pwd entry keys below are separate strings and are
     * not store names.
     */
    public static String pwdAndWipeAdminClass = "com.braroria.dm.PwdAndWipeAdministration";
    /**
     * These pwd keys are entry keys, not store names. None of them is passed to EncryptedSharedPreferences.open
     * here.
     */
    public static String pwdQualityKey = "pwd_quality";
    public static String pwdLengthKey = "pwd_length";
    public static String pwdMaxFailedKey = "pwd_max_failed";
    public static String pwdExpirationKey = "pwd_expiration";
    public static String pwdHistoryDepthKey = "pwd_history_depth";
    public static String pwdMinLettersKey = "pwd_min_letters";
    public static String pwdMinLowercaseKey = "pwd_min_lowercase";
    public static String pwdMinUppercaseKey = "pwd_min_uppercase";
    public static String pwdMinNonLettersKey = "pwd_min_non_letters";
    public static String pwdMinDigitsKey = "pwd_min_digits";
    public static String pwdMinSymbolsKey = "pwd_min_symbols";
    public static String pwdMinMutationsKey = "pwd_min_mutations";
    public static String pwdMaxSequentialCharactersKey = "pwd_max_sequential_characters";
    public static String pwdMaxIdleTimeKey = "pwd_max_idle_time";
    /**
     * Like the pwd keys, this is an entry key. No accessor here opens a store with this name, and
     * clearAll removes its entries only if they live in one of the stores it clears.
     */
    public static String platformLicenseKey = "platform_license_key";
    /**
     * Each emergency lock setting has its own store, seven in all from here down to the volume
     * name, and each has its own accessor and its own clear in clearAll.
     */
    public static String emergencyLockClass = "com.braroria.dm.internal.EmergencyLock";
    public static String emergencyLockTextClass = "com.braroria.dm.internal.EmergencyLockText";
    public static String emergencyLockAlarmClass = "com.braroria.dm.internal.EmergencyLockAlarm";
    public static String emergencyLockOwnerInfoEnabledClass = "com.braroria.dm.internal.EmergencyLockOwnerInfoEnabled";
    public static String emergencyLockOwnerInfoClass = "com.braroria.dm.internal.EmergencyLockOwnerInfo";
    public static String emergencyLockAudioInfoModeClass = "com.braroria.dm.internal.EmergencyLockAudioInfoMode";
    public static String emergencyLockAudioInfoVolumeClass = "com.braroria.dm.internal.EmergencyLockAudioInfoVolume";
    /**
     * The accessors for the apk, apps install and apps remove names qualify them with the class
     * name, which refers to the same static fields.
     */
    public static String apkAdminClass = "com.braroria.dm.ApkAdministration";
    public static String appsInstallClass = "com.braroria.dm.internal.AppsInstall";
    public static String appsRemoveClass = "com.braroria.dm.internal.AppsRemove";
    /**
     * Store name opened by sentinelPreferences and cleared by clearAll.
     */
    public static String sentinelPackageName = "ccom.braroria.dm.sentinelis";

    /**
     * Opens each of the 24 named stores in turn and commits a cleared editor, which removes every
     * entry in that store. commit writes synchronously and returns a boolean that is not checked
     * here, so only thrown exceptions reach the log. Stores opened only through getPreferences
     * under other names are left alone.
     */
    public static void clearAll(Context context) {
        // Each store gets its own try block, so an exception from opening or clearing one is
        // logged with Log.warning and the next store is still cleared.
        try {
            AdministrationPreferences.btAndCameraPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.encryptionPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.locationPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.internalLocationPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.deviceConnectivityPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.pwdAndWipePreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            // The seven emergency lock stores are cleared one after another, in the order their
            // fields are declared.
            AdministrationPreferences.emergencyLockPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.emergencyLockTextPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.emergencyLockAlarmPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.emergencyLockOwnerInfoEnabledPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.emergencyLockOwnerInfoPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.emergencyLockAudioInfoModePreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.emergencyLockAudioInfoVolumePreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.apkPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.appsInstallPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.appsRemovePreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            // The sentinel store is cleared along with the administration stores, so anything kept
            // under sentinelPackageName is removed too.
            AdministrationPreferences.sentinelPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            // From here on, the stores are named by literals inside their accessors, so clearAll
            // reaches them only through those methods.
            AdministrationPreferences.knoxSettingsPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.blackWhitePreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.androidRestrictionsPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.wifiSettingsPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.vpnSettingsPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            AdministrationPreferences.syncPreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
        try {
            // The exchange store is the last one cleared, and a new accessor is not cleared unless
            // a matching block is added here.
            AdministrationPreferences.exchangePreferences(context).edit().clear().commit();
        } catch (Exception e) {
            Log.warning(e);
        }
    }

    /**
     * Each call opens the store again through EncryptedSharedPreferences.open; nothing is cached in this class.
     */
    public static SharedPreferences btAndCameraPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, btAndCameraAdminClass);
    }

    /**
     * Like the one above, each accessor from here down only forwards the context and its store
     * name to EncryptedSharedPreferences.open and adds no checks of its own.
     */
    public static SharedPreferences encryptionPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, encryptionAdminClass);
    }

    public static SharedPreferences locationPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, locationAdminClass);
    }

    public static SharedPreferences internalLocationPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, internalLocationAdminClass);
    }

    public static SharedPreferences deviceConnectivityPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, deviceConnectivityServiceClass);
    }

    public static SharedPreferences pwdAndWipePreferences(Context context) {
        return EncryptedSharedPreferences.open(context, pwdAndWipeAdminClass);
    }

    public static SharedPreferences emergencyLockPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, emergencyLockClass);
    }

    public static SharedPreferences emergencyLockTextPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, emergencyLockTextClass);
    }

    public static SharedPreferences emergencyLockAlarmPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, emergencyLockAlarmClass);
    }

    public static SharedPreferences emergencyLockOwnerInfoEnabledPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, emergencyLockOwnerInfoEnabledClass);
    }

    public static SharedPreferences emergencyLockOwnerInfoPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, emergencyLockOwnerInfoClass);
    }

    public static SharedPreferences emergencyLockAudioInfoModePreferences(Context context) {
        return EncryptedSharedPreferences.open(context, emergencyLockAudioInfoModeClass);
    }

    public static SharedPreferences emergencyLockAudioInfoVolumePreferences(Context context) {
        return EncryptedSharedPreferences.open(context, emergencyLockAudioInfoVolumeClass);
    }

    public static SharedPreferences apkPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, AdministrationPreferences.apkAdminClass);
    }

    public static SharedPreferences appsInstallPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, AdministrationPreferences.appsInstallClass);
    }

    public static SharedPreferences appsRemovePreferences(Context context) {
        return EncryptedSharedPreferences.open(context, AdministrationPreferences.appsRemoveClass);
    }

    public static SharedPreferences sentinelPreferences(Context context) {
        // Opens the store named by sentinelPackageName, and reassigning that field moves both this
        // accessor and clearAll to another store.
        return EncryptedSharedPreferences.open(context, sentinelPackageName);
    }

    public static SharedPreferences knoxSettingsPreferences(Context context) {
        // The name is a literal with no matching field, so other code can reach this store only
        // through this method or through getPreferences given the same string.
        return EncryptedSharedPreferences.open(context, "com.braroria.dm.KnoxSettings");
    }

    public static SharedPreferences blackWhitePreferences(Context context) {
        return EncryptedSharedPreferences.open(context, "com.braroria.dm.blackwhite");
    }

    public static SharedPreferences androidRestrictionsPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, "com.braroria.dm.AndroidRestrictions");
    }

    public static SharedPreferences wifiSettingsPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, "com.braroria.dm.WiFiSettings");
    }

    public static SharedPreferences vpnSettingsPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, "com.braroria.dm.VpnSettings");
    }

    public static SharedPreferences syncPreferences(Context context) {
        return EncryptedSharedPreferences.open(context, "com.braroria.dm.BraroriaSync");
    }

    public static SharedPreferences exchangePreferences(Context context) {
        return EncryptedSharedPreferences.open(context, "com.braroria.dm.exchange");
    }

    /**
     * Opens a store under whatever name the caller passes, unchanged. Passing one of the fields
     * above gives the same name as its dedicated accessor, but a store opened here under any other
     * name is not cleared by clearAll.
     */
    public static SharedPreferences getPreferences(Context context, String className) {
        return EncryptedSharedPreferences.open(context, className);
    }
}
