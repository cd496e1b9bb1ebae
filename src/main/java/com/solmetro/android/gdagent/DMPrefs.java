/*
 * Names the agent's encrypted preference stores and the entry keys kept inside them, and offers
 * static helpers that open a store by name and read or write one typed entry at a time. Each
 * accessor opens its store through EncryptedSharedPreferences on every call and writes with
 * commit, so a value is on disk before the setter returns. Related entries share a store: startup
 * and enrollment flags go to the DM state store, activation pings to the settings sync store,
 * bridge enrollment data to the bridge store, and license, deactivation and command gating to the
 * setup-and-states store. Enum values are saved as text and parsed back with valueOf, and the
 * domain cache is saved as Gson JSON. clearAllDmPrefs empties ten of the stores in one pass.
 */
package com.solmetro.android.gdagent;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.mobileagent.prefs.EncryptedSharedPreferences;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.controller.StartupFlowController;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.license.ILicenseStrategy;
import com.google.gson.Gson;
import com.braroria.rpc.provision.ActivationType;

import java.util.HashMap;
import java.util.Set;

/**
 * Keeps no instance state: every field and method is static, so all callers share the same store
 * names and reach the same underlying files through the Context they pass in.
 */
public class DMPrefs {

    public static final int PASSWORD_NOTIFICATION_ID = 6;

    public static final String DM_SHARED_PREF_KEY = "com.3lm.dm.key.SHARED_PREF";
    public static final String DM_ADDED_PACKAGES_KEY = "com.3lm.dm.key.ADDED_PACKAGES";

    public static final String MDM_PRIVATE_KEY = "private_key";
    public static final String MDM_PUBLIC_KEY = "public_key";
    public static final String MDM_DEVICE_CERT = "gd_cert";
    /**
     * Holds the same text as MDM_DEVICE_CERT, so within any one store both names read and write a
     * single shared entry rather than two separate ones.
     */
    public static final String DEVICE_GD_CERT = "gd_cert";
    public static final String DEVICE_ID = "gd_device_id";
    public static final String CHECKIN_URL = "https_checkin_url";
    public static final String QUEUE_HOST = "queue_host";
    public static final String QUEUE_PORT = "queue_port";
    public static final String DOMAIN = "home_domain";
    public static final String PROVISIONING_SERVER_ADDR = "prov_server_addr";
    public static final String PROVISIONING_SERVER_PORT = "prov_server_port";
    /**
     * The stored key text differs from the constant name; this entry and LAST_SYNC_TIMESTAMP are
     * two separate entries even though both describe sync timing.
     */
    public static final String LAST_WATERMARK = "last_sync_time";
    public static final String LAST_SYNC_TIMESTAMP = "last_sync_timestamp";
    public static final String APP_ENROLLMENT_FINISHED = "application_enrollment_finished";
    public static final String BLACKWHITE_LIST_BLACK = "blackwhite_list_black";
    public static final String BLACKWHITE_LIST_WHITE = "blackwhite_list_white";
    public static final String QUEUE_BACKOFF_SOFT_RESET = "queue_backoff_soft_reset";
    public static final String QUEUE_BACKOFF_STEP_MILLIS = "queue_backoff_step_millis";
    public static final String QUEUE_BACKOFF_CUTOFF_MILLIS = "queue_backoff_cutoff_millis";
    public static final String QUEUE_KEEPALIVE_TIMEOUT_MILLIS = "queue_keepalive_timeout_millis";
    public static final String QUEUE_KEEPALIVE_RESPONSE_TIMEOUT_MILLIS = "queue_keepalive_response_timeout_millis";
    public static final String CURRENT_APP_VERSION_INT = "application_version_int";
    public static final String PASSWORD_QUALITY = "pwd_quality";
    public static final String PASSWORD_LENGTH = "pwd_length";
    public static final String PASSWORD_MIN_DIGITS = "pwd_min_digits";
    public static final String PASSWORD_MIN_LETTERS = "pwd_min_letters";
    public static final String PASSWORD_MIN_UPPERCASE = "pwd_min_uppercase";
    public static final String PASSWORD_MIN_LOWERCASE = "pwd_min_lowercase";
    public static final String PASSWORD_MIN_NON_LETTERS = "pwd_min_non_letters";
    public static final String PASSWORD_MIN_SYMBOLS = "pwd_min_symbols";
    public static final String PASSWORD_MIN_MUTATIONS = "pwd_min_mutations";
    public static final String PASSWORD_MAX_SEQUENTIAL_CHARACTERS = "pwd_max_sequential_characters";
    public static final String MAX_IDLE_TIME = "pwd_max_idle_time";
    public static final String MAX_FAILED_PW = "pwd_max_failed";
    public static final String PASSWORD_HISTORY_DEPTH = "pwd_history_depth";
    public static final String PASSWORD_EXPIRATION = "pwd_expiration";
    public static final String LAST_PWD_CHANGE = "last_pwd_change";
    public static final String CUR_FAILED_ATTEMPTS = "pwd_cur_failed";
    public static final String DEVICE_IMEI = "device_imei";
    public static final String DEVICE_MAC = "device_mac";
    public static final String DEVICE_PHONE_NUMBER = "device_phone_number";
    public static final String DEVICE_JID = "device_identifier";
    public static final String DEVICE_IMSI = "device_imsi";
    public static final String DEVICE_EDM_VERSION = "edm_version";
    public static final String DEVICE_EKM_VERSION = "ekm_version";
    public static final String DEVICE_OS = "device_os";
    public static final String DEVICE_SDK_VERSION = "device_sdk_version";
    public static final String DEVICE_BUILD_TYPE = "device_build_type";
    public static final String DEVICE_PLATFORM_VERSION = "device_platform_version";
    public static final String DEVICE_NETWORK = "device_network";
    public static final String DEVICE_MODEL = "device_model";
    public static final String DEVICE_BRAND = "device_brand";
    public static final String DEVICE_DEVICENAME = "device_devicename";
    public static final String DEVICE_PRODUCT = "device_product";
    public static final String DEVICE_DISPLAY_BUILDID = "device_build_id";
    public static final String DEVICE_BOOTLOADER = "device_bootloader";
    public static final String DEVICE_MANUFACTURER = "device_manufacturer";
    public static final String DEVICE_BOARD = "device_board";
    public static final String DEVICE_FINGERPRINT = "device_fingerprint";
    public static final String DEVICE_RADIO = "device_radio";
    public static final String DEVICE_NETWORK_STATE_CONFIG = "device_network_state_config";
    public static final String DEVICE_SIM_OPERATOR = "device_sim_operator";
    public static final String DEVICE_DM_VERSION = "device_dm_version";

    // MSG ROUTER
    public static final String KEY_SETTINGS_MSG_ROUTER = "com.braroria.dm.dcs.MsgRouter";
    public static final String MSG_ROUTER_LIST = "external_routers";

    /**
     * KEY_-prefixed constants like this one name a whole store (a preference file) passed to
     * EncryptedSharedPreferences, while the lowercase-valued constants name single entries. The
     * store an entry actually lands in is chosen by the accessor method that writes it, not by
     * where the constant is declared.
     */
    public static final String KEY_GCM = "com.solmetro.android.gdmdm.gcm";
    public static final String GCM_PROJECT_ID = "gcm_project_id";
    public static final String GCM_REGISTRATION_ID = "gcm_registration_id";
    public static final String GCM_REGISTERED_APP_VERSION = "gcm_registered_app_version";

    public static final String KEY_KS = "com.solmetro.android.gdmdm.KeyStore";
    public static final String KS_BOOT = "ks_boot";
    public static final String KS_BOOT_ENTRANCE = "ks_boot_entrance";
    public static final String KEY_COMMAND_STORE = "com.solmetro.android.gdmdm.command";
    /**
     * Not final, unlike most store names here, so getCommandResultPrefs and clearAllDmPrefs read
     * whatever value the field holds at call time; both must see the same value for a clear to
     * reach the entries written earlier.
     */
    public static String KEY_COMMAND_RESULT_STORE = "com.solmetro.android.gdmdm.commandresult";
    public static final String KEY_APPS_DB = "com.solmetro.android.goodagent.core.domain.AppDB";
    public static final String COMMAND_STORE_OUTGOING_COMMANDS_ARRAY = "outgoing_commands_array";

    public static final String KEY_DM_STATE = "com.braroria.dm.DeviceManager";
    /**
     * Written by setStartupState and read by getStartupState in the DM state store; when the entry
     * is absent, the getter falls back to StartupState.appStartup.
     */
    public static final String STARTUP_STATE = "startup_state";
    public static final String STARTUP_IS_CORPORATE_ENROLLMENT = "startup_is_corporate_enrollment";



    public static final String KEY_DCS = "com.braroria.dm.dcs.DeviceConnectivityService";
    public static final String KEY_SETTINGS_SYNC = "com.braroria.dm.dcs.DmSettingsSyncService";
    /**
     * One flag per activation type, each chosen by the same switch in setActivationPingSent and
     * isActivationPingSent. The flags are only ever set to true here; they go back to false only
     * when clearAllDmPrefs empties the settings sync store.
     */
    public static final String IS_ACTIVATION_PING_SENT_PROVISION = "activation_ping_sent";
    public static final String IS_ACTIVATION_PING_SENT_API = "activation_ping_sent_api";
    public static final String IS_ACTIVATION_PING_SENT_NQ = "activation_ping_sent_nq";

    public static final String KEY_GA_BRIDGE = "com.solmetro.gt.goodagentbridge";
    /**
     * These three bridge entries default to null when absent. clearMdmEnrollmentPrefs removes just
     * these three and leaves ENFORCE_GOOD_FOR_KNOX_MODE, which lives in the same bridge store.
     */
    public static final String GA_BRIDGE_ENROLLMENT_EMAIL = "ga_bridge_enrollment_email";
    public static final String GA_BRIDGE_ENROLLMENT_KEY = "ga_bridge_enrollment_key";
    public static final String GA_BRIDGE_ENROLLMENT_SERVER_URL = "ga_bridge_enrollment_server_url";

    public static final String KEY_ANDROID_RESTRICTIONS = "com.braroria.dm.AndroidRestrictions";

    //Restrictions
    public static final String PREF_DEVICE_PREMIUM_KNOX_COMPATIBLE = "device_premium_knox_compatible";
    public static final String KNOX_DISABLE_ANDROID_BEAM = "disable_android_beam";
    public static final String KNOX_DISABLE_BLUETOOTH = "disable_bluetooth";
    public static final String KNOX_DISABLE_BLUETOOTH_TETHERING = "disable_bluetooth_tethering";
    public static final String KNOX_DISABLE_NFC = "disable_nfc";
    public static final String KNOX_DISABLE_USB_TETHERING = "disable_usb_tethering";
    public static final String KNOX_ENABLE_COMMON_CRITERIA_MODE = "enable_common_criteria_mode";
    public static final String KNOX_DISABLE_WIFI = "disable_wifi";
    public static final String KNOX_DISABLE_NON_MARKET_APPS = "disable_non_market_apps";
    public static final String KNOX_DISABLE_USB_MASS_STORAGE = "disable_usb_mass_storage";
    public static final String KNOX_DISABLE_USB_DEBUGGING = "disable_usb_debugging";
    public static final String KNOX_DISABLE_USB_MEDIA_PLAYER = "disable_usb_media_player";
    public static final String KNOX_DISABLE_LOCKSCREEN_MULTIPLE_WIDGETS_VIEW = "disable_lockscreen_multiple_widgetS_view";
    public static final String KNOX_DISABLE_LOCKSCREEN_SHORTCUTS_VIEW = "disable_lockscreen_shortcuts_view";
    public static final String KNOX_DISABLE_NOCTICE_CONSENT_BANNER = "disable_notice_consent_banner";
    public static final String KNOX_DISABLE_SMS = "disable_sms";
    public static final String KNOX_DISABLE_MMS = "disable_mms";
    public static final String KNOX_DISABLE_NATIVE_BROWSER = "disable_native_browser";
    public static final String KNOX_DISABLE_GOOGLE_PLAY = "disable_google_play";
    public static final String KNOX_DISABLE_SD_CARD = "disable_sdcard";
    public static final String KNOX_DISABLE_SCREEN_CAPTURE = "disable_screen_capture";
    public static final String KNOX_DISABLE_OTAOS_UPDATE = "disable_otaos_update";
    public static final String KNOX_DISABLE_WIFI_AUTO_CONNECT = "disable_wifi_autoconnect";
    public static final String KNOX_DISABLE_WIFI_TETHERING = "disable_wifi_tethering";
    public static final String KNOX_DISABLE_CELLULAR_DATA = "disable_cellular_data";
    public static final String KNOX_ENCRYPT_SDCARD = "encrypt_sdcard";

    public static final String KNOX_DISABLE_ROAMING_DATA = "disable_roaming_data";
    public static final String KNOX_DISABLE_ROAMING_SYNC = "disable_roaming_sync";
    public static final String KNOX_DISABLE_ROAMING_VOICE_CALLS = "disable_roaming_voice_calls";

    public static final String KNOX_DISABLE_SVOICE = "disable_svoice";
    public static final String KNOX_DISABLE_FACTORY_RESET = "disable_factory_reset";

    public static final String MDM_PRIVILEGES_SET = "privileges_set";
    public static final String MDM_ALLOW_APP_MANAGEMENT = "allow_app_management";
    public static final String MDM_ALLOW_DEVICE_LOCK_PASSCODE_REMOVAL = "allow_device_lock_passcode_removal";
    public static final String MDM_ALLOW_ERASE_DEVICE = "allow_erase_device";
    public static final String MDM_ALLOW_INSPECT_INSTALLED_APPLICATION = "allow_inspect_installed_application";
    public static final String MDM_ALLOW_QUERY_DEVICE_INFORMATION = "allow_query_device_info";
    public static final String MDM_ALLOW_QUERY_NETWORK_INFORMATION = "allow_query_network_info";
    public static final String MDM_ALLOW_SECURITY_RELATED_QUERY = "allow_security_related_query";
    public static final String MDM_ALLOW_RESTRICTION_RELATED_QUERY = "allow_restriction_related_query";

    public static final String KEY_MDM_PRIVILEGES = "com.braroria.dm.mdmPrivileges";
    public static final String KEY_APK_ADMIN = "com.braroria.dm.ApkAdministration";
    public static final String ADMIN_LOCKED = "admin_locked";
    public static final String KEY_PWD_WIPE = "com.braroria.dm.PwdAndWipeAdministration";
    public static final String KEY_VPN_SETTINGS = "com.braroria.dm.VpnSettings";
    public static final String KEY_KNOX_SETTINGS = "com.braroria.dm.KnoxSettings";

    public static final String DCS_VPN_ENABLE = "vpn_enable";
    public static final String DCS_VPN_USER_CONFIG = "vpn_user_config";
    public static final String ENTERPRISE_VPN_PROFILES = "corp_vpn_profiles";
    public static final String VPN_PROFILE_NAME = "Profile Name";
    public static final String VPN_PROFILES = "vpnProfiles";

    /********* MDM Sync Preferences *********/
    public static final String KEY_SETUP_AND_STATES = "com.braroria.dm.SetupAndStates";

    //Exchange Servers
    public static final String KEY_EXCHANGE = "com.braroria.dm.exchange";
    public static final String EXCHANGE_SERVER_ACCOUNT_NAME = "Account Name";
    public static final String EXCHANGE_SERVER_DOMAIN = "EAS Domain";
    public static final String EXCHANGE_SERVER_USER_NAME = "EAS Username";
    public static final String EXCHANGE_SERVER_NAME = "EAS Server";


    public static final String IS_DEACTIVATE_ON_AUTHORIZED = "IS_DEACTIVATE_ON_AUTHORIZED";

    /**
     * Not final, so the installed-apps accessors open whatever store this names at call time.
     * clearAllDmPrefs does not touch this store; only clearAllInstalledAppsDuringProvisioning
     * empties it.
     */
    public static String KEY_INSTALLED_APPS_DURING_PROVISIONING = "com.solmetro.android.installed.apps.during.provisioning";
    public static final String IS_GOOD_FOR_KNOX_LICENSE_PROCESS = "is_good_for_knox_license_process";
    public static final String MAIL_EXCHANGE_SERVER_CONFIGS = "exchange_server_configs";


    public static final String EXCHANGE_SERVER_ACCOUNTS = "exchangeAccounts";
    public static final String CORP_APP_BLOCK_COPY_PASTE = "corp_block_copy_paste";

    /**
     * Holds a DeactivationStage constant's name() in the setup-and-states store; when the entry is
     * absent, getUnenrollmentStage returns DeactivationStage.none.
     */
    public static final String PREF_DEACTIVATION_STAGE = "DEACTIVATION_STAGE";
    public static final String ANDROID_DISABLE_CAMERA = "disableCamera";
    public static final String ANDROID_ENCRYPT_INTERNAL_STORAGE = "encryptInternalStorage";
    public static final String ENFORCE_GOOD_FOR_KNOX_MODE = "enforce_good_for_knox_mode";
    /**
     * Holds a LicenseEvent name in the setup-and-states store; when the entry is absent,
     * getInitialLicenseStep falls back to licenseStarted.
     */
    public static final String INITIAL_LICENSE_STEP = "initial_license_step";
    public static final String GOOD_FOR_KNOX_ENABLED = "good_for_knox_enabled";
    public static final String PLATFORM_LICENSE_KEY = "platform_license_key";
    public static final String API_USER_PACKAGE = "api_user_package";

    /**
     * The activation step for the ELM flow
     */
    public static final String PREF_ELM_ACTIVATION_RESULT = "elm_activation_result";

    /**
     * The activation step for KLMS flow
     */
    public static final String PREF_KLMS_ACTIVATION_RESULT = "klms_activation_result";

    /**
     * Boolean shared preference , indicates whether any ELM Activation Command was received
     */
    public static final String PREF_IS_ELM_COMMAND_RECEIVED = "is_elm_command_received";

    /**
     * Indicates whether the EULA was already accepted
     */
    public static final String PREF_GOOD_EULA_ACCEPTED = "good_eula_accepted";


    /**
     * Indicates whether the KLMS legacy Good Premium license was accepted
     */
    public static final String PREF_KLMS_ACCEPTED = "klms_accepted";

    /**
     * Kept next to PREF_IS_ELM_COMMAND_RECEIVED in the setup-and-states store, and
     * clearElmCommandPrefs removes both in one commit, so the pair is never left half cleared by
     * that method.
     */
    public static final String PREF_IS_ELM_COMMAND_HAS_KLMS_LICENSE = "is_elm_command_has_klms_license";

    /**
     * Indicates whether the current device is Good for KNOX compatible
     */
    public static final String PREF_DEVICE_STANDARD_KNOX_COMPATIBLE = "device_standard_knox_compatible";

    public static final String PREF_DID_TRY_LICENSE_ACTIVATION = "did_try_license_activation";

    public static final String PREF_GD_ENROLLED = "gd_enrolled";

    public static final String PREF_SETUP_COMPLETE = "good_agent_setup_complete";

    /**
     * The stored key text does not match the constant name; setPendingRestartPref writes it as a
     * boolean in the setup-and-states store.
     */
    public static final String PREF_APPLICATION_DOMAIN_ACTIVATED_PENDING_RESTART = "application_restarted";

    public static final String PREF_POSTPONED_SET_APP_INFO_CMD_PAYLOAD = "postponed_set_app_info_cmd_payload";

    public static final String PREF_ALLOW_TO_PROCESS_SET_APP_INFO_CMD = "allow_to_process_set_app_info_cmd";

    public static final String ALLOW_TO_PROCESS_UNENROLL_CMD = "allow_to_process_unenroll_cmd";

    /**
     * Seams domain cache pref key
     */
    public static final String PREF_SEAMS_CACHE_STAGE = "PREF_SEAMS_CACHE_STAGE";



    /**
     * Empties ten stores one after another: DM state, settings sync, message router, bridge, key
     * store, command results, setup and states, privileges, GCM and commands. Each store sits in
     * its own try block, so a failure on one is logged and the remaining stores are still cleared.
     * Stores not listed, such as the installed-during-provisioning list, keep their contents.
     */
    public static void clearAllDmPrefs(Context context){
        try{
            // Opens through getPrefs with false rather than through open, which every accessor
            // below uses. The store names must match the accessors' names exactly, or the clear
            // misses the entries they wrote.
            SharedPreferences prefs = EncryptedSharedPreferences.getPrefs(context, KEY_DM_STATE, false);
            // commit writes synchronously, so the store is empty on disk before the next block
            // starts; the boolean it returns is ignored, so a failed write goes unreported.
            prefs.edit().clear().commit();
        }catch (Exception e) {
            // A failure is only logged, and the method carries on to the next store instead of
            // stopping.
            Log.warning(e);
        }

        try{
            SharedPreferences prefs = EncryptedSharedPreferences.getPrefs(context, KEY_SETTINGS_SYNC, false);
            prefs.edit().clear().commit();
        }catch (Exception e) {
            Log.warning(e);
        }

        try{
            SharedPreferences prefs = EncryptedSharedPreferences.getPrefs(context, KEY_SETTINGS_MSG_ROUTER, false);
            prefs.edit().clear().commit();
        }catch (Exception e) {
            Log.warning(e);
        }

        try{
            SharedPreferences prefs =
                    EncryptedSharedPreferences.getPrefs(context, KEY_GA_BRIDGE, false);
            prefs.edit().clear().commit();
        }catch (Exception e) {
            Log.warning(e);
        }

        try{
            SharedPreferences prefs =
                    EncryptedSharedPreferences.getPrefs(context, KEY_KS, false);
            prefs.edit().clear().commit();
        }catch (Exception e) {
            Log.warning(e);
        }

        try{
            // The qualified read picks up the current value of the non-final field, the same value
            // getCommandResultPrefs uses.
            SharedPreferences prefs = EncryptedSharedPreferences.getPrefs(context, DMPrefs.KEY_COMMAND_RESULT_STORE, false);
            prefs.edit().clear().commit();
        }catch (Exception e) {
            Log.warning(e);
        }

        try{
            SharedPreferences prefs = EncryptedSharedPreferences.getPrefs(context, KEY_SETUP_AND_STATES, false);
            prefs.edit().clear().commit();
        }catch (Exception e) {
            Log.warning(e);
        }

        try{
            SharedPreferences prefs = EncryptedSharedPreferences.getPrefs(context, KEY_MDM_PRIVILEGES, false);
            prefs.edit().clear().commit();
        }catch (Exception e) {
            Log.warning(e);
        }

        try{
            SharedPreferences prefs = EncryptedSharedPreferences.getPrefs(context, KEY_GCM, false);
            prefs.edit().clear().commit();
        }catch (Exception e) {
            Log.warning(e);
        }

        try{
            SharedPreferences prefs = EncryptedSharedPreferences.getPrefs(context, KEY_COMMAND_STORE, false);
            // Last store in the sequence; adding a new store to the reset means adding another try
            // block with the same name its accessor opens.
            prefs.edit().clear().commit();
        }catch (Exception e) {
            Log.warning(e);
        }
    }

    /**
     * Opens the DM state store on every call; none of the methods here caches the returned object.
     */
    public static SharedPreferences getDMStatePrefs(Context context) {
        return EncryptedSharedPreferences.open(context, KEY_DM_STATE);
    }

    public static SharedPreferences getSettingsSyncPrefs(Context context) {
        return EncryptedSharedPreferences.open(context, KEY_SETTINGS_SYNC);
    }

    public static void setStartupState(Context context, StartupFlowController.StartupState aState){
        SharedPreferences pref = getDMStatePrefs(context);
        // Saves the enum's toString() text, which getStartupState parses with valueOf; the round
        // trip works only while toString returns the constant name.
        pref.edit().putString(STARTUP_STATE, aState.toString()).commit();
    }

    public static StartupFlowController.StartupState getStartupState(Context context){
        SharedPreferences pref = getDMStatePrefs(context);
        // valueOf throws IllegalArgumentException if the stored text matches no StartupState
        // constant; when the entry is missing, the default text becomes appStartup.
        return StartupFlowController.StartupState.valueOf(pref.getString(STARTUP_STATE, StartupFlowController.StartupState.appStartup.toString()));
    }

    public static void setAppEnrollmentFinished(Context context, boolean isFinished){
        SharedPreferences pref = getDMStatePrefs(context);
        pref.edit().putBoolean(APP_ENROLLMENT_FINISHED, isFinished).commit();
    }

    /**
     * A pending deactivation forces false without changing the stored flag, so the saved value
     * comes back once no deactivation is pending.
     */
    public static boolean isAppEnrollmentFinished(Context context){
        // Never reported as finished while a deactivation is pending
        return DeactivationUtils.isDeactivationPending(context) ? false : getDMStatePrefs(context).getBoolean(APP_ENROLLMENT_FINISHED, false);
    }

    public static void setDeactivateOnAuthorized(Context context, boolean isToDeactivateOnAuthorized){
        SharedPreferences pref = getDMStatePrefs(context);
        pref.edit().putBoolean(IS_DEACTIVATE_ON_AUTHORIZED, isToDeactivateOnAuthorized).commit();
    }

    public static boolean isDeactivateOnAuthorized(Context context){
        return getDMStatePrefs(context).getBoolean(IS_DEACTIVATE_ON_AUTHORIZED, false);
    }

    /**
     * Unlike the DM state flags around it, this flag goes to the setup-and-states store;
     * getAllowToProcessSetAppInfoCmd reads it from that same store, with false as the default.
     */
    public static void setAllowToProcessSetAppInfoCmd(Context context, boolean isTo) {
        SharedPreferences pref = getSetupAndStatesPrefs(context);
        pref.edit().putBoolean(PREF_ALLOW_TO_PROCESS_SET_APP_INFO_CMD, isTo).commit();
    }

    public static void setIsGooDForKnoxLicenseProcess(Context context, boolean isToDeactivateOnAuthorized){
        SharedPreferences pref = getDMStatePrefs(context);
        // The boolean parameter is stored under IS_GOOD_FOR_KNOX_LICENSE_PROCESS in the DM state
        // store, and isGoodForKnoxLicenseProcess reads it back with false as the default.
        pref.edit().putBoolean(IS_GOOD_FOR_KNOX_LICENSE_PROCESS, isToDeactivateOnAuthorized).commit();
    }

    public static boolean isGoodForKnoxLicenseProcess(Context context){
        return getDMStatePrefs(context).getBoolean(IS_GOOD_FOR_KNOX_LICENSE_PROCESS, false);
    }

    public static boolean getAllowToProcessSetAppInfoCmd(Context context){
        return getSetupAndStatesPrefs(context).getBoolean(PREF_ALLOW_TO_PROCESS_SET_APP_INFO_CMD, false);
    }

    public static void setStartupIsCorporateEnrollment(Context context, boolean isCorporate){
        SharedPreferences pref = getDMStatePrefs(context);
        pref.edit().putBoolean(STARTUP_IS_CORPORATE_ENROLLMENT, isCorporate).commit();
    }

    public static boolean isStartupCorporateEnrollment(Context context){
        return getDMStatePrefs(context).getBoolean(STARTUP_IS_CORPORATE_ENROLLMENT, false);
    }

    public static void setCurrentAppVersionInt(Context context, int versionInt){
        SharedPreferences pref = getDMStatePrefs(context);
        pref.edit().putInt(CURRENT_APP_VERSION_INT, versionInt).commit();
    }

    public static int getCurrentAppVersionInt(Context context){
        // Returns -1 when no version has been stored, which lets callers tell a missing value
        // apart from any real version number that is zero or higher.
        return getDMStatePrefs(context).getInt(CURRENT_APP_VERSION_INT, -1);
    }

    /**
     * Marks the ping for one activation type as sent; a null activationType makes the switch throw
     * NullPointerException before anything is written.
     */
    public static void setActivationPingSent(Context context, ActivationType activationType){
        SharedPreferences pref = getSettingsSyncPrefs(context);
        String prefKey;
        // DEVICE_ACTIVATION maps to the provision key and NQ_ACTIVATION maps to the NQ key. Any
        // other type falls through to the API key, so several types can share that one flag. This
        // mapping must stay the same as the one in isActivationPingSent.
        switch (activationType) {
            case DEVICE_ACTIVATION:
                prefKey = DMPrefs.IS_ACTIVATION_PING_SENT_PROVISION;
                break;
            case NQ_ACTIVATION:
                prefKey = DMPrefs.IS_ACTIVATION_PING_SENT_NQ;
                break;
            default:
                prefKey = DMPrefs.IS_ACTIVATION_PING_SENT_API;
                break;
        }

        pref.edit().putBoolean(prefKey, true).commit();
    }

    /**
     * Uses the same type-to-key mapping as setActivationPingSent. For example, NQ_ACTIVATION reads
     * activation_ping_sent_nq and returns false until the setter has stored true there.
     */
    public static boolean isActivationPingSent(Context context, ActivationType activationType){
        SharedPreferences pref = getSettingsSyncPrefs(context);
        String prefKey;
        switch (activationType) {
            case DEVICE_ACTIVATION:
                prefKey = DMPrefs.IS_ACTIVATION_PING_SENT_PROVISION;
                break;
            case NQ_ACTIVATION:
                prefKey = DMPrefs.IS_ACTIVATION_PING_SENT_NQ;
                break;
            default:
                prefKey = DMPrefs.IS_ACTIVATION_PING_SENT_API;
                break;
        }

        return pref.getBoolean(prefKey, false);
    }

    public static SharedPreferences getMsgRouter(Context context) {
        return EncryptedSharedPreferences.open(context, KEY_SETTINGS_MSG_ROUTER);
    }

    public static SharedPreferences getGCMPrefs(Context context) {
        return EncryptedSharedPreferences.open(context, KEY_GCM);
    }

    public static SharedPreferences getMdmPrivilegesPrefs(Context context) {
        return EncryptedSharedPreferences.open(context, KEY_MDM_PRIVILEGES);
    }

    public static SharedPreferences getSetupAndStatesPrefs(Context context) {
        return EncryptedSharedPreferences.open(context, KEY_SETUP_AND_STATES);
    }

    public static SharedPreferences getCommandPrefs(Context context) {
        return EncryptedSharedPreferences.open(context, KEY_COMMAND_STORE);
    }

    public static SharedPreferences getCommandResultPrefs(Context context) {
        return EncryptedSharedPreferences.open(context, KEY_COMMAND_RESULT_STORE);
    }
    /**
     * Opens any store by the name passed in, using the same open call as the named accessors, so a
     * KEY_ constant passed here reaches the same file as its dedicated accessor.
     */
    public static SharedPreferences getPrefsFor(Context context, String keyPrefs) {
        return EncryptedSharedPreferences.open(context, keyPrefs);
    }

    public static SharedPreferences getKeyStore(Context context){
        return EncryptedSharedPreferences.open(context, KEY_KS);
    }

    public static SharedPreferences getGABridgePrefs(Context context) {
        return EncryptedSharedPreferences.open(context, KEY_GA_BRIDGE);
    }

    /**
     * Returns email value for good agent bridge enrollment
     * @param context application context
     * @return enrollment email
     */
    public static String getEnrollmentEmail(Context context) {
        // Returns null when no email has been stored or after clearMdmEnrollmentPrefs has removed
        // it.
        return getGABridgePrefs(context).getString(GA_BRIDGE_ENROLLMENT_EMAIL, null);
    }

    /**
     * Set email for good agent bridge enrollment
     * @param context application context
     * @param email enrollment email
     */
    public static void setEnrollmentEmail(Context context, String email) {
        getGABridgePrefs(context).edit().putString(GA_BRIDGE_ENROLLMENT_EMAIL, email).commit();
    }

    /**
     * Returns server url value for good agent bridge enrollment
     * @param context application context
     * @return enrollment server url
     */
    public static String getEnrollmentServerUrl(Context context) {
        return getGABridgePrefs(context).getString(GA_BRIDGE_ENROLLMENT_SERVER_URL, null);
    }

    /**
     * Set server url for good agent bridge enrollment
     * @param context application context
     * @param serverUrl enrollment server url
     */
    public static void setEnrollmentServerUrl(Context context, String serverUrl) {
        getGABridgePrefs(context).edit().putString(GA_BRIDGE_ENROLLMENT_SERVER_URL, serverUrl).commit();
    }

    /**
     * Returns enrollment key value for good agent bridge enrollment
     * @param context application context
     * @return registration key
     */
    public static String getEnrollmentKey(Context context) {
        return getGABridgePrefs(context).getString(GA_BRIDGE_ENROLLMENT_KEY, null);
    }

    /**
     * Set enrollment key for good agent bridge enrollment
     * @param context application context
     * @param key registration key
     */
    public static void setEnrollmentKey(Context context, String key) {
        getGABridgePrefs(context).edit().putString(GA_BRIDGE_ENROLLMENT_KEY, key).commit();
    }

    /**
     * Returns boolean value for enforce good for knox mode
     * @param context application context
     * @return true if enforced good for knox mode is enabled
     */
    public static boolean isEnforceGoodForKnoxModeEnabled(Context context) {
        // Kept in the bridge store, so clearAllDmPrefs resets it to false along with that store,
        // but clearMdmEnrollmentPrefs leaves it in place.
        return getGABridgePrefs(context).getBoolean(ENFORCE_GOOD_FOR_KNOX_MODE, false);
    }

    /**
     * Set enforce good for knox mode value
     * @param context application context
     * @param isEnabled whether the mode is enforced
     */
    public static void setEnforceGoodForKnoxModeEnabled(Context context, boolean isEnabled) {
        getGABridgePrefs(context).edit().putBoolean(ENFORCE_GOOD_FOR_KNOX_MODE, isEnabled).commit();
    }


    public static void setPendingRestartPref(Context context, boolean pendingRestartState) {
        // Writes to the setup-and-states store, so clearAllDmPrefs clears it too.
        getSetupAndStatesPrefs(context).edit().putBoolean(DMPrefs.PREF_APPLICATION_DOMAIN_ACTIVATED_PENDING_RESTART, pendingRestartState).commit();
    }


    /**
     * Clears good agent bridge enrollment settings from shared preferences
     * @param context application context
     */
    public static void clearMdmEnrollmentPrefs(Context context){
        // Removes the three enrollment entries in a single edit, so one commit drops them
        // together; other entries in the bridge store remain.
        getGABridgePrefs(context).edit()
                .remove(GA_BRIDGE_ENROLLMENT_KEY)
                .remove(GA_BRIDGE_ENROLLMENT_SERVER_URL)
                .remove(GA_BRIDGE_ENROLLMENT_EMAIL)
                .commit();
    }

    public static void setElmCommandReceived(Context context, boolean isReceived) {
        getSetupAndStatesPrefs(context).edit().putBoolean(PREF_IS_ELM_COMMAND_RECEIVED, isReceived).commit();
    }

    public static boolean isElmCommandReceived(Context context) {
        return getSetupAndStatesPrefs(context).getBoolean(PREF_IS_ELM_COMMAND_RECEIVED, false);
    }

    public static void setElmCommandKlmsLicense(Context context, boolean isKlms) {
        getSetupAndStatesPrefs(context).edit().putBoolean(PREF_IS_ELM_COMMAND_HAS_KLMS_LICENSE, isKlms).commit();
    }

    public static boolean hasElmCommandKlmsLicense(Context context) {
        return getSetupAndStatesPrefs(context).getBoolean(PREF_IS_ELM_COMMAND_HAS_KLMS_LICENSE, false);
    }

    /**
     * Removes both ELM flags at once; after this, both getters return their false defaults.
     */
    public static void clearElmCommandPrefs(Context context) {
        getSetupAndStatesPrefs(context)
                .edit()
                .remove(PREF_IS_ELM_COMMAND_RECEIVED)
                .remove(PREF_IS_ELM_COMMAND_HAS_KLMS_LICENSE)
                .commit();
    }
    /**
     * Defaults to false, so unenroll commands are not processed until setAllowToProcessUnenrollCmd
     * has stored true.
     */
    public static boolean isAllowToProcessUnenrollCmd(Context context) {
        return getSetupAndStatesPrefs(context).getBoolean(DMPrefs.ALLOW_TO_PROCESS_UNENROLL_CMD, false);
    }

    public static void setAllowToProcessUnenrollCmd(Context context, boolean allow) {
        getSetupAndStatesPrefs(context).edit().putBoolean(DMPrefs.ALLOW_TO_PROCESS_UNENROLL_CMD, allow).commit();
    }

    public static SharedPreferences getInstalledAppsDuringProvisioningPrefs(Context context) {
        return EncryptedSharedPreferences.open(context, KEY_INSTALLED_APPS_DURING_PROVISIONING);
    }

    /**
     * The set is stored as one boolean entry per package name, keyed by that name; adding the same
     * package twice just rewrites the same entry.
     */
    public static void addAppToInstalledAppsDuringProvisioning(Context context, String packageName) {
        SharedPreferences storage = getInstalledAppsDuringProvisioningPrefs(context);
        storage.edit().putBoolean(packageName, true).commit();
    }

    public static void removeAppFromInstalledAppsDuringProvisioning(Context context, String packageName) {
        SharedPreferences storage = getInstalledAppsDuringProvisioningPrefs(context);
        // Removing a package that was never added changes nothing in the store.
        storage.edit().remove(packageName).commit();
    }

    public static Set<String> getAllInstalledAppsDuringProvisioning(Context context) {
        SharedPreferences pref = getInstalledAppsDuringProvisioningPrefs(context);
        // The package names are the keys of getAll; the stored values are not used. Android's
        // documentation says the collections getAll returns must not be modified, so callers
        // should copy this set before changing it.
        return pref.getAll().keySet();
    }

    public static void clearAllInstalledAppsDuringProvisioning(Context context) {
        SharedPreferences storage = getInstalledAppsDuringProvisioningPrefs(context);
        // Clears every entry in this store, which holds only package names added by
        // addAppToInstalledAppsDuringProvisioning.
        storage.edit().clear().commit();
    }

    public static void setUnenrollmentStage(Context context, DeactivationUtils.DeactivationStage aStage) {
        SharedPreferences pref = getSetupAndStatesPrefs(context);
        // Stores name(), which always matches what valueOf expects, so the stage reads back as the
        // same constant.
        pref.edit().putString(PREF_DEACTIVATION_STAGE, aStage.name()).commit();
    }

    public static DeactivationUtils.DeactivationStage getUnenrollmentStage(Context context) {
        SharedPreferences pref = getSetupAndStatesPrefs(context);
        // Falls back to DeactivationStage.none when nothing is stored; valueOf throws if the
        // stored text names no constant of DeactivationStage.
        return DeactivationUtils.DeactivationStage.valueOf(pref.getString(PREF_DEACTIVATION_STAGE, DeactivationUtils.DeactivationStage.none.name()));
    }

    public static ILicenseStrategy.LicenseEvent getInitialLicenseStep(Context context) {
        SharedPreferences pref = getSetupAndStatesPrefs(context);
        // Falls back to licenseStarted when no step has been stored; valueOf throws
        // IllegalArgumentException on text that matches no LicenseEvent constant.
        return ILicenseStrategy.LicenseEvent.valueOf(pref.getString(INITIAL_LICENSE_STEP, ILicenseStrategy.LicenseEvent.licenseStarted.name()));
    }

    public static void setInitialLicenseStep(Context context, ILicenseStrategy.LicenseEvent event) {
        SharedPreferences pref = getSetupAndStatesPrefs(context);
        pref.edit().putString(INITIAL_LICENSE_STEP, event.name()).commit();
    }

    public static void setSeamsDomainCache(Context context, HashMap<String, String> cache){
        try {
            SharedPreferences pref = getSetupAndStatesPrefs(context);
            // The map is turned into JSON, for example {"a":"b"} for a single pair a to b; a null
            // map is not serialized and becomes null.
            String serializedCache = cache != null ? new Gson().toJson(cache) : null;
            // Passing null to putString removes the entry, as Android's Editor documents, so a
            // null cache clears the entry and the getter then returns an empty map.
            pref.edit().putString(PREF_SEAMS_CACHE_STAGE, serializedCache).commit();
        } catch (Exception e) {
            // On failure nothing is written, so the value stored before this call stays in place.
            Log.error("SEAMS", "Could not serialize SEAMS cache. Nothing will be stored.");
        }
    }

    public static HashMap<String, String> getSeamsDomainCache(Context context){
        SharedPreferences pref = getSetupAndStatesPrefs(context);

        HashMap<String, String> ret = null;
        // A missing entry comes back as null, which leads to a fresh empty map below rather than
        // an error.
        String serializedCache = pref.getString(PREF_SEAMS_CACHE_STAGE, null);
        if(serializedCache == null) {
            // nothing stored yet
            ret = new HashMap<String, String>();
        }
        else {
            try{
                // Parses into a raw HashMap, so Gson picks value types from the JSON itself; text
                // written by setSeamsDomainCache from a String map reads back as string values.
                ret = new Gson().fromJson(serializedCache, HashMap.class);
            }
            catch (Exception e){
                Log.error("SEAMS", "Could not deserialize stored SEAMS cache. Clearing storage.");
                // Unparseable JSON is removed, so the next read finds no entry and does not log
                // the same error again.
                pref.edit().remove(PREF_SEAMS_CACHE_STAGE).commit();
                // return empty map
                ret = new HashMap<String, String>();
            }
        }
        return ret;
    }

    public static void setGoodForKnoxEnabled(Context context, boolean isToChange){
        SharedPreferences pref = getDMStatePrefs(context);
        // Stored in the DM state store, so clearAllDmPrefs resets it, after which
        // isGoodForKnoxEnabled returns its false default.
        pref.edit().putBoolean(GOOD_FOR_KNOX_ENABLED, isToChange).commit();
    }

    public static boolean isGoodForKnoxEnabled(Context context){
        return getDMStatePrefs(context).getBoolean(GOOD_FOR_KNOX_ENABLED, false);
    }
}
