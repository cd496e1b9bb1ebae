// Stand-in for the Samsung Knox / SAFE device SDK class android.app.enterprise.EnterpriseDeviceManager
// (vendor SDK, served by no registry). The device here is not a Samsung device: the constructor throws
// and getEnterpriseSdkVer() answers null until setSdkVersion() says otherwise. The policy objects are
// the device's: one of each per process, keeping in memory what they are told.
package android.app.enterprise;

import android.content.Context;

public class EnterpriseDeviceManager {

    public static final String ENTERPRISE_POLICY_SERVICE = "enterprise_policy";

    public enum EnterpriseSdkVersion {
        ENTERPRISE_SDK_VERSION_2,
        ENTERPRISE_SDK_VERSION_2_1,
        ENTERPRISE_SDK_VERSION_2_2,
        ENTERPRISE_SDK_VERSION_3,
        ENTERPRISE_SDK_VERSION_4,
        ENTERPRISE_SDK_VERSION_4_0_1,
        ENTERPRISE_SDK_VERSION_4_1,
        ENTERPRISE_SDK_VERSION_5,
        ENTERPRISE_SDK_VERSION_5_1
    }

    /** null: the device has no Samsung enterprise SDK. */
    private static volatile EnterpriseSdkVersion sdkVersion;

    /** Package name of the admin using the policies (the app), as the device records it. */
    static volatile String adminPackage;

    private static boolean adminRemovable = true;

    private static final ApplicationPolicy APPLICATION_POLICY = new ApplicationPolicy();
    private static final ApplicationPermissionControlPolicy APPLICATION_PERMISSION_CONTROL_POLICY =
            new ApplicationPermissionControlPolicy();
    private static final ApnSettingsPolicy APN_SETTINGS_POLICY = new ApnSettingsPolicy();
    private static final BluetoothPolicy BLUETOOTH_POLICY = new BluetoothPolicy();
    private static final BrowserPolicy BROWSER_POLICY = new BrowserPolicy();
    private static final DateTimePolicy DATE_TIME_POLICY = new DateTimePolicy();
    private static final DeviceInventory DEVICE_INVENTORY = new DeviceInventory();
    private static final EnterpriseVpnPolicy ENTERPRISE_VPN_POLICY = new EnterpriseVpnPolicy();
    private static final ExchangeAccountPolicy EXCHANGE_ACCOUNT_POLICY = new ExchangeAccountPolicy();
    private static final FirewallPolicy FIREWALL_POLICY = new FirewallPolicy();
    private static final LocationPolicy LOCATION_POLICY = new LocationPolicy();
    private static final PasswordPolicy PASSWORD_POLICY = new PasswordPolicy();
    private static final PhoneRestrictionPolicy PHONE_RESTRICTION_POLICY = new PhoneRestrictionPolicy();
    private static final RestrictionPolicy RESTRICTION_POLICY = new RestrictionPolicy();
    private static final RoamingPolicy ROAMING_POLICY = new RoamingPolicy();
    private static final SecurityPolicy SECURITY_POLICY = new SecurityPolicy();
    private static final VpnPolicy VPN_POLICY = new VpnPolicy();
    private static final WifiPolicy WIFI_POLICY = new WifiPolicy();

    /**
     * Makes this process's device a Samsung device with the given SDK version (null: not one).
     * For tests; a test that wants getSystemService("enterprise_policy") to answer registers an
     * instance itself.
     */
    public static void setSdkVersion(EnterpriseSdkVersion version) {
        sdkVersion = version;
    }

    public EnterpriseDeviceManager(Context context) {
        if (sdkVersion == null) {
            throw new UnsupportedOperationException("enterprise_policy service is not available on this device");
        }
        adminPackage = context.getPackageName();
    }

    public EnterpriseSdkVersion getEnterpriseSdkVer() {
        return sdkVersion;
    }

    public boolean setAdminRemovable(boolean removable) {
        android.app.enterprise.license.EnterpriseLicenseManager.enforceActiveLicense("setAdminRemovable");
        synchronized (EnterpriseDeviceManager.class) {
            adminRemovable = removable;
        }
        return true;
    }

    public boolean getAdminRemovable() {
        android.app.enterprise.license.EnterpriseLicenseManager.enforceActiveLicense("getAdminRemovable");
        synchronized (EnterpriseDeviceManager.class) {
            return adminRemovable;
        }
    }

    public ApplicationPolicy getApplicationPolicy() { return APPLICATION_POLICY; }
    public ApplicationPermissionControlPolicy getApplicationPermissionControlPolicy() { return APPLICATION_PERMISSION_CONTROL_POLICY; }
    public ApnSettingsPolicy getApnSettingsPolicy() { return APN_SETTINGS_POLICY; }
    public BluetoothPolicy getBluetoothPolicy() { return BLUETOOTH_POLICY; }
    public BrowserPolicy getBrowserPolicy() { return BROWSER_POLICY; }
    public DateTimePolicy getDateTimePolicy() { return DATE_TIME_POLICY; }
    public DeviceInventory getDeviceInventory() { return DEVICE_INVENTORY; }
    public EnterpriseVpnPolicy getEnterpriseVpnPolicy() { return ENTERPRISE_VPN_POLICY; }
    public ExchangeAccountPolicy getExchangeAccountPolicy() { return EXCHANGE_ACCOUNT_POLICY; }
    public FirewallPolicy getFirewallPolicy() { return FIREWALL_POLICY; }
    public LocationPolicy getLocationPolicy() { return LOCATION_POLICY; }
    public PasswordPolicy getPasswordPolicy() { return PASSWORD_POLICY; }
    public PhoneRestrictionPolicy getPhoneRestrictionPolicy() { return PHONE_RESTRICTION_POLICY; }
    public RestrictionPolicy getRestrictionPolicy() { return RESTRICTION_POLICY; }
    public RoamingPolicy getRoamingPolicy() { return ROAMING_POLICY; }
    public SecurityPolicy getSecurityPolicy() { return SECURITY_POLICY; }
    public VpnPolicy getVpnPolicy() { return VPN_POLICY; }
    public WifiPolicy getWifiPolicy() { return WIFI_POLICY; }

    /** Gate shared by the policies: each call needs the admin's ELM licence. */
    static void check(String call) {
        android.app.enterprise.license.EnterpriseLicenseManager.enforceActiveLicense(call);
    }
}
