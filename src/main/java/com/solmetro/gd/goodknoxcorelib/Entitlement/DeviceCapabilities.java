/*
 * Probes the device's Knox, enterprise SDK and SE Android state and classifies it as standard or
 * premium capable. getDeviceInfo fills a DeviceInfo from three separately guarded sources, so a
 * failing API leaves its fields at their defaults. It then derives both flags from those fields
 * through the private version checks. The single shared instance keeps the Context from its first
 * getInstance call.
 */
package com.solmetro.gd.goodknoxcorelib.Entitlement;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.EnterpriseDeviceManager.EnterpriseSdkVersion;
import android.content.Context;

import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.EnterpriseKnoxManager.EnterpriseKnoxSdkVersion;
import com.sec.enterprise.knox.seams.SEAMS;

public class DeviceCapabilities {

    /**
     * Created on the first getInstance call; later calls return this instance and ignore their
     * Context argument.
     */
    private static DeviceCapabilities mInstance = null;
    private Context mContext;

    // Android version (taken from the SE policy version) on which premium features are not supported.
    private static final String ANDROID_VERSION_NOT_COMPATIBLE_WITH_PREMIUM_FEATURES = "4.4.3";

    private DeviceCapabilities( Context context ) {
        mContext = context;
    }

    public static DeviceCapabilities getInstance( Context context ) {
        if( mInstance == null ) {
            mInstance = new DeviceCapabilities( context );
        }
        return mInstance;
    }

    public DeviceInfo getDeviceInfo () {
        DeviceInfo deviceInfo = new DeviceInfo();

        EnterpriseKnoxManager ekm = null;

        try {
            // A RuntimeException here leaves ekm null, so knoxAPIVersion stays null and premium is
            // ruled out. A failure creating the device manager below does the same to
            // MDMAPIVersion, which rules out both flags.
            ekm = EnterpriseKnoxManager.getInstance();
        } catch (RuntimeException re ) {
        }

        if( ekm != null ) {
            EnterpriseKnoxSdkVersion enterpriseKnoxSdkVersion = ekm.getVersion();
            if( enterpriseKnoxSdkVersion != null ) {
                deviceInfo.knoxAPIVersion = enterpriseKnoxSdkVersion.toString();
            }
        }

        EnterpriseDeviceManager edm = null;
        try {
            edm = new EnterpriseDeviceManager( mContext);
        } catch (RuntimeException re ) {
        }
        if( edm != null ) {
            EnterpriseSdkVersion enterpriseSdkVersion = edm.getEnterpriseSdkVer();
            if( enterpriseSdkVersion != null ) {
                deviceInfo.MDMAPIVersion = enterpriseSdkVersion.toString();
            }
        }

        try {
            // Only a result of 1 from the SEAMS flag queries counts as true. The calls run in
            // order inside one try, so an exception partway through keeps the fields already set
            // and leaves the rest at their defaults. NoSuchMethodError is caught as well, for a
            // SEAMS that lacks one of these methods.
            SEAMS seams = SEAMS.getInstance(mContext);
            deviceInfo.SEPolicyFileVersion = seams.getSepolicyVersion();
            deviceInfo.isDeviceSEEnforcingMode = seams.getSELinuxMode() == 1;
            deviceInfo.isOtherDomainActive = seams.hasSEContainers() == 1;
            deviceInfo.isKnoxUIContainerActive = seams.hasKnoxContainers() == 1;
            deviceInfo.isSEPolicyFileAutoUpdateEnabled = seams.isSEPolicyAutoUpdateEnabled() == 1;
            deviceInfo.isSEAndroidLogIncludedInDumpState = seams.isSEAndroidLogDumpStateInclude() == 1;
        } catch (java.lang.SecurityException se ) {
        } catch (RuntimeException re ) {
        } catch (NoSuchMethodError nsme) {
        }
        // Premium needs every condition: both versions known, a Knox version and an MDM version
        // outside the older lists below, SE enforcing mode, a known SE policy version, and an
        // Android section other than 4.4.3. Short-circuit evaluation keeps null away from the
        // parsers.
        deviceInfo.isPremiumKnoxDevice =
                deviceInfo.knoxAPIVersion != null &&
                        deviceInfo.MDMAPIVersion != null &&
                        isVersionKnoxCompatible( deviceInfo.knoxAPIVersion ) == true &&
                        isVersionPremiumMDMCompatible( deviceInfo.MDMAPIVersion ) == true &&
                        deviceInfo.isDeviceSEEnforcingMode == true &&
                        deviceInfo.SEPolicyFileVersion != null &&
                        isAndroidVersionCompatibleWithPremiumFeatures(deviceInfo);

        // Standard needs only an MDM version outside 2 to 3. For example, ENTERPRISE_SDK_VERSION_4
        // gives standard true but premium false.
        boolean isStandardCompatible =
                deviceInfo.MDMAPIVersion != null &&
                        isVersionStandardMDMCompatible( deviceInfo.MDMAPIVersion ) == true;

        deviceInfo.isStandardKnoxDevice = isStandardCompatible;

        return deviceInfo;
    }

    /**
     * Reads the third underscore-separated section of the policy version. For X_Y_4.4.3_Z that
     * section is 4.4.3, so the result is false. A value without exactly four sections gives null,
     * which is also false.
     */
    private boolean isAndroidVersionCompatibleWithPremiumFeatures(DeviceInfo deviceInfo) {
        String androidVersionFromSEPolicyVersion = DeviceInfoHelper.getAndroidVersionFromSEPolicyVersion(deviceInfo);
        return androidVersionFromSEPolicyVersion != null && !ANDROID_VERSION_NOT_COMPATIBLE_WITH_PREMIUM_FEATURES.equals(androidVersionFromSEPolicyVersion);
    }

    /**
     * valueOf parses the string back into the enum; a string that names no constant throws, which
     * is caught and gives false. The listed versions, including NONE, are rejected, and every
     * other constant is accepted.
     */
    private boolean isVersionKnoxCompatible( String knoxAPIVersion ) {
        boolean isCompatible = false;
        try {
            EnterpriseKnoxSdkVersion eksv = EnterpriseKnoxSdkVersion.valueOf( knoxAPIVersion);
            switch( eksv) {
                case KNOX_ENTERPRISE_SDK_VERSION_1_0:
                case KNOX_ENTERPRISE_SDK_VERSION_1_0_1:
                case KNOX_ENTERPRISE_SDK_VERSION_1_0_2:
                case KNOX_ENTERPRISE_SDK_VERSION_1_1_0:
                case KNOX_ENTERPRISE_SDK_VERSION_1_2_0:
                case KNOX_ENTERPRISE_SDK_VERSION_2_0:
                case KNOX_ENTERPRISE_SDK_VERSION_NONE:
                    break;
                default:
                    isCompatible = true;
            }
        } catch (RuntimeException re ) {
        }
        return isCompatible;
    }

    /**
     * Same scheme as the Knox check: the listed versions 2 through 5 are rejected, and any other
     * constant that parses is accepted.
     */
    private boolean isVersionPremiumMDMCompatible( String MDMAPIVersion ) {
        boolean isCompatible = false;
        try {
            EnterpriseSdkVersion esv = EnterpriseSdkVersion.valueOf( MDMAPIVersion );
            switch( esv) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                case ENTERPRISE_SDK_VERSION_3:
                case ENTERPRISE_SDK_VERSION_4:
                case ENTERPRISE_SDK_VERSION_4_0_1:
                case ENTERPRISE_SDK_VERSION_4_1:
                case ENTERPRISE_SDK_VERSION_5:
                    break;
                default:
                    isCompatible = true;
            }
        } catch (RuntimeException re ) {
        }
        return isCompatible;
    }

    private boolean isVersionStandardMDMCompatible( String MDMAPIVersion ) {
        boolean isCompatible = false;
        try {
            EnterpriseSdkVersion esv = EnterpriseSdkVersion.valueOf( MDMAPIVersion );
            switch( esv) {
                case ENTERPRISE_SDK_VERSION_2:
                case ENTERPRISE_SDK_VERSION_2_1:
                case ENTERPRISE_SDK_VERSION_2_2:
                case ENTERPRISE_SDK_VERSION_3:
                    break;
                default:
                    isCompatible = true;
            }
        } catch (RuntimeException re ) {
        }
        return isCompatible;
    }

}
