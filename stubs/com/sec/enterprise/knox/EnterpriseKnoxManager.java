// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.EnterpriseKnoxManager (vendor SDK, served
// by no registry). The device here has no Knox: getInstance() throws (the app probes for Knox that way)
// until setVersion() says otherwise. The Knox policies are the device's: one of each per process.
package com.sec.enterprise.knox;

import android.content.Context;

public class EnterpriseKnoxManager {

    public enum EnterpriseKnoxSdkVersion {
        KNOX_ENTERPRISE_SDK_VERSION_NONE,
        KNOX_ENTERPRISE_SDK_VERSION_1_0,
        KNOX_ENTERPRISE_SDK_VERSION_1_0_1,
        KNOX_ENTERPRISE_SDK_VERSION_1_0_2,
        KNOX_ENTERPRISE_SDK_VERSION_1_1_0,
        KNOX_ENTERPRISE_SDK_VERSION_1_2_0,
        KNOX_ENTERPRISE_SDK_VERSION_2_0,
        KNOX_ENTERPRISE_SDK_VERSION_2_1
    }

    /** null: the device has no Knox. */
    private static volatile EnterpriseKnoxSdkVersion version;

    private static final EnterprisePremiumVpnPolicy ENTERPRISE_VPN_POLICY = new EnterprisePremiumVpnPolicy();
    private static final AdvancedRestrictionPolicy ADVANCED_RESTRICTION_POLICY = new AdvancedRestrictionPolicy();

    /** Makes this process's device a Knox device with the given version (null: not one). For tests. */
    public static void setVersion(EnterpriseKnoxSdkVersion knoxVersion) {
        version = knoxVersion;
    }

    private EnterpriseKnoxManager() {
    }

    public static EnterpriseKnoxManager getInstance() {
        if (version == null) {
            throw new UnsupportedOperationException("Knox is not available on this device");
        }
        return new EnterpriseKnoxManager();
    }

    public EnterpriseKnoxSdkVersion getVersion() {
        return version;
    }

    public EnterprisePremiumVpnPolicy getEnterpriseVpnPolicy() {
        return ENTERPRISE_VPN_POLICY;
    }

    public AdvancedRestrictionPolicy getAdvancedRestrictionPolicy(Context context) {
        return ADVANCED_RESTRICTION_POLICY;
    }

    /** The manager of an existing container, or null. */
    public EnterpriseContainerManager getEnterpriseContainerManager(int containerId) {
        return EnterpriseContainerManager.get(containerId);
    }

    /** Asks the vendor's VPN package to bind; its answer comes as the VPN_BIND_RESULT broadcast. */
    public GenericVpnPolicy getGenericVpnPolicy(String vendorPackage) {
        return GenericVpnPolicy.bind(vendorPackage);
    }
}
