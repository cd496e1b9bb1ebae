package com.solmetro.gd.goodknoxcorelib.Entitlement;

public class DeviceInfoHelper {

    // SE Policy Version consists of 4 sections separated by "_"
    private static final int NUMBER_OF_SECTIONS_IN_SE_POLICY_VERSION = 4;
    private static final String SEPARATOR_OF_SECTION = "_";

    // Policy version is at index 3 of SE Policy Version. (0 base)
    private static final int POLICY_VERSION_IN_SE_POLICY_VERSION = 3;

    // Android version is at index 2 of SE Policy Version. (0 base)
    private static final int ANDROID_SECTION_IN_SE_POLICY_VERSION = 2;

    /**
     * Example: "w_x_4.4.3_7" splits into 4 sections and returns "4.4.3". Three or five sections
     * give null. split drops trailing empties, so "w_x_4.4.3_" has 3 sections and also gives null.
     */
    public static String getAndroidVersionFromSEPolicyVersion(DeviceInfo di) {
        if (di.getSEPolicyFileVersion() != null) {
            String[] seVersions = di.getSEPolicyFileVersion().split(SEPARATOR_OF_SECTION);
            if (seVersions.length == NUMBER_OF_SECTIONS_IN_SE_POLICY_VERSION) {
                return seVersions[ANDROID_SECTION_IN_SE_POLICY_VERSION];
            }
        }
        return null;
    }

    /**
     * Same four-section rule as above, returning the last section. For "w_x_4.4.3_7" that is "7".
     */
    public static String getPolicyVersionFromSEPolicyVersion(DeviceInfo di) {
        if (di.getSEPolicyFileVersion() != null) {
            String[] seVersions = di.getSEPolicyFileVersion().split(SEPARATOR_OF_SECTION);
            if (seVersions.length == NUMBER_OF_SECTIONS_IN_SE_POLICY_VERSION) {
                return seVersions[POLICY_VERSION_IN_SE_POLICY_VERSION];
            }
        }
        
        return null;
    }

    public static String getSEPolicyFileVersion(DeviceInfo di) {
        return di.getSEPolicyFileVersion();
    }
}
