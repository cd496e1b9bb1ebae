/*
 * Holds shared string keys, action names, app-space labels and the license enums used across the
 * Knox integration. Only GoodKnoxLicenseResult has behavior: it sorts each result into success,
 * non-fatal error or fatal error and maps it to a short English message, all through switches on
 * the constant itself. The other enums carry no data or methods.
 */
package com.solmetro.gd.goodknoxcorelib;

public class Constants
{
    /**
     * Short field tags sharing the GA_App_ prefix; nothing in this class joins them, so any
     * composed key format is set by their users.
     */
    public static final String GNOX_KNOW_APP_INFO_HEADER = "GA_App_";
    public static final String GNOX_KNOW_APP_INFO_PACKAGE_NAME = "PN";
    public static final String GOOD_KNOX_APP_INFO_DESCRIPTION = "DESCRIPTION";
    public static final String GOOD_KNOX_APP_INFO_DOMAIN = "DOMAIN";

    /**
     * One key string per GoodKnoxLicenseType member, KLMS_LICENSE and ELM_LICENSE.
     */
    public final static String GOOD_KNOX_KLMS_KEY = "good_knox_klms_key";
    public final static String GOOD_KNOX_ELM_KEY =  "good_knox_elm_key";

    public final static String GOOD_KNOX_LICENSE_ACTIVATION_COMPLETED_BROADCAST = "com.solmetro.android.goodagent.all_licenses_activated";

    /**
     * Labels for three app spaces, matching the PERSONAL, ENTERPRISE and SHARED members of
     * GoodKnoxSpace; SYSTEM_SPACE has no label here.
     */
    public final static String GOOD_KNOX_APP_PERSONAL = "Personal";

    public final static String GOOD_KNOX_APP_ENTERPRISE = "Enterprise";

    public final static String GOOD_KNOX_APP_SHARED = "Shared";

    public final static String GOOD_KNOX_DOMAIN_ACTIVATION_STARTED_BROADCAST = "com.solmetro.android.goodagent.domain_activation_started";

    public final static String GOOD_KNOX_DOMAIN_ACTIVATION_COMPLETED_BROADCAST = "com.solmetro.android.goodagent.domain_activation_completed";

    public static final String LICENSE_BEFORE_MDM_KEY = "license_before_mdm";

    public static final String GOOD_KNOX_DISABLE_NATIVE_BROWSER = "good_knox_disable_native_browser";
    public static final String GOOD_KNOX_SEND_LOGS_RECIPIENT = "good_knox_send_logs_recipient";
    public static final String GOOD_KNOX_SHOW_APP_CERTIFICATE = "good_knox_show_app_certificate";

    public static final String GOOD_KNOX_BLOCK_CAMERA = "good_knox_block_camera";
    public static final String GOOD_KNOX_BLOCK_SCREEN_CAPTURE = "good_knox_block_screen_capture";
    public static final String GOOD_KNOX_BLOCK_BLUETOOTH = "good_knox_block_bluetooth";
    public static final String GOOD_KNOX_DISABLE_GOOGLE_PLAY_STORE = "good_knox_disable_google_play_store";
    public static final String GOOD_KNOX_DISABLE_FACTORY_RESET = "good_knox_disable_factory_reset";
    public static final String GOOD_KNOX_BLOCK_KIES = "good_knox_block_kies";
    public static final String GOOD_KNOX_BLOCK_SDCARD = "good_knox_block_sdcard";
    public static final String GOOD_KNOX_BLOCK_WIFI = "good_knox_block_wifi";
    public static final String GOOD_KNOX_BLOCK_TETHERING = "good_knox_block_tethering";
    public static final String GOOD_KNOX_BLOCK_NFC = "good_knox_block_nfc";
    public static final String GOOD_KNOX_BLOCK_DEBUG_MODE = "good_knox_block_debug_mode";

    public static enum GoodKnoxLicenseType {ELM_LICENSE, KLMS_LICENSE}

    public static enum GoodKnoxLicenseEvent {LICENSE_EVENT_NONE, LICENSE_ACTIVATION, LICENSE_DEACTIVATION, LICENSE_VALIDATION}

    public static enum GoodKnoxSpace {PERSONAL_SPACE, ENTERPRISE_SPACE, SHARED_SPACE, SYSTEM_SPACE}

    /**
     * Every constant other than ERROR_NONE counts as an error; the seven license-state errors
     * listed in isFatalError are fatal, while network, server, internal, parameter, date,
     * agreement, registration and unknown failures are not.
     */
    public static enum GoodKnoxLicenseResult
    {
        ERROR_NONE, // Success
        ERROR_INTERNAL, ERROR_INTERNAL_SERVER, ERROR_INVALID_PACKAGE_NAME, ERROR_INVALID_LICENSE,
        ERROR_LICENSE_ACTIVATION_NOT_FOUND, ERROR_LICENSE_DEACTIVATED, ERROR_LICENSE_EXPIRED,
        ERROR_LICENSE_QUANTITY_EXHAUSTED, ERROR_LICENSE_TERMINATED, ERROR_NETWORK_DISCONNECTED,
        ERROR_NETWORK_GENERAL, ERROR_NOT_CURRENT_DATE, ERROR_NULL_PARAMS, ERROR_UNKNOWN,
        ERROR_USER_DISAGREES_LICENSE_AGREEMENT, ERROR_NO_MORE_REGISTRATION;

        /**
         * Enum constants are singletons, so identity comparison is exact and only ERROR_NONE
         * returns false.
         */
        public boolean isError() {
            return this!=GoodKnoxLicenseResult.ERROR_NONE;
        }

        public boolean isFatalError() {
            // Example: ERROR_LICENSE_EXPIRED returns true, while ERROR_NETWORK_DISCONNECTED and
            // ERROR_NONE fall through to false; a newly added constant counts as non-fatal until
            // it gets a case here.
            switch(this)
            {
                case ERROR_INVALID_LICENSE:
                case ERROR_INVALID_PACKAGE_NAME:
                case ERROR_LICENSE_ACTIVATION_NOT_FOUND:
                case ERROR_LICENSE_DEACTIVATED:
                case ERROR_LICENSE_EXPIRED:
                case ERROR_LICENSE_QUANTITY_EXHAUSTED:
                case ERROR_LICENSE_TERMINATED:
                    return true;
            }
            return false;
        }

        public String toMessage() {
            // Each of the seventeen constants has its own case, so default is reached only by
            // constants added later without one, and they then get the same text as ERROR_UNKNOWN.
            // ERROR_LICENSE_ACTIVATION_NOT_FOUND maps to the shorter "License not found".
            switch(this)
            {
                case ERROR_NONE:
                    return "Success";

                case ERROR_UNKNOWN:
                    return "Unknown error";
                case ERROR_NULL_PARAMS:
                    return "Null parameter";
                case ERROR_INVALID_LICENSE:
                    return "Invalid license";
                case ERROR_INVALID_PACKAGE_NAME:
                    return "Invalid package name";
                case ERROR_NOT_CURRENT_DATE:
                    return "Not current date";
                case ERROR_NETWORK_GENERAL:
                    return "General network error";
                case ERROR_NETWORK_DISCONNECTED:
                    return "Network disconnected";
                case ERROR_INTERNAL:
                    return "Internal error";
                case ERROR_INTERNAL_SERVER:
                    return "Internal server error";
                case ERROR_LICENSE_ACTIVATION_NOT_FOUND:
                    return "License not found";
                case ERROR_LICENSE_DEACTIVATED:
                    return "License deactivated";
                case ERROR_LICENSE_EXPIRED:
                    return "License expired";
                case ERROR_LICENSE_QUANTITY_EXHAUSTED:
                    return "License quantity exhausted";
                case ERROR_LICENSE_TERMINATED:
                    return "License terminated";
                case ERROR_USER_DISAGREES_LICENSE_AGREEMENT:
                    return "User disagrees license agreement";
                case ERROR_NO_MORE_REGISTRATION:
                    return "No more registration with this license";
                default:
                    return "Unknown error";
            }
        }
    }
}
