package com.teldelio.sentinel.android.platforms;

import static com.teldelio.sentinel.android.installer.CollectionUtils.filter;
import static com.teldelio.sentinel.android.installer.CollectionUtils.map;
import static com.teldelio.sentinel.android.platforms.Platform.PlatformResult.COMMITTED;
import static com.teldelio.sentinel.android.platforms.Platform.PlatformResult.CONTINUE;
import static com.teldelio.sentinel.android.platforms.Platform.PlatformResult.FAILURE;
import static com.teldelio.sentinel.android.platforms.Platform.PlatformResult.RETRY;
import static com.teldelio.sentinel.android.platforms.Platform.PlatformResult.SUCCESS;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.AppControlInfo;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.CertificateInfo;
import android.app.enterprise.DeviceInventory;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.EnterpriseVpnConnection;
import android.app.enterprise.EnterpriseVpnPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.enterprise.SecurityPolicy;
import android.app.enterprise.VpnAdminProfile;
import android.app.enterprise.VpnPolicy;
import android.app.enterprise.WifiPolicy;
import android.app.enterprise.multiuser.MultiUserManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.teldelio.sentinel.android.installer.AgentUtils;
import com.teldelio.sentinel.android.installer.CertificateBundle;
import com.teldelio.sentinel.android.installer.CollectionUtils;
import com.teldelio.sentinel.android.installer.CollectionUtils.Mapper;
import com.teldelio.sentinel.android.installer.InstallException2;
import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.installer.LicenseException;
import com.teldelio.sentinel.android.installer.LoggedException;
import com.teldelio.sentinel.android.installer.ValidationException;
import com.teldelio.sentinel.android.messages.CmdResultMessage;
import com.teldelio.sentinel.android.messages.ExchangeAccountConfigObject;
import com.teldelio.sentinel.android.messages.PolicyMessage;
import com.teldelio.sentinel.android.messages.VpnProfile;
import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.BluetoothProfile;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.DeviceInfo2;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.EventCategory;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.Severity;
import com.teldelio.sentinel.android.mobileagent.vendor.MobileAgentApi.StorageType;
import com.teldelio.sentinel.android.platforms.Platform.PlatformException;
import com.teldelio.sentinel.android.platforms.Platform.PlatformResult;
import com.teldelio.sentinel.android.platforms.impl.ExchangeAccountReceiver;
import com.teldelio.sentinel.android.platforms.impl.GenericVpnBindReceiver;
import com.teldelio.sentinel.android.platforms.impl.IntegrityAgentInstallationReceiver;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.license.EnterpriseLicenseReceiver;
import com.sec.enterprise.knox.EnterpriseContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.EnterpriseContainerObject;
import com.sec.enterprise.knox.EnterpriseKnoxManager;
import com.sec.enterprise.knox.EnterprisePremiumVpnConnection;
import com.sec.enterprise.knox.EnterprisePremiumVpnPolicy;
import com.sec.enterprise.knox.EnterpriseVpnStatusCallback;
import com.sec.enterprise.knox.GenericVpnPolicy;
import com.sec.enterprise.knox.auditlog.AuditLog;
import com.sec.enterprise.knox.certificate.CertificatePolicy;
import com.sec.enterprise.knox.smartcard.policy.SmartCardBrowserPolicy;
import com.sec.enterprise.knox.smartcard.policy.SmartCardEmailPolicy;
import com.braroria.dm.DeviceAdminComponent;
import com.braroria.dm.EncryptionNotifier;
import com.braroria.dm.storage.StorageVolumeInfo;
import com.braroria.dm.storage.StorageVolumes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Supports Samsung only.
 */
public final class VendorPlatform extends DeviceAdminPlatform {

    /**
     * Shared by every instance but replaced by each constructor, so detectRoot always reads the
     * cache built from the most recently created instance's DeviceInventory; volatile makes that
     * replacement visible across threads.
     */
    private static volatile DeviceRootCache rootCache;

    private static final Object LOCK = new Object();

    /**
     * Application context, taken so the platform object does not hold on to whatever component
     * context was passed to the constructor; every preference store, policy singleton and service
     * lookup below goes through it.
     */
    private final Context context2;

    /**
     * Device-admin receiver component handed to the DevicePolicyManager and to the SecurityPolicy
     * and PasswordPolicy calls that take an admin; password quality, expiry, history and
     * encryption requirements are all recorded against it.
     */
    private final ComponentName adminComponent2;

    private final DevicePolicyManager devicePolicyManager2;

    /**
     * Source of nearly every policy object used here (restriction, application, Wi-Fi, firewall,
     * password, security, VPN); methods that use it are gated by hasElmLicense.
     */
    private final EnterpriseDeviceManager enterpriseDeviceManager;

    /**
     * Source of the premium VPN policy, the advanced restriction policy and the SDK version;
     * methods that depend on it are mostly gated by hasKlmsLicense.
     */
    private final EnterpriseKnoxManager knoxManager;

    /**
     * Looks up both enterprise services by their string service names; a device without them would
     * leave the fields null, and the DeviceInventory call that builds the root cache runs here, at
     * construction time.
     */
    public VendorPlatform(final Context context, SentinelSqliteOpenHelper databaseHelper) {
        super(context, databaseHelper);
        this.context2 = context.getApplicationContext();
        this.devicePolicyManager2 = (DevicePolicyManager) this.context2.getSystemService(Context.DEVICE_POLICY_SERVICE);
        this.enterpriseDeviceManager = (EnterpriseDeviceManager) context2
                .getSystemService("enterprise_policy");
        this.knoxManager = (EnterpriseKnoxManager) context2
                .getSystemService("knox_enterprise_policy");
        // Rebuilding the static cache drops any rooted result cached by an earlier instance, so
        // root detection starts fresh with each new platform object.
        rootCache = new DeviceRootCache(this.enterpriseDeviceManager.getDeviceInventory());
        this.adminComponent2 = new ComponentName(context,
                DeviceAdminComponent.DeviceAdministrationChangesReceiver.class.getName());
    }

    /**
     * Answers whether the notification asking to encrypt removable storage should be shown: true
     * only when the SDK reports external storage unencrypted, the "encrypt_sdcard" setting is on,
     * and a removable volume is mounted read-write or read-only. For example, unencrypted storage,
     * setting on, and one mounted removable card gives true; the same card unmounted gives false.
     * Callers treat NoSuchMethodException as "no notification".
     */
    private static boolean hasUnencryptedRemovableStorage(Context context) throws NoSuchMethodException {
        EnterpriseDeviceManager manager = (EnterpriseDeviceManager) context.getSystemService(
                "enterprise_policy");
        boolean result = manager.getSecurityPolicy().isExternalStorageEncrypted();
        Log.debug(String.format("isExternalStorageEncrypted=%b", result));
        // The requirement flag comes from the knox settings preferences and defaults to false, so
        // without an explicit setting the scan below is skipped and the result is false.
        boolean isRequired = AdministrationPreferences.knoxSettingsPreferences(context).getBoolean("encrypt_sdcard", false);
        if (!result && isRequired) {
            // Only removable volumes affect the result; the first mounted one ends the scan with
            // true, and internal volumes are logged but leave the result as it was (false at this
            // point).
            for (StorageVolumeInfo v : new StorageVolumes(context)) {
                Log.debug("STARTUP_CORE",
                        "StorageVolume Path: " + v.getPath() + " Sate: " + v.getState() + " Removable: " + v.isRemovable());

                if (v.isRemovable()) {
                    if (Environment.MEDIA_MOUNTED.equals(v.getState()) ||
                            Environment.MEDIA_MOUNTED_READ_ONLY.equals(v.getState())) {
                        Log.debug("STARTUP_CORE", "removable unencrypted StorageVolume found");
                        result = true;
                        break;
                    } else {
                        // A removable volume that is not mounted keeps the answer false but lets
                        // the scan continue, so a later mounted card can still turn it true.
                        result = false;
                    }
                }
            }
        } else {
            // Either storage is already encrypted or encryption is not required, so no
            // notification is wanted.
            result = false;
        }

        return result;
    }

    /**
     * With an ELM license every field is read from the SDK's DeviceInventory; without one the
     * superclass fills the record from stock platform sources. osName is fixed to "Android" on the
     * licensed path.
     */
    @Override
    public PlatformResult fillDeviceInfo(DeviceInfo2 info) {
        Log.debug();

        if (!hasElmLicense()) {
            return super.fillDeviceInfo(info);
        }
        info.manufacturer = enterpriseDeviceManager.getDeviceInventory().getDeviceMaker();
        info.device = enterpriseDeviceManager.getDeviceInventory().getDeviceName();
        info.model = enterpriseDeviceManager.getDeviceInventory().getModelName();
        info.product = enterpriseDeviceManager.getDeviceInventory().getModelNumber();
        info.serial = enterpriseDeviceManager.getDeviceInventory().getSerialNumber();
        info.radioVersion = enterpriseDeviceManager.getDeviceInventory().getModemFirmware();
        info.osName = "Android";
        info.kernelVersion = enterpriseDeviceManager.getDeviceInventory().getDeviceOSVersion();
        info.osDescription = enterpriseDeviceManager.getDeviceInventory().getDevicePlatform();
        info.osRelease = enterpriseDeviceManager.getDeviceInventory().getPlatformVersion();
        info.versionName = enterpriseDeviceManager.getDeviceInventory().getPlatformVersionName();
        // The SDK reports the SDK level as a string; Integer.parseInt throws NumberFormatException
        // if it is not a plain number, which leaves this method without returning SUCCESS.
        info.sdkLevel = Integer.parseInt(enterpriseDeviceManager.getDeviceInventory().getPlatformSDK());

        return SUCCESS;
    }

    /**
     * The superclass attributes are added first, then the quarantine capability flag, which is
     * written even when neither license is present. With at least one license both version
     * attributes are written; a side whose license is missing, or whose SDK enum is not listed in
     * the switch, reports "unknown". For example, ELM SDK 3 with no KLMS license yields
     * EnterpriseSDK.version "3" and EnterpriseKNOX.version "unknown".
     */
    @Override
    public PlatformResult addAgentInfo(Map<String, String> attrs) {
        super.addAgentInfo(attrs);

        Log.debug();

        attrs.put("Teldelio.quarantineCapable", "true");

        // CONTINUE rather than RETRY here, so missing licenses do not stop the caller from using
        // the attributes already added.
        if (!hasElmLicense() && !hasKlmsLicense()) {
            return PlatformResult.CONTINUE;
        }

        String elmver = "unknown";

        // Enum constants are translated to short dotted version strings; a constant not named
        // below leaves "unknown".
        if (hasElmLicense()) {
            EnterpriseDeviceManager.EnterpriseSdkVersion v1 = enterpriseDeviceManager.getEnterpriseSdkVer();

            switch (v1) {
                case ENTERPRISE_SDK_VERSION_2:
                    elmver = "2";
                    break;

                case ENTERPRISE_SDK_VERSION_2_1:
                    elmver = "2.1";

                    break;

                case ENTERPRISE_SDK_VERSION_2_2:
                    elmver = "2.2";

                    break;

                case ENTERPRISE_SDK_VERSION_3:
                    elmver = "3";
                    break;
                case ENTERPRISE_SDK_VERSION_4:
                    elmver = "4";
                    break;

                case ENTERPRISE_SDK_VERSION_4_0_1:
                    elmver = "4.0.1";
                    break;

                default:
                    break;
            }
        }

        String klmver = "unknown";

        // Same translation for the knox manager's own SDK version enum.
        if (hasKlmsLicense()) {
            EnterpriseKnoxManager.EnterpriseKnoxSdkVersion v2 = knoxManager.getVersion();

            switch (v2) {
                case KNOX_ENTERPRISE_SDK_VERSION_1_0:
                    klmver = "1.0";

                    break;

                case KNOX_ENTERPRISE_SDK_VERSION_1_0_1:
                    klmver = "1.0.1";

                    break;

                case KNOX_ENTERPRISE_SDK_VERSION_1_0_2:
                    klmver = "1.0.2";

                    break;
                case KNOX_ENTERPRISE_SDK_VERSION_1_1_0:
                    klmver = "1.1.0";

                    break;

                default:
                    break;
            }
        }

        attrs.put("EnterpriseSDK.version", elmver);
        attrs.put("EnterpriseKNOX.version", klmver);

        return SUCCESS;
    }

    /**
     * Locks the agent against removal and interference when enabled, and undoes the same locks
     * when disabled. The application-policy steps are applied first to the agent's own package and
     * then, if installed, to the integrity agent package; a failure there is only logged, so the
     * final system-app restriction still runs.
     */
    @Override
    public PlatformResult enableTamperPrevention(boolean enabled) {
        Log.debug("STARTUP_CORE", "Enable tamper prevention = " + enabled);
        if (!hasElmLicense()) {
            Log.debug("STARTUP_CORE", "ELM license not granted - returning RETRY");
            return RETRY;
        }

        if (enabled) {

            // Enabling keeps the admin removable unless the device was set up through corporate
            // enrollment; disabling always makes it removable again.
            boolean isAdminRemovable = true;

            // If DM PROFILE Present, Don't allow android admin removal
            if (DMPrefs.isStartupCorporateEnrollment(context2)) {
                isAdminRemovable = false;
            }
            Log.debug("STARTUP_CORE", "Setting admin removable to: " + isAdminRemovable);
            enterpriseDeviceManager.setAdminRemovable(isAdminRemovable);
        } else {
            Log.debug("STARTUP_CORE", "Setting admin removable to true");
            enterpriseDeviceManager.setAdminRemovable(true);
        }

        // The agent's own package name is the target of the uninstall, force-stop, clear-data and
        // clear-cache protections below.
        final String pkg = context2.getPackageName();

        // Enabling blocks uninstall first and then adds the package to the force-stop, clear-data
        // and clear-cache block lists.
        if (enabled) {
            enterpriseDeviceManager.getApplicationPolicy().setApplicationUninstallationDisabled(pkg);

            enterpriseDeviceManager.getApplicationPolicy().addPackagesToForceStopBlackList(Collections.singletonList(pkg));

            enterpriseDeviceManager.getApplicationPolicy().addPackagesToClearDataBlackList(Collections.singletonList(pkg));

            enterpriseDeviceManager.getApplicationPolicy().addPackagesToClearCacheBlackList(Collections.singletonList(pkg));
        } else {
            enterpriseDeviceManager.getApplicationPolicy().removePackagesFromClearCacheBlackList(
                    Collections.singletonList(pkg));

            enterpriseDeviceManager.getApplicationPolicy().removePackagesFromClearDataBlackList(
                    Collections.singletonList(pkg));

            enterpriseDeviceManager.getApplicationPolicy().removePackagesFromForceStopBlackList(
                    Collections.singletonList(pkg));

            enterpriseDeviceManager.getApplicationPolicy().setApplicationUninstallationEnabled(pkg);
        }

        try {
            // The integrity agent gets exactly the same treatment as the agent, but only when
            // IntegrityAgentInstallationReceiver reports it installed.
            final String isa = "com.teldelio.isa";

            if (IntegrityAgentInstallationReceiver.isIntegrityAgentInstalled(context2, isa)) {
                if (enabled) {
                    enterpriseDeviceManager.getApplicationPolicy().setApplicationUninstallationDisabled(isa);

                    enterpriseDeviceManager.getApplicationPolicy().addPackagesToForceStopBlackList(
                            Collections.singletonList(isa));

                    enterpriseDeviceManager.getApplicationPolicy().addPackagesToClearDataBlackList(
                            Collections.singletonList(isa));

                    enterpriseDeviceManager.getApplicationPolicy().addPackagesToClearCacheBlackList(
                            Collections.singletonList(isa));
                } else {
                    enterpriseDeviceManager.getApplicationPolicy().removePackagesFromClearCacheBlackList(
                            Collections.singletonList(isa));

                    enterpriseDeviceManager.getApplicationPolicy().removePackagesFromClearDataBlackList(
                            Collections.singletonList(isa));

                    enterpriseDeviceManager.getApplicationPolicy().removePackagesFromForceStopBlackList(
                            Collections.singletonList(isa));

                    enterpriseDeviceManager.getApplicationPolicy().setApplicationUninstallationEnabled(isa);
                }
            }
        } catch (Exception e) {
            // Any exception from the integrity-agent block is swallowed here so that tamper
            // prevention for the agent itself still completes and returns SUCCESS.
            Log.warning(String.format("error protecting ISA: %b", enabled), e);
        }

        // Stopping system apps is allowed exactly when tamper prevention is off.
        enterpriseDeviceManager.getRestrictionPolicy().allowStopSystemApp(!enabled);

        return SUCCESS;
    }

    /**
     * Disabling statistics first resets the collected data usage and then turns off Wi-Fi and
     * data-call statistics; enabling only turns both collectors on.
     */
    @Override
    public PlatformResult enableUsageStatistics(boolean enabled) {
        Log.debug(String.format("isStatisticEnabled=%b", enabled));
        if (!hasElmLicense()) {
            return RETRY;
        }

        if (!enabled) {
            enterpriseDeviceManager.getDeviceInventory().resetDataUsage();
        }

        enterpriseDeviceManager.getDeviceInventory().setWifiStatisticEnabled(enabled);
        enterpriseDeviceManager.getDeviceInventory().setDataCallStatisticsEnabled(enabled);

        return SUCCESS;
    }

    /**
     * Like most single-setting methods below, returns RETRY without an ELM license and otherwise
     * maps the SDK call's boolean to SUCCESS or FAILURE.
     */
    @Override
    public PlatformResult allowNoticeAndConsentBanner(boolean enabled) {
        Log.debug(String.format("isBannerMessageEnabled=%b", enabled));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getSecurityPolicy().enableRebootBanner(enabled) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowBluetooth(boolean allowed) {
        Log.debug(String.format("isBluetoothAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().allowBluetooth(allowed) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowBluetoothDiscoverability(boolean enabled) {
        Log.debug(String.format("isBluetoothDiscoverabilityAllowed=%b", enabled));
        if (!hasElmLicense()) {
            return RETRY;
        }

        return enterpriseDeviceManager.getBluetoothPolicy().setDiscoverableState(enabled) ? SUCCESS : FAILURE;
    }

    /**
     * Applies one enable/disable decision per Bluetooth profile: each BluetoothProfile mask bit is
     * tested against allowedProfiles and the SDK's own profile constant is passed as the second
     * argument. For example, a mask holding only the A2DP bit enables that profile and disables
     * the other nine. The individual call results are ignored.
     */
    @Override
    public PlatformResult setBluetoothProfileMask(int allowedProfiles) {
        Log.debug(String.format("allowedProfiles=%d", allowedProfiles));
        if (!hasElmLicense()) {
            return RETRY;
        }

        // A profile is enabled when its bit in allowedProfiles is set; the numeric second argument
        // identifies the profile to the SDK's setProfileState.
        enterpriseDeviceManager.getBluetoothPolicy().setProfileState(((BluetoothProfile.A2DP
                .profileMask & allowedProfiles)) != 0,
                8);

        enterpriseDeviceManager.getBluetoothPolicy().setProfileState(((BluetoothProfile.AVRCP
                .profileMask & allowedProfiles)) != 0,
                16);

        enterpriseDeviceManager.getBluetoothPolicy().setProfileState(((BluetoothProfile.BPP
                .profileMask & allowedProfiles)) != 0,
                512);

        enterpriseDeviceManager.getBluetoothPolicy().setProfileState(((BluetoothProfile.DUN
                .profileMask & allowedProfiles)) != 0,
                32);

        enterpriseDeviceManager.getBluetoothPolicy().setProfileState(((BluetoothProfile.FTP
                .profileMask & allowedProfiles)) != 0,
                64);

        enterpriseDeviceManager.getBluetoothPolicy().setProfileState(
                ((BluetoothProfile.HFP.profileMask & allowedProfiles)) != 0,
                2);

        enterpriseDeviceManager.getBluetoothPolicy().setProfileState(
                ((BluetoothProfile.HSP.profileMask & allowedProfiles)) != 0,
                1);

        enterpriseDeviceManager.getBluetoothPolicy().setProfileState(
                ((BluetoothProfile.PBAP.profileMask & allowedProfiles)) != 0,
                4);

        enterpriseDeviceManager.getBluetoothPolicy().setProfileState(
                ((BluetoothProfile.SAP.profileMask & allowedProfiles)) != 0,
                256);

        enterpriseDeviceManager.getBluetoothPolicy().setProfileState(
                ((BluetoothProfile.SPP.profileMask & allowedProfiles)) != 0,
                128);

        // SUCCESS even if some of the ten setProfileState calls failed, since their results are
        // discarded.
        return SUCCESS;
    }

    @Override
    public PlatformResult allowWifi(boolean allowed) {
        Log.debug(String.format("isWifiAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().allowWiFi(allowed) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowWifiAutoConnect(boolean allowed) {
        Log.debug(String.format("isWifiAutoconnectAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getWifiPolicy().setAutomaticConnectionToWifi(allowed) ? SUCCESS : FAILURE;
    }

    /**
     * Allowing sets the minimum required Wi-Fi security level to 0 and permits open access points;
     * disallowing raises the level to 2 and blocks open access points. Both SDK results are
     * ignored.
     */
    @Override
    public PlatformResult allowInsecureWifi(boolean allowed) {
        Log.debug(String.format("isInsecureWifiAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        if (allowed) {
            enterpriseDeviceManager.getWifiPolicy().setMinimumRequiredSecurity(0);

            enterpriseDeviceManager.getWifiPolicy().allowOpenWifiAp(true);
        } else {
            enterpriseDeviceManager.getWifiPolicy().setMinimumRequiredSecurity(2);

            enterpriseDeviceManager.getWifiPolicy().allowOpenWifiAp(false);
        }

        return SUCCESS;
    }

    /**
     * Replaces the trusted CA list with the given Base64 DER certificates; requires the KLMS
     * license. The list is cleared before the new certificates are added, so an empty or null
     * whitelist leaves no trusted CA certificates set.
     */
    @Override
    public PlatformResult setCaCertificateWhitelist(List<String> whitelist) {
        Log.debug();
        Log.verbose("whitelist: " + (whitelist != null ? whitelist.toString() : whitelist));

        // Null is normalised before the license check, so RETRY and the later steps see an empty
        // list, not null.
        if (whitelist == null) {
            whitelist = Collections.emptyList();
        }

        if (!hasKlmsLicense()) {
            return RETRY;
        }

        // The outcome of the clear is kept in res and combined with the add result below, so a
        // failed clear yields FAILURE even when the add succeeds.
        boolean res = CertificatePolicy.getInstance(context2).clearTrustedCaCertificateList();

        try {
            final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

            // Each entry is Base64-decoded and parsed as X.509; an entry that does not parse maps
            // to null and is dropped by the filter below rather than failing the whole call.
            final List<X509Certificate> certificates = map(whitelist,
                    new Mapper<String, X509Certificate>() {
                        @Override
                        public X509Certificate go(String input) {
                            X509Certificate result = null;

                            try {
                                byte[] decodedCerts = Base64.decode(input, Base64.DEFAULT);
                                ByteArrayInputStream inputStream = new ByteArrayInputStream(decodedCerts);

                                result = (X509Certificate) certFactory.generateCertificate(inputStream);
                            } catch (CertificateException e) {
                                Log.warning("invalid certificate");
                            }

                            return result;
                        }
                    });

            // Removes the nulls left by unparsable entries, so only valid certificates reach
            // addTrustedCaCertificateList.
            final List<X509Certificate> list = filter(certificates, new Mapper<X509Certificate, Boolean>() {
                @Override
                public Boolean go(X509Certificate item) {
                    return item != null;
                }
            });

            Log.debug(String.format("adding %d certificates to whitelist", list.size()));

            // res stays true only if both the clear and the add reported success.
            res &= CertificatePolicy.getInstance(context2).addTrustedCaCertificateList(list);
        } catch (CertificateException e) {
            Log.warning("invalid certificate factory");
            return FAILURE;
        }

        if (res) {
            Log.debug("CA cert whitelist applied");
        } else {
            Log.debug("cannot apply CA cert whitelist");
        }

        return res ? SUCCESS : FAILURE;
    }

    /**
     * Sets the URL filter list, switching the filter off when the list is empty and on otherwise;
     * the list is written in both cases, so an empty list also clears the stored entries. success
     * is the AND of the two SDK results.
     */
    @Override
    public PlatformResult setUrlBlacklist(List<String> blacklist) {
        if (blacklist == null) {
            blacklist = Collections.emptyList();
        }

        Log.debug();
        Log.verbose("url blacklist: " + blacklist.toString());

        if (!hasElmLicense()) {
            return RETRY;
        }

        boolean success = true;

        // An empty or null blacklist disables URL filtering entirely instead of leaving an active
        // filter with no entries.
        if (blacklist.size() == 0) {
            success &= enterpriseDeviceManager.getFirewallPolicy().setURLFilterEnabled(false);
        } else {
            success &= enterpriseDeviceManager.getFirewallPolicy().setURLFilterEnabled(true);
        }

        success &= enterpriseDeviceManager.getFirewallPolicy().setURLFilterList(blacklist);

        return success ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult enableUrlFilterReport(boolean enabled) {
        Log.debug(String.format("isUrlFilterReportEnabled=%b", enabled));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager
                .getFirewallPolicy().setURLFilterReportEnabled(enabled) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult setCameraEnabled(boolean allowed) {
        Log.debug(String.format("isCameraAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().setCameraState(allowed) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowScreenCapture(boolean enabled) {
        Log.debug(String.format("calling Samsung.allowScreenCapture(%b)", enabled));
        if (!hasElmLicense()) {
            return RETRY;
        }

        return enterpriseDeviceManager.getRestrictionPolicy().setScreenCapture(enabled) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowAudioRecord(boolean enabled) {
        Log.debug(String.format("isAudioCaptureAllowed=%b", enabled));
        if (!hasElmLicense()) {
            return RETRY;
        }

        return enterpriseDeviceManager.getRestrictionPolicy().allowAudioRecord(enabled) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowVideoRecord(boolean enabled) {
        Log.debug(String.format("isVideoCaptureAllowed=%b", enabled));
        if (!hasElmLicense()) {
            return RETRY;
        }

        return enterpriseDeviceManager.getRestrictionPolicy().allowVideoRecord(enabled) ?
                SUCCESS : FAILURE;
    }

    /**
     * The SDK calls that enable or disable the market app return nothing used here, so success is
     * checked by reading back the enabled state of the com.android.vending package: enabled after
     * allowing, disabled after blocking.
     */
    @Override
    public PlatformResult allowGooglePlay(boolean allowed) {
        Log.debug(String.format("isPlayStoreAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        if (allowed) {
            enterpriseDeviceManager.getApplicationPolicy().enableAndroidMarket();
            return enterpriseDeviceManager.getApplicationPolicy().getApplicationStateEnabled("com.android.vending") ?
                    SUCCESS : FAILURE;
        } else {
            enterpriseDeviceManager.getApplicationPolicy().disableAndroidMarket();
            return enterpriseDeviceManager.getApplicationPolicy().getApplicationStateEnabled("com.android.vending") ?
                    FAILURE : SUCCESS;
        }
    }

    @Override
    public PlatformResult allowNonMarketApps(boolean allowed) {
        Log.debug(String.format("isNonMarketAppAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        return enterpriseDeviceManager.getRestrictionPolicy().setAllowNonMarketApps(allowed) ?
                SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowOtaOsUpdate(boolean allowed) {
        Log.debug(String.format("isOtaOsAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        enterpriseDeviceManager.getRestrictionPolicy().allowOTAUpgrade(allowed);

        return SUCCESS;
    }

    /**
     * Argument 1 selects the lock-screen view passed to allowLockScreenView. The SDK result is
     * only logged; SUCCESS is returned even when the call fails.
     */
    @TargetApi(17)
    @Override
    public PlatformResult allowLockScreenWidgets(boolean allowed) {
        Log.debug(String.format("isScreenLockMultipleWidgetsAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        boolean success = enterpriseDeviceManager.getRestrictionPolicy()
                .allowLockScreenView(1, allowed);

        if (success) {
            Log.debug("allowScreenLockMultipleWidgets - " +
                    (allowed ? "ENABLE" : "DISABLED"));
        } else {
            Log.debug("allowScreenLockMultipleWidgets - Failed");
        }

        return SUCCESS;
    }

    /**
     * Same pattern as allowLockScreenWidgets with view 2; a failure is logged but still returns
     * SUCCESS.
     */
    @Override
    public PlatformResult allowLockScreenShortcuts(boolean shortcutsAllowed) {
        Log.debug(String.format("isScreenLockShortcutsAllowed=%b", shortcutsAllowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        boolean success = enterpriseDeviceManager.getRestrictionPolicy()
                .allowLockScreenView(2, shortcutsAllowed);

        if (success) {
            Log.debug("allowScreenLockShortcuts - " +
                    (shortcutsAllowed ? "ENABLED" : "DISABLED"));
        } else {
            Log.debug("allowScreenLockShortcuts - Failed");
        }

        return SUCCESS;
    }

    /**
     * Uses MultiUserManager only when it exists and reports multi-user support; otherwise the
     * decision is handed to the superclass.
     */
    @Override
    public PlatformResult allowMultipleUsers(boolean allowed) {
        Log.debug();
        if (!hasElmLicense()) {
            return RETRY;
        }

        MultiUserManager userManager = MultiUserManager.getInstance(context2);

        if (userManager != null && userManager.multipleUsersSupported()) {
            return userManager.allowMultipleUsers(allowed) ? SUCCESS : FAILURE;
        }

        Log.debug("Multi-User not supported");
        return super.allowMultipleUsers(allowed);
    }

    @Override
    public PlatformResult allowBackgroundData(boolean allowed) {
        Log.debug(String.format("isBackgroundDataAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().setBackgroundData(allowed) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowBluetoothTethering(boolean allowed) {
        Log.debug(String.format("isBluetoothTetheringAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        return enterpriseDeviceManager.getRestrictionPolicy().setBluetoothTethering(allowed) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowCellularData(boolean allowed) {
        Log.debug(String.format("isCellularDataAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        return enterpriseDeviceManager.getRestrictionPolicy().setCellularData(allowed) ? SUCCESS : FAILURE;
    }

    /**
     * Incoming and outgoing SMS are set to the same value; res is the AND of both results, so one
     * failing direction gives FAILURE even though the other may have been applied.
     */
    @Override
    public PlatformResult allowSms(boolean smsEnabled) {
        Log.debug(String.format("isSmsAllowed=%b", smsEnabled));
        if (!hasElmLicense()) {
            return RETRY;
        }

        boolean res = enterpriseDeviceManager.getPhoneRestrictionPolicy().allowIncomingSms(smsEnabled);

        res &= enterpriseDeviceManager.getPhoneRestrictionPolicy().allowOutgoingSms(smsEnabled);

        return res ? SUCCESS : FAILURE;
    }

    /**
     * Same as allowSms, for incoming and outgoing MMS.
     */
    @Override
    public PlatformResult allowMms(boolean mmsEnabled) {
        Log.debug(String.format("isMmsAllowed=%b", mmsEnabled));
        if (!hasElmLicense()) {
            return RETRY;
        }

        boolean res = enterpriseDeviceManager.getPhoneRestrictionPolicy().allowIncomingMms(mmsEnabled);

        res &= enterpriseDeviceManager.getPhoneRestrictionPolicy().allowOutgoingMms(mmsEnabled);

        return res ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowCallerIdDisplay(boolean allowed) {
        Log.debug(String.format("isCallerIdAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getPhoneRestrictionPolicy().allowCallerIDDisplay(allowed) ? SUCCESS : FAILURE;
    }

    /**
     * GPS, network and passive location each map to one LocationManager provider name passed to
     * setLocationProviderState.
     */
    @Override
    public PlatformResult allowGpsLocation(boolean allowed) {
        Log.debug(String.format("isLocationFineAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        boolean success = enterpriseDeviceManager.getLocationPolicy().setLocationProviderState(
                LocationManager.GPS_PROVIDER, allowed);

        return success ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowNetworkLocation(boolean allowed) {
        Log.debug(String.format("isLocationCoarseAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        boolean success = enterpriseDeviceManager.getLocationPolicy().setLocationProviderState(
                LocationManager.NETWORK_PROVIDER, allowed);

        return success ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowPassiveLocation(boolean allowed) {
        Log.debug(String.format("isLocationPassiveAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        boolean success = enterpriseDeviceManager.getLocationPolicy().setLocationProviderState(
                LocationManager.PASSIVE_PROVIDER, allowed);

        return success ? SUCCESS : FAILURE;
    }

    /**
     * Enabling turns NFC on before allowing Android Beam, and disabling blocks Beam before turning
     * NFC off, so Beam is never left allowed while NFC is being switched. Results are ignored and
     * SUCCESS is returned.
     */
    @Override
    public PlatformResult allowNfc(boolean allowed) {
        Log.debug(String.format("isNfcAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        if (allowed) {
            enterpriseDeviceManager.getRestrictionPolicy().setEnableNFC(true);

            enterpriseDeviceManager.getRestrictionPolicy().allowAndroidBeam(true);
        } else {
            enterpriseDeviceManager.getRestrictionPolicy().allowAndroidBeam(false);

            enterpriseDeviceManager.getRestrictionPolicy().setEnableNFC(false);
        }

        return SUCCESS;
    }

    @Override
    public PlatformResult setForceFraudWarning(boolean allowed) {
        Log.debug(String.format("isForceFraudWarningAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getBrowserPolicy().setForceFraudWarningSetting(allowed) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult setProxy(String ip,
            int port) {
        Log.debug(String.format("ip=%s, port=%d", ip, port));
        if (!hasElmLicense()) {
            return RETRY;
        }

        if (ip == null) {
            return SUCCESS;
        } else if (ip.isEmpty()) {
            return SUCCESS;
        } else if ("0.0.0.0".equals(ip)) {
            // Turning the option off before cleaning the rules removes the proxy in the reverse
            // order of setting it up.
            enterpriseDeviceManager.getFirewallPolicy().setIptablesProxyOption(false);

            enterpriseDeviceManager.getFirewallPolicy().cleanIptablesProxyRules();
        } else {
            // Old rules are cleaned first so only the new address and port remain, then the option
            // is turned on.
            enterpriseDeviceManager.getFirewallPolicy().cleanIptablesProxyRules();

            enterpriseDeviceManager.getFirewallPolicy().setIptablesProxyRules(ip, String.valueOf(port));

            enterpriseDeviceManager.getFirewallPolicy().setIptablesProxyOption(true);
        }

        return SUCCESS;
    }

    @Override
    public PlatformResult allowMicrophone(boolean allowed) {
        Log.debug(String.format("isMicrophoneAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        return enterpriseDeviceManager.getRestrictionPolicy().setMicrophoneState(allowed) ? SUCCESS : FAILURE;
    }

    /**
     * The four roaming methods apply their SDK setter and return SUCCESS regardless of its
     * outcome.
     */
    @Override
    public PlatformResult allowRoamingData(boolean allowed) {
        Log.debug(String.format("isRoamingDataAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        enterpriseDeviceManager.getRoamingPolicy().setRoamingData(allowed);

        return SUCCESS;
    }

    @Override
    public PlatformResult allowRoamingPush(boolean allowed) {
        Log.debug(String.format("isRoamingPushAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        enterpriseDeviceManager.getRoamingPolicy().setRoamingPush(allowed);

        return SUCCESS;
    }

    @Override
    public PlatformResult allowRoamingSync(boolean allowed) {
        Log.debug(String.format("isRoamingSyncAllowed%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        enterpriseDeviceManager.getRoamingPolicy().setRoamingSync(allowed);

        return SUCCESS;
    }

    @Override
    public PlatformResult allowRoamingVoiceCalls(boolean allowed) {
        Log.debug(String.format("isRoamingVoiceCallsAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        enterpriseDeviceManager.getRoamingPolicy().setRoamingVoiceCalls(allowed);

        return SUCCESS;
    }

    /**
     * Gated by KLMS, although the first call uses the ELM VpnPolicy. Allowing insecure VPN means
     * not restricting to secure connections, hence the negation; the premium VPN mode is set to
     * the same restricted value when the device supports it.
     */
    @Override
    public PlatformResult allowInsecureVpn(boolean allowed) {
        Log.debug(String.format("isInsecureVpnAllowed=%b", allowed));
        if (!hasKlmsLicense()) {
            return RETRY;
        }

        enterpriseDeviceManager.getVpnPolicy().allowOnlySecureConnections(!allowed);

        // Devices without this premium VPN call throw UnsupportedOperationException; that is
        // logged at verbose level and the method still returns SUCCESS.
        try {
            knoxManager.getEnterpriseVpnPolicy().setVpnModeOfOperation(!allowed);
        } catch (UnsupportedOperationException ex) {
            Log.verbose(ex);
        }

        return SUCCESS;
    }

    /**
     * Applies VPN profiles in one scope: container profiles carry a ':' name prefix, device
     * profiles do not. Profiles are grouped by type; each group first removes the existing
     * profiles of its kind in the same scope and then creates the new ones. Premium (FIPS_KNOX)
     * and non-premium failures are logged per profile; AnyConnect failures throw LoggedException.
     * The method returns after handling the first AnyConnect profile.
     */
    @Override
    public PlatformResult setVpnProfiles(Iterable<VpnProfile> profiles, boolean container) throws LoggedException {
        Log.debug(String.format("isContainerVpn=%b", container));
        if (!hasElmLicense()) {
            return RETRY;
        }

        // A null profile set means "remove everything in this scope": premium connections and
        // non-premium profiles matching the container flag are deleted.
        if (profiles == null) {
            removeKnoxVpnConnections(container);
            removeNonPremiumVpnProfiles(container);
            return SUCCESS;
        }
        List<VpnProfile> genericVpns = Collections.emptyList();

        // Premium profiles are those of type FIPS_KNOX; they are created through the knox
        // manager's premium VPN policy.
        List<VpnProfile> knoxVpns = filter(profiles, new Mapper<VpnProfile, Boolean>() {
            @Override
            public Boolean go(VpnProfile item) {
                return item.vpnType == VpnProfile.Type.FIPS_KNOX;
            }
        });

        List<VpnProfile> anyConnectVpns = filter(profiles, new Mapper<VpnProfile, Boolean>() {
            @Override
            public Boolean go(VpnProfile item) {
                return item.vpnType == VpnProfile.Type.ANYCONNECT;
            }
        });

        // Everything that is neither FIPS_KNOX nor ANYCONNECT goes to the non-premium VpnPolicy;
        // unsupported types among these stop the method with FAILURE further down.
        List<VpnProfile> nonKnoxVpns = filter(profiles, new Mapper<VpnProfile, Boolean>() {
            @Override
            public Boolean go(VpnProfile item) {
                return item.vpnType != VpnProfile.Type.FIPS_KNOX
                        && item.vpnType != VpnProfile.Type.ANYCONNECT;
            }
        });

        Log.debug(String.format("vpn profiles(%d, %d, %d)", knoxVpns.size(), nonKnoxVpns.size(), anyConnectVpns.size()));

        if (!genericVpns.isEmpty()) {
            GenericVpnPolicy genericVpnPolicy = GenericVpnBindReceiver.bindGenericVpn(context2,
                    knoxManager, "com.vpn.vendor.packageName");

            if (genericVpnPolicy != null) {
                removeGenericVpnProfiles(container);

                for (VpnProfile p : genericVpns) {
                    if (p.profileName.startsWith(":")) {
                        Log.debug(String.format("profile name %s contains illegal characters, skipped", p.profileName));
                        continue;
                    }

                    if (container) {
                        p.profileName = ":" + p.profileName;
                    }

                    int res = genericVpnPolicy.createVpnProfile(VpnJsonBuilder.buildVpnJson(p, container));

                    if (res == 0) {
                        genericVpnPolicy.setVpnModeOfOperation(
                                p.profileName,
                                enterpriseDeviceManager.getVpnPolicy().isOnlySecureConnectionsAllowed() ? 1 : 0);

                        if (!container && p.appPackages != null) {
                            Log.debug(String.format("Samsung.setVpnProfiles: pkg %d <-> profile %s", p.appPackages.size(), p.profileName));

                            genericVpnPolicy.addPackagesToVpn(p.appPackages.toArray(new String[p.appPackages.size()]),
                                    p.profileName);

                            if (!p.appPackages.isEmpty()) {
                                genericVpnPolicy.activateVpnProfile(p.profileName, true);
                            }
                        }
                    } else {
                        Log.debug(String.format("vpn profiles: unable to create generic profile '%s'",
                                p.profileName));
                    }
                }
            } else {
                Log.error("Generic VPN bind error");
            }
        }

        if (!knoxVpns.isEmpty()) {
            EnterprisePremiumVpnPolicy vpnPolicy = knoxManager.getEnterpriseVpnPolicy();

            // Existing premium connections of this scope are removed before any new one is
            // created, so the premium set afterwards is exactly what this call could create.
            removeKnoxVpnConnections(container);

            for (VpnProfile p : knoxVpns) {
                // A leading ':' is reserved for marking container profiles, so such names are
                // refused rather than confused with container entries.
                if (p.profileName.startsWith(":")) {
                    Log.debug(String.format("profile name %s contains illegal characters, skipped", p.profileName));
                    continue;
                }

                EnterprisePremiumVpnConnection entVpn = new EnterprisePremiumVpnConnection();

                entVpn.type = "key_vpn";

                // PSK maps to auth method 2 and CAC to 6; any other auth method leaves the field
                // unchanged, and only method 2 copies the pre-shared key.
                if (VpnProfile.AuthMethod.PSK == p.authMethod) {
                    entVpn.authMethod = 2;
                } else if (VpnProfile.AuthMethod.CAC == p.authMethod) {
                    entVpn.authMethod = 6;
                }

                entVpn.name = p.profileName;

                // Container connections get the ':' prefix; the removal helpers use this prefix to
                // tell the two scopes apart.
                if (container) {
                    entVpn.name = ":" + p.profileName;
                }

                entVpn.host = p.serverAddress;
                if (entVpn.authMethod == 2) {
                    entVpn.psk = p.ipSecPreSharedKey;
                }
                entVpn.forwardRoutes = p.forwardRoutes;
                entVpn.groupname = p.ipSecIdentifier;

                // Identifier types map IPV4→1, FQDN→2, UFQDN→3, IKE_KEYID→11; anything else,
                // including null, becomes 0.
                if (VpnProfile.IPSecIdType.IPV4 == p.ipSecIdType) {
                    entVpn.iPSecIDType = 1;
                } else if (VpnProfile.IPSecIdType.FQDN == p.ipSecIdType) {
                    entVpn.iPSecIDType = 2;
                } else if (VpnProfile.IPSecIdType.UFQDN == p.ipSecIdType) {
                    entVpn.iPSecIDType = 3;
                } else if (VpnProfile.IPSecIdType.IKE_KEYID == p.ipSecIdType) {
                    entVpn.iPSecIDType = 11;
                } else {
                    entVpn.iPSecIDType = 0;
                }

                entVpn.ikeVersion = p.ikeVersion;
                entVpn.p1DHGroup = p.p1DhGroup;

                // For IKEv2 the phase-1 mode is fixed to 2; for other versions MAIN maps to 2 and
                // AGGRESSIVE to 4, and an unset mode leaves the field unchanged.
                if (entVpn.ikeVersion != 2) {
                    if (VpnProfile.IKEV1P1Mode.MAIN == p.p1Mode) {
                        entVpn.p1Mode = 2;
                    } else if (VpnProfile.IKEV1P1Mode.AGGRESSIVE == p.p1Mode) {
                        entVpn.p1Mode = 4;
                    }
                } else {
                    entVpn.p1Mode = 2;
                }

                // User authentication is enabled with empty credentials, so the username and
                // password are supplied elsewhere rather than from the profile.
                entVpn.username = "";
                entVpn.password = "";
                entVpn.pfs = p.pfs;

                entVpn.isUserAuthEnabled = true;

                // Only a device-scope profile with no per-app packages routes all traffic through
                // the VPN by default; container and per-app profiles get no default route and
                // leave the split tunnel type unset.
                if (!container && (p.appPackages == null || p.appPackages.isEmpty())) {
                    // non-container VPN without per-app packages
                    entVpn.isDefaultrouteEnabled = true;

                    // Split tunnel type: splitting allowed with no forward routes gives 2, allowed
                    // with routes gives 1, not allowed gives 0. For example, allowSplitTunneling
                    // true with two routes yields 1.
                    if (entVpn.forwardRoutes == null || entVpn.forwardRoutes.isEmpty()) {
                        entVpn.splitTunnelType = p.allowSplitTunneling ? 2 : 0;
                    } else {
                        entVpn.splitTunnelType = p.allowSplitTunneling ? 1 : 0;
                    }

                } else {
                    entVpn.isDefaultrouteEnabled = false;
                }
                // The logged copy masks the pre-shared key, so the profile can be traced without
                // exposing it.
                logPremiumVpnConnection(entVpn);
                try {
                    // Packages are bound only after the connection exists; a profile whose
                    // creation fails leaves its apps unbound.
                    if (vpnPolicy.setEnterpriseVpnConnection(entVpn, null)) {
                        // Per-app binding applies only to device scope and uses the unprefixed
                        // name, which for device scope equals entVpn.name.
                        if (!container && p.appPackages != null) {
                            for (String pkg : p.appPackages) {
                                Log.verbose(String.format("vpn profiles: pkg %s <-> profile %s", pkg, p.profileName));

                                vpnPolicy.addVpnProfileToApp(pkg, p.profileName);
                            }
                        }
                        Log.debug("vpn profiles: profile " + entVpn.name + " successfully created.");
                    } else {
                        Log.debug(String.format("vpn profiles: unable to create enterprise profile '%s'",
                                entVpn.name));
                    }
                } catch (UnsupportedOperationException ex) {
                    // Creation failures for one profile are logged and the loop continues with the
                    // next premium profile.
                    Log.warning(String.format("vpn profiles: unsupported operation when creating enterprise profile '%s'",
                            entVpn.name));
                }
            }
        }
        if (!nonKnoxVpns.isEmpty()) {
            Log.debug("Trying to create a non-premium VPN profile.");
            VpnPolicy vpnPolicy = enterpriseDeviceManager.getVpnPolicy();

            // Non-premium profiles of the same scope are deleted before the new ones are created.
            removeNonPremiumVpnProfiles(container);

            for (VpnProfile p : nonKnoxVpns) {
                VpnAdminProfile entVpn = new VpnAdminProfile();

                entVpn.profileName = p.profileName;

                // Container scope again uses the ':' prefix; unlike the premium branch, names that
                // already start with ':' are not skipped here.
                if (container) {
                    entVpn.profileName = ":" + p.profileName;
                }
                entVpn.IPSecCaCertificate = p.ipSecCaCertificate;
                entVpn.IPSecPreSharedKey = p.ipSecPreSharedKey;
                entVpn.IPSecUserCertificate = p.ipSecUserCertificate;
                entVpn.ipsecIdentifier = p.ipSecIdentifier;
                entVpn.L2TPSecret = p.l2tpSecret;
                entVpn.serverName = p.serverAddress;
                entVpn.dnsServers = p.dnsServers;
                entVpn.forwardRoutes = p.forwardRoutes;
                entVpn.searchDomains = p.dnsSearchDomains;
                // The L2TP secret is always marked enabled, whatever the profile's type or whether
                // l2tpSecret is set.
                entVpn.L2TPSecretEnable = true;

                // Maps the profile type to the SDK's type string; note that L2TP_IPSEC_RSA becomes
                // "L2TP_IPSEC".
                switch (p.vpnType) {
                    case L2TP_IPSEC_PSK:
                        entVpn.vpnType = "L2TP_IPSEC_PSK";
                        break;
                    case L2TP_IPSEC_RSA:
                        entVpn.vpnType = "L2TP_IPSEC";
                        break;
                    case IPSEC_XAUTH_PSK:
                        entVpn.vpnType = "IPSEC_XAUTH_PSK";
                        break;
                    case IPSEC_XAUTH_RSA:
                        entVpn.vpnType = "IPSEC_XAUTH_RSA";
                        break;
                    case IPSEC_HYBRID_RSA:
                        entVpn.vpnType = "IPSEC_HYBRID_RSA";
                        break;
                    default:
                        Log.warning("Encountered an unsupported non-premium VPN type");
                        // An unsupported type ends the whole call with FAILURE: earlier
                        // non-premium profiles in this loop stay created and the AnyConnect group
                        // is not processed.
                        return FAILURE;
                }

                // A failed creation is logged only; the loop goes on and the method can still
                // report SUCCESS.
                if (!vpnPolicy.createProfile(entVpn)) {
                    Log.debug(String.format("Unable to create non-premium VPN profile '%s'",
                            entVpn.profileName));
                }
            }
        }
        if (!anyConnectVpns.isEmpty()) {

            Log.debug("Trying to create a anyconnect VPN profile. - " + anyConnectVpns);
            EnterpriseVpnPolicy vpnPolicy = enterpriseDeviceManager.getEnterpriseVpnPolicy();

            // only the first AnyConnect profile is applied
            for (VpnProfile p : anyConnectVpns) {
                EnterpriseVpnConnection entVpn = new EnterpriseVpnConnection();

                entVpn.name = p.profileName;
                entVpn.host = p.serverAddress;
                entVpn.type = "anyconnect";

                // Certificate auth mode is mandatory for AnyConnect; an unset or unlisted mode
                // leaves the string empty and triggers the LoggedException below.
                String certAuthMode = "";
                switch (p.certAuthMode) {
                    case AUTOMATIC:
                        certAuthMode = "Automatic";
                        break;
                    case DISABLED:
                        certAuthMode = "Disabled";
                        break;
                    case MANUAL:
                        certAuthMode = "Manual";
                        break;
                    default:
                        break;
                }

                if (certAuthMode.equals("")) {
                    throw new LoggedException("'certMethod' is mandatory. It can't be empty.");
                }
                entVpn.setCertAuthMode(certAuthMode);

                String certCnName = null;
                byte[] certHash = null;
                // In Automatic and Disabled modes no certificate is installed; any existing
                // connection with the same type and name is removed so the new one can be set.
                if (certAuthMode.equalsIgnoreCase("Automatic") || certAuthMode.equalsIgnoreCase("Disabled")) {
                    // remove a previous anyconnect vpn profile
                    EnterpriseVpnConnection prevEntVpn = vpnPolicy.getEnterpriseVpnConnection(entVpn.type, entVpn.name);

                    if (prevEntVpn != null) {
                        String prevName = prevEntVpn.name;

                        vpnPolicy.removeEnterpriseVpnConnection(prevEntVpn.type, prevEntVpn.name);
                        Log.debug("removeEnterpriseVpnConnection" + prevName);
                    } else {
                        Log.debug("There is no prev-EnterpriseVpnConnection. - " + prevEntVpn);
                    }
                } else if (certAuthMode.equalsIgnoreCase("Manual")) {
                    byte[] decodedCert = null;
                    String newCert = p.anyconnectCertificate; // base64-encoded certificate
                    List<CertificateInfo> certInfoList = vpnPolicy.getClientCertificates(entVpn.type);

                    // A new certificate is used when one is supplied or when no client certificate
                    // is stored yet; in that case the old connection is removed and the Base64
                    // value decoded. Otherwise the first stored client certificate is reused.
                    if (newCert != null || null == certInfoList || certInfoList.size() <= 0) {
                        // remove a previous anyconnect vpn profile
                        EnterpriseVpnConnection prevEntVpn = vpnPolicy.getEnterpriseVpnConnection(entVpn.type, entVpn.name);

                        if (prevEntVpn != null) {
                            String prevName = prevEntVpn.name;

                            vpnPolicy.removeEnterpriseVpnConnection(prevEntVpn.type, prevEntVpn.name);
                            Log.debug("removeEnterpriseVpnConnection" + prevName);
                        }

                        decodedCert = Base64.decode(newCert, Base64.DEFAULT);
                    } else {
                        // Reuse path: the first stored client certificate is re-encoded and
                        // installed again with the profile's password.
                        CertificateInfo certInfo = certInfoList.get(0);
                        try {
                            decodedCert = certInfo.getCertificate().getEncoded();
                        } catch (CertificateEncodingException e) {
                            throw new LoggedException(e.getMessage(), e);
                        }
                    }
                    String certPassword = p.anyconnectCertPassword;

                    try {
                        // An install that reports false or is unsupported aborts the method with
                        // LoggedException.
                        boolean res = vpnPolicy.installClientCertificate(entVpn.type, decodedCert, certPassword);

                        if (!res) {
                            throw new LoggedException("'installClientCertificate' is fail.");
                        }
                    } catch (UnsupportedOperationException e) {
                        throw new LoggedException(e.getMessage(), e);
                    }

                    // The same bytes are loaded as a PKCS12 keystore with the password to find the
                    // X.509 certificate whose hash and common name identify the client certificate
                    // to the connection.
                    X509Certificate current = null;
                    try {
                        KeyStore keystore = KeyStore.getInstance("PKCS12");
                        ByteArrayInputStream cert = new ByteArrayInputStream(decodedCert);

                        keystore.load(cert, certPassword.toCharArray());
                        // Every alias holding an X.509 certificate overwrites current, so the last
                        // such alias in enumeration order is the one used.
                        for (Enumeration<String> e = keystore.aliases(); e.hasMoreElements();) {
                            String alias = e.nextElement();

                            if ((keystore.getCertificate(alias)).getType().equals("X.509")) {
                                current = (X509Certificate) keystore.getCertificate(alias);
                                Log.debug(alias + " expires " + current.getNotAfter());
                            }
                        }
                        // certHash is the SHA-1 digest of the certificate's DER encoding, 20
                        // bytes.
                        MessageDigest md = MessageDigest.getInstance("SHA1");

                        md.update(current.getEncoded());
                        certHash = md.digest(); // SHA-1 hash of the certificate in binary format

                        // take the common name (CN) from the subject DN
                        String dn = current.getSubjectX500Principal().getName();

                        // The DN from getName() is comma separated, so the first component
                        // containing "CN=" gives the common name; for example
                        // "CN=user1,OU=Staff,O=Example" yields "user1".
                        String[] items = dn.split(",");

                        for (String s : items) {
                            if (s.contains("CN=")) {
                                certCnName = s.replace("CN=", "");
                                break;
                            }
                        }

                    } catch (CertificateException e) {
                        Log.warning("certificate exception " + e);
                    } catch (IOException e) {
                        Log.warning(e);
                    } catch (KeyStoreException e) {
                        Log.warning(e);
                    } catch (NoSuchAlgorithmException e) {
                        Log.warning(e);
                    }
                    // Parse errors above are only logged; this check turns any missing hash or
                    // common name into a LoggedException before the connection is written.
                    if (null == certHash || null == certCnName) {
                        throw new LoggedException("Either 'certHash' or 'certCnName' is null.");
                    }
                }

                // In Automatic and Disabled modes both values stay null.
                entVpn.certCommonName = certCnName;
                entVpn.certHash = certHash;
                logVpnConnection(entVpn);

                // The connection name doubles as the second argument to
                // setEnterpriseVpnConnection; false is reported as a LoggedException naming the
                // profile and host.
                boolean res = vpnPolicy.setEnterpriseVpnConnection(entVpn, entVpn.name);

                if (!res) {

                    throw new LoggedException("Set EnterpriseVpnConnection is Failure - [" + entVpn.name + "]: "
                            + entVpn.host);
                }

                Log.verbose("Set EnterpriseVpnConnection is Success - [" + entVpn.name + "]: "
                        + entVpn.host);

                // Returning here means only the first AnyConnect profile is applied; later ones in
                // the list are ignored.
                return SUCCESS;
            }
        }

        return SUCCESS;
    }

    /**
     * Reads back an AnyConnect profile by name into profileBuf[0], which the caller must size to
     * at least one element. Any other vpnType is rejected; SecurityException and
     * UnsupportedOperationException give FAILURE, and every other exception is rethrown as
     * LoggedException.
     */
    @Override
    public PlatformResult getVpnProfile(String vpnType,
            String profileName,
            VpnProfile[] profileBuf) throws LoggedException {
        Log.debug();
        if (!hasElmLicense()) {
            return RETRY;
        }

        try {
            // This LoggedException is thrown inside the try block, so the generic catch at the end
            // rewraps it in another LoggedException.
            if (!vpnType.equals(VpnProfile.Type.ANYCONNECT.name())) {
                throw new LoggedException(vpnType + ": this profile is currently not supported.");
            }

            EnterpriseVpnPolicy evpntPolicy = enterpriseDeviceManager.getEnterpriseVpnPolicy();

            Log.verbose("getVpnProfile - evpntPolicy: " + evpntPolicy);
            // A missing connection is an ordinary FAILURE, not an exception.
            EnterpriseVpnConnection entVpn = evpntPolicy.getEnterpriseVpnConnection("anyconnect", profileName);
            if (null == entVpn) {
                Log.warning("There is no VPN Profile matched with " + profileName + " or this type of vpn is not supported for Gimlet.");
                return FAILURE;
            }

            logVpnConnection(entVpn);

            VpnProfile p = new VpnProfile();

            p.serverAddress = entVpn.host;
            p.profileName = entVpn.name;
            p.vpnType = VpnProfile.Type.ANYCONNECT;

            // The SDK's mode string maps back to the enum; a value other than Automatic, Disabled
            // or Manual becomes CertAuthMode.NULL.
            VpnProfile.CertAuthMode certAuthMode;
            String strAuthMode = entVpn.getCertAuthMode();
            if (strAuthMode.equals("Automatic")) {
                certAuthMode = VpnProfile.CertAuthMode.AUTOMATIC;
            } else if (strAuthMode.equals("Disabled")) {
                certAuthMode = VpnProfile.CertAuthMode.DISABLED;
            } else if (strAuthMode.equals("Manual")) {
                certAuthMode = VpnProfile.CertAuthMode.MANUAL;
            } else {
                certAuthMode = VpnProfile.CertAuthMode.NULL;
            }
            p.certAuthMode = certAuthMode;
            // anyconnectCertificate receives the Base64 form of the stored SHA-1 hash, not the
            // certificate itself.
            if (entVpn.certHash != null) {
                p.anyconnectCertificate = Base64.encodeToString(entVpn.certHash, Base64.DEFAULT);
            }

            profileBuf[0] = p;

        } catch (SecurityException e) {
            Log.warning("getVpnProfile - SecurityException: " + e);
            return FAILURE;
        } catch (UnsupportedOperationException ex) {
            Log.warning("getVpnProfile - UnsupportedOperationException: " + ex);
            return FAILURE;
        } catch (Exception ex) {
            throw new LoggedException(ex.getMessage(), ex);
        }

        return SUCCESS;
    }

    /**
     * Deletes an AnyConnect connection by name; any failure, including a false result from the SDK
     * and an unsupported type, reaches the caller as LoggedException rather than FAILURE.
     */
    @Override
    public PlatformResult removeVpnProfile(String vpnType, String profileName) throws LoggedException {
        Log.debug();
        if (!hasElmLicense()) {
            return RETRY;
        }

        try {
            if (!vpnType.equals(VpnProfile.Type.ANYCONNECT.name())) {
                throw new LoggedException(vpnType + ": this profile is currently not supported.");
            }
            EnterpriseVpnPolicy vpnPolicy = enterpriseDeviceManager.getEnterpriseVpnPolicy();
            boolean success = vpnPolicy.removeEnterpriseVpnConnection("anyconnect", profileName);

            if (!success) {
                throw new LoggedException(vpnType + ": " + profileName + " is not removed.");
            } else {
                Log.debug("remove EnterpriseVpnConnection is Success - [" + profileName + "]");
            }
        } catch (Exception e) {
            throw new LoggedException(e.getMessage(), e);
        }

        return SUCCESS;
    }

    /**
     * certHash is a byte array, so string concatenation logs the array reference, not the hash
     * bytes.
     */
    private void logVpnConnection(EnterpriseVpnConnection entVpn) {
        Log.verbose("name: " + entVpn.name);
        Log.verbose("type: " + entVpn.type);
        Log.verbose("Host: " + entVpn.host);
        Log.verbose("CertAuthMode: " + entVpn.getCertAuthMode());
        Log.verbose("CertCommonName: " + entVpn.certCommonName);
        Log.verbose("CertHash: " + entVpn.certHash);
    }

    /**
     * Builds one multi-line verbose log entry; the pre-shared key is shown only as "***" or
     * "null", and forward routes only by count.
     */
    private void logPremiumVpnConnection(EnterprisePremiumVpnConnection pvpnCon) {
        StringBuilder log = new StringBuilder();

        log.append("entVpn is:").append("\n");
        log.append("    .type = " + pvpnCon.type).append("\n");
        log.append("    .authMethod = " + pvpnCon.authMethod).append("\n");
        log.append("    .name = " + pvpnCon.name).append("\n");
        log.append("    .host = " + pvpnCon.host).append("\n");
        log.append("    .psk = " + (pvpnCon.psk == null ? "null" : "***")).append("\n");
        log.append("    .forwardRoutes = " + (pvpnCon.forwardRoutes == null ? "null" : "list of size " + String.valueOf(pvpnCon.forwardRoutes.size()))).append("\n");
        log.append("    .groupname = " + pvpnCon.groupname).append("\n");
        log.append("    .iPSecIDType = " + pvpnCon.iPSecIDType).append("\n");
        log.append("    .ikeVersion = " + pvpnCon.ikeVersion).append("\n");
        log.append("    .p1DHGroup = " + pvpnCon.p1DHGroup).append("\n");
        log.append("    .p1Mode = " + pvpnCon.p1Mode).append("\n");
        log.append("    .username = " + pvpnCon.username).append("\n");
        log.append("    .password = " + pvpnCon.password).append("\n");
        log.append("    .pfs = " + pvpnCon.pfs).append("\n");
        log.append("    .isUserAuthEnabled = " + pvpnCon.isUserAuthEnabled).append("\n");
        log.append("    .isDefaultrouteEnabled = " + pvpnCon.isDefaultrouteEnabled).append("\n");
        log.append("    .splitTunnelType = " + pvpnCon.splitTunnelType).append("\n");
        log.append("    .backupVPNServer = " + pvpnCon.backupVPNServer).append("\n");
        log.append("    .backupServerEnabled = " + pvpnCon.backupServerEnabled).append("\n");
        log.append("    .deadPeerDetect = " + pvpnCon.deadPeerDetect).append("\n");
        log.append("    .mobikeEnabled = " + pvpnCon.mobikeEnabled).append("\n");
        log.append("    .suiteBType = " + pvpnCon.suiteBType).append("\n");
        Log.verbose(log.toString());
    }

    /**
     * Deletes generic VPN profiles of one scope: with container true only ':'-prefixed profiles
     * go, otherwise only unprefixed ones. Device-scope profiles also have their package bindings
     * removed before being deactivated and deleted. If the generic VPN service cannot be bound,
     * only an error is logged.
     */
    private void removeGenericVpnProfiles(boolean container) {
        GenericVpnPolicy genericVpnPolicy = GenericVpnBindReceiver.bindGenericVpn(context2,
                knoxManager, "com.vpn.vendor.packageName");

        if (genericVpnPolicy != null) {
            String[] genericProfiles = genericVpnPolicy.getAllVpnProfiles();

            for (String p : genericProfiles) {
                // Each profile is stored as JSON; a blob that cannot be parsed yields the
                // placeholder name from extractProfileName, which then drives the calls below.
                String profileName = VpnJsonBuilder.extractProfileName(p);

                boolean toRemove = false;
                boolean toDeactivate = false;

                // check whether profile starts with a colon or not
                if (profileName.startsWith(":")) {
                    if (container) {
                        toRemove = true;
                    }
                } else {
                    if (!container) {
                        toDeactivate = true;
                        toRemove = true;
                    }
                }

                // Container profiles are deactivated and deleted without unbinding packages, since
                // container profiles are never bound to packages in setVpnProfiles.
                if (toRemove) {
                    if (toDeactivate) {
                        String[] packages = genericVpnPolicy.getAllPackagesInVpnProfile(profileName);

                        if (packages != null) {
                            genericVpnPolicy.removePackagesFromVpn(packages, profileName);
                        }
                    }
                    genericVpnPolicy.activateVpnProfile(profileName, false);
                    genericVpnPolicy.removeVpnProfile(profileName);
                }
            }
        } else {
            Log.error("Generic VPN bind error");
        }
    }

    /**
     * Removes premium "key_vpn" connections of one scope by the same ':' prefix rule as
     * removeGenericVpnProfiles; for device scope, every app routed through the connection is
     * unbound first. A null listing is only logged.
     */
    private void removeKnoxVpnConnections(boolean container) {
        EnterprisePremiumVpnPolicy vpnPolicy = knoxManager.getEnterpriseVpnPolicy();

        List<EnterprisePremiumVpnConnection> list = vpnPolicy.getAllEnterpriseVpnConnections("key_vpn");

        if (list == null) {
            Log.warning("could not list enterprise vpn connections");
        } else {
            for (EnterprisePremiumVpnConnection p : list) {
                boolean toRemove = false;
                boolean toDeactivate = false;

                // check whether profile starts with a colon or not
                if (p.name.startsWith(":")) {
                    if (container) {
                        toRemove = true;
                    }
                } else {
                    if (!container) {
                        toDeactivate = true;
                        toRemove = true;
                    }
                }

                if (toRemove) {
                    if (toDeactivate) {
                        String[] packages = vpnPolicy.getAllPackagesForProfile(p.name);

                        if (packages != null) {
                            for (String pkg : packages) {
                                vpnPolicy.removeVpnForApplication(pkg);
                            }
                        }
                    }

                    // The removal result arrives through the status callback, which only logs it;
                    // this method does not wait for it.
                    vpnPolicy.removeEnterpriseVpnConnection(
                            "key_vpn",
                            p.name,
                            new EnterpriseVpnStatusCallback() {
                                @Override
                                public void updateStatus(String profileName, int statusCode, String statusMessage) {
                                    Log.debug(String.format("VPN profile %s removed with code %d, %s",
                                            profileName, statusCode, statusMessage));
                                }
                            });
                }
            }
        }
    }

    /**
     * Deletes non-premium profiles of one scope. For example, with container true, ":Office" is
     * deleted and "Office" kept; with container false the reverse. A null list means nothing to
     * delete.
     */
    private void removeNonPremiumVpnProfiles(boolean container) {
        VpnPolicy vpnPolicy = enterpriseDeviceManager.getVpnPolicy();

        String[] vpnProfiles = vpnPolicy.getVpnList();

        if (vpnProfiles != null) {
            for (String profileName : vpnProfiles) {
                if (container && profileName.startsWith(":") ||
                        !container && !profileName.startsWith(":")) {
                    vpnPolicy.deleteProfile(profileName);
                }
            }
        }
    }

    /**
     * Applies smart-card settings; requires the KLMS license. keyguard raises password quality to
     * a fixed constant but false never lowers it. Browser authentication is toggled only when its
     * state differs. For e-mail, only addresses that this method itself turned on are tracked in
     * the "cac_email" store, so addresses that already required credentials are left alone when a
     * later policy drops them.
     */
    @Override
    public PlatformResult applySmartCardPolicy(PolicyMessage.SmartCardPolicy policy) {
        Log.debug(String.format("keyguard=%b, browser=%b, email=%d",
                policy.keyguard,
                policy.browser,
                policy.emailAddresses == null ? -1 : policy.emailAddresses.size()));

        if (!hasKlmsLicense()) {
            return RETRY;
        }

        if (policy.keyguard) {
            devicePolicyManager2.setPasswordQuality(adminComponent2, 458752);
        }

        // Reading the current state first avoids calling enable or disable when the browser is
        // already in the wanted state.
        boolean browserEnabled = SmartCardBrowserPolicy.getInstance(context2).isAuthenticationEnabled();

        if (policy.browser && !browserEnabled) {
            SmartCardBrowserPolicy.getInstance(context2).enableAuthentication();
        } else if (!policy.browser && browserEnabled) {
            SmartCardBrowserPolicy.getInstance(context2).disableAuthentication();
        }

        // A null address list leaves the e-mail requirements and their record untouched; an empty
        // list turns off every tracked address.
        if (policy.emailAddresses != null) {
            SmartCardEmailPolicy smartCardPolicy = SmartCardEmailPolicy.getInstance(context2);

            // First undoes the requirement for every address recorded by an earlier call, then
            // forgets the whole record.
            for (String e : PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung",
                    "cac_email").getAll().keySet()) {
                if (smartCardPolicy.isCredentialRequired(e)) {
                    smartCardPolicy.requireCredentials(e, false);
                }
            }

            PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung", "cac_email")
                    .edit().clear().commit();

            // Then requires credentials for each new address not already requiring them, recording
            // it first. For example, old record {a}, new list {a, b}: a is turned off and back on,
            // b is turned on, and the record becomes {a, b}.
            for (String e : policy.emailAddresses) {
                if (!smartCardPolicy.isCredentialRequired(e)) {
                    PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung",
                            "cac_email").edit().putString(e, null).commit();

                    smartCardPolicy.requireCredentials(e, true);
                }
            }
        }

        return SUCCESS;
    }

    @Override
    public PlatformResult allowSdCard(boolean state) {
        Log.debug(String.format("isSdCardAllowed=%b", state));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().setSdCardState(state) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowUsbDebugging(boolean allowUsbDebug) {
        Log.debug(String.format("isUsbDebuggingAllowed=%b", allowUsbDebug));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().setUsbDebuggingEnabled(allowUsbDebug) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowUsbKies(boolean allowVendorUsb) {
        Log.debug(String.format("isVendorUsbProtocolAllowed=%b", allowVendorUsb));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().setUsbKiesAvailability(allowVendorUsb) ? SUCCESS : FAILURE;
    }

    /**
     * Mass storage and host storage are both set to the same value; their results are ignored.
     */
    @Override
    public PlatformResult allowUsbHostStorage(boolean allowUsbMassStorage) {
        Log.debug(String.format("isUsbMassStorageAllowed=%b", allowUsbMassStorage));
        if (!hasElmLicense()) {
            return RETRY;
        }
        enterpriseDeviceManager.getRestrictionPolicy().setUsbMassStorage(allowUsbMassStorage);
        enterpriseDeviceManager.getRestrictionPolicy().allowUsbHostStorage(allowUsbMassStorage);

        return SUCCESS;
    }

    @Override
    public PlatformResult allowUsbMediaPlayer(boolean allowUsbMediaPlayer) {
        Log.debug(String.format("isUsbMediaPlayerAllowed=%b", allowUsbMediaPlayer));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().setUsbMediaPlayerAvailability(allowUsbMediaPlayer) ?
                SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowUsbTethering(boolean allowUsbTethering) {
        Log.debug(String.format("isUsbTetheringAllowed%b", allowUsbTethering));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().setUsbTethering(allowUsbTethering) ?
                SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowWifiTethering(boolean allowWifitethering) {
        Log.debug(String.format("isWifitetheeringAllowed=%b", allowWifitethering));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().setWifiTethering(allowWifitethering) ?
                SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowPasswordVisibility(boolean visible) {
        Log.debug(String.format("isPasswordVisibilityAllowed=%b", visible));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getPasswordPolicy().setPasswordVisibilityEnabled(visible) ?
                SUCCESS : FAILURE;
    }

    /**
     * Allowing only re-enables manual change. Disallowing first forces automatic time and only if
     * that succeeds locks manual change, so the clock is never left frozen without automatic time;
     * a failure is logged and the method still returns SUCCESS.
     */
    @Override
    public PlatformResult allowDateTimeChange(boolean allowed) {
        Log.debug(String.format("isManualDateTimeChangeAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        if (allowed) {
            enterpriseDeviceManager.getDateTimePolicy().setDateTimeChangeEnabled(true);
        } else {
            if (enterpriseDeviceManager.getDateTimePolicy().setAutomaticTime(true)) {
                enterpriseDeviceManager.getDateTimePolicy().setDateTimeChangeEnabled(false);
            } else {
                Log.warning("failed to set automatic time");
            }
        }

        return SUCCESS;
    }

    /**
     * Requires both storage-card and device encryption against the admin component, using the same
     * flag; results are ignored.
     */
    @Override
    public PlatformResult setStorageEncryption(boolean enabled) {
        Log.debug(String.format("isStorageEncryptionEnabled=%b", enabled));
        if (!hasElmLicense()) {
            return RETRY;
        }

        enterpriseDeviceManager.getSecurityPolicy().setRequireStorageCardEncryption(adminComponent2, enabled);

        enterpriseDeviceManager.getSecurityPolicy().setRequireDeviceEncryption(adminComponent2, enabled);

        return SUCCESS;
    }

    /**
     * The flag is negated: true means external storage is not excluded, so it is wiped with the
     * device after too many failed passwords.
     */
    @Override
    public PlatformResult excludeExternalStorageForFailedPasswordsWipe(boolean external) {
        Log.debug(String.format("isExternalStorageWipeOnPasswordFailerForced=%b", external));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getPasswordPolicy().excludeExternalStorageForFailedPasswordsWipe(!external) ?
                SUCCESS : FAILURE;
    }

    /**
     * Converts milliseconds to whole seconds for the lock delay, for example 30000 ms becomes 30.
     * The cast to int binds before the division, so timeMs is narrowed first.
     */
    @Override
    public PlatformResult setPasswordMaxTimeToLock(long timeMs) {
        Log.debug();
        if (!hasElmLicense()) {
            return RETRY;
        }

        int secs = (int) timeMs / 1000;

        Log.debug(String.format("maximumTimeToLock in seconds = %d", secs));

        return enterpriseDeviceManager.getPasswordPolicy().setPasswordLockDelay(secs) ? SUCCESS : FAILURE;
    }

    /**
     * Milliseconds are truncated to whole days, for example 604800000 ms gives 7; any timeout
     * below one day gives 0.
     */
    @Override
    public PlatformResult setPasswordExpiryTimeout(long timeoutMs) {
        Log.debug(String.format("passwordExpirationTimeout=%d", timeoutMs));
        if (!hasElmLicense()) {
            return RETRY;
        }

        // the policy expects whole days
        enterpriseDeviceManager.getPasswordPolicy().setPasswordExpires(adminComponent2, (int) (timeoutMs / 86400000L));

        return SUCCESS;
    }

    @Override
    public PlatformResult setPasswordHistoryCount(int length) {
        Log.debug(String.format("passwordHistoryLength=%d", length));
        if (!hasElmLicense()) {
            return RETRY;
        }

        enterpriseDeviceManager.getPasswordPolicy().setPasswordHistory(adminComponent2, length);

        return SUCCESS;
    }

    @Override
    public PlatformResult setPasswordMaximumSequentialChars(int length) {
        Log.debug(String.format("passwordMinimumSequentialLength=%d", length));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getPasswordPolicy().setMaximumCharacterSequenceLength(length) ?
                SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult setPasswordMaximumSequentialNumeric(int length) {
        Log.debug(String.format("maximumSequentialLength=%d", length));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getPasswordPolicy().setMaximumNumericSequenceLength(length) ?
                SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult setPasswordMutationsOnChange(int length) {
        Log.debug(String.format("passwordMinimumMutationOnChange=%d", length));
        if (!hasElmLicense()) {
            return RETRY;
        }

        enterpriseDeviceManager.getPasswordPolicy().setMinimumCharacterChangeLength(length);

        return SUCCESS;
    }

    /**
     * Caller ID display is turned off through this class's own allowCallerIdDisplay, whose result
     * is ignored, before the SDK locks the device with the message, header and recipients.
     */
    @Override
    public PlatformResult lockoutDevice(String msg, String header,
            List<String> recipients) {
        Log.debug(String.format("msg=%s, nums=%d)", header, recipients != null ? recipients.size() : 0));
        if (!hasElmLicense()) {
            return RETRY;
        }

        allowCallerIdDisplay(false);

        enterpriseDeviceManager.getSecurityPolicy().lockoutDevice(msg, header, recipients);

        return SUCCESS;
    }

    /**
     * Wipes the device.
     *
     * @param storageBytes {@code 0x01} system storage only,
     *            {@code 0x02} removable storage only,
     *            {@code 0x03} system, removable storage.
     */
    @Override
    public PlatformResult wipeDevice(int storageBytes) {
        Log.debug(String.format("flags=%d", storageBytes));
        if (!hasElmLicense()) {
            return RETRY;
        }

        // Both storage bits together select wipe mode 3; otherwise a set removable bit selects 2;
        // anything else, including 0 or the internal bit alone, selects 1. With the javadoc
        // values, 0x03 gives 3, 0x02 gives 2, 0x01 gives 1.
        if (storageBytes == (StorageType.INTERNAL.storageId | StorageType.REMOVABLE.storageId)) {
            enterpriseDeviceManager.getSecurityPolicy().wipeDevice(3);
        } else if ((storageBytes & StorageType.REMOVABLE.storageId) != 0) {
            enterpriseDeviceManager.getSecurityPolicy().wipeDevice(2);
        } else {
            enterpriseDeviceManager.getSecurityPolicy().wipeDevice(1);
        }

        return SUCCESS;
    }

    /**
     * Stops the package through the application policy's stopApp; despite the name it does not
     * disable the app.
     */
    @Override
    public PlatformResult disableApp(String packageUrl) {
        Log.debug(String.format("package=%s", packageUrl));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getApplicationPolicy().stopApp(packageUrl) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult setPackageUninstallAllowed(String packageUrl) {
        Log.debug(String.format("package=%s", packageUrl));
        // The package is stopped through disableApp, which repeats the license check.
        return !hasElmLicense() ? RETRY : disableApp(packageUrl);
    }

    /**
     * Enables or disables both installation and the app itself for the package. Only the second
     * call's result is returned; the installation setting's result is ignored. Without an ELM
     * license this throws PlatformException.
     */
    @Override
    public boolean hasFeature(String packageUrl,
            boolean isAppEnabled) throws PlatformException {
        Log.debug(String.format("package=%s, isAppEnabled=%b", packageUrl, isAppEnabled));
        if (!hasElmLicense()) {
            throw new PlatformException();
        }

        ApplicationPolicy policy = enterpriseDeviceManager.getApplicationPolicy();

        boolean success;

        if (isAppEnabled) {
            policy.setApplicationInstallationEnabled(packageUrl);
            success = policy.setEnableApplication(packageUrl);
        } else {
            policy.setApplicationInstallationDisabled(packageUrl);
            success = policy.setDisableApplication(packageUrl);
        }

        return success;
    }

    /**
     * Writes whether the package is currently enabled into stateChanged[0] and returns SUCCESS; it
     * changes no application state. The caller must pass an array of at least one element.
     */
    @Override
    public PlatformResult setApplicationQuarantine(String packageName,
            boolean enabled,
            boolean[] stateChanged) {
        Log.debug(String.format("package=%s", packageName));
        if (!hasElmLicense()) {
            return RETRY;
        }
        stateChanged[0] = enterpriseDeviceManager.getApplicationPolicy().getApplicationStateEnabled(packageName);

        return SUCCESS;
    }

    /**
     * Detects root access on the device; a positive result is cached.
     */
    @Override
    public PlatformResult detectRoot(boolean[] isRooted) {
        Log.debug();
        if (!hasElmLicense()) {
            return super.detectRoot(isRooted);
        }

        // The first call asks DeviceInventory; a rooted answer, fresh or cached, returns SUCCESS
        // without running the superclass check.
        if (rootCache.isDeviceRooted()) {
            isRooted[0] = true;
            return SUCCESS;
        }

        // Only when the cache says not rooted does the superclass check run, every time, since a
        // false result is not treated as final.
        final PlatformResult ret = super.detectRoot(isRooted);

        // The superclass result is stored, so once it reports rooted, later calls on this cache
        // return true directly.
        rootCache.setDeviceRooted(isRooted[0]);

        return ret;
    }

    /**
     * Sets the certificate white and black lists for quarantine.
     * Installed apps signed with a blacklisted certificate are uninstalled.
     *
     * @param whitelist is the list of Base64 encoded public key certificates.
     * @param blacklist is the list of Base64 encoded public key certificates.
     */
    @Override
    public PlatformResult setAppSignatureLists(List<String> whitelist,
            List<String> blacklist) {
        // Entries arrive as Base64 certificates and are turned into lower-case hex strings of the
        // decoded bytes, the same form hexConverter gives installed package signatures, so the
        // lists can be compared directly. The device lists are updated by difference: entries
        // already present are kept, entries no longer wanted are removed, and only missing ones
        // are added.
        Log.debug();
        if (whitelist == null) {
            whitelist = Collections.emptyList();
        } else {
            whitelist = map(whitelist, base64Decoder);
        }

        if (blacklist == null) {
            blacklist = Collections.emptyList();
        } else {
            blacklist = map(blacklist, base64Decoder);
        }

        Log.verbose("whitelist: " + whitelist.toString());
        Log.verbose("blacklist: " + blacklist.toString());

        // Conversion runs before the license check, so malformed Base64 fails even when the method
        // would return RETRY.
        if (!hasElmLicense()) {
            return RETRY;
        }

        // Each blacklisted signature already on the device is either kept, being dropped from the
        // pending add list, or removed from the device when not requested.
        final String[] signatures = enterpriseDeviceManager.getApplicationPolicy().getAppSignaturesBlackList();

        if (signatures != null) {
            for (String s : signatures) {
                if (blacklist.contains(s)) {
                    blacklist.remove(s);
                } else {
                    enterpriseDeviceManager.getApplicationPolicy().removeAppSignatureFromBlackList(s);
                }
            }
        }

        // Same reconciliation for the whitelist.
        final String[] whitelisted = enterpriseDeviceManager.getApplicationPolicy().getAppSignaturesWhiteList();

        if (whitelisted != null) {
            for (String s : whitelisted) {
                if (whitelist.contains(s)) {
                    whitelist.remove(s);
                } else {
                    enterpriseDeviceManager.getApplicationPolicy().removeAppSignatureFromWhiteList(s);
                }
            }
        }

        // What remains in each list is new and gets added.
        for (String s : blacklist) {
            enterpriseDeviceManager.getApplicationPolicy().addAppSignatureToBlackList(s);
        }

        for (String s : whitelist) {
            enterpriseDeviceManager.getApplicationPolicy().addAppSignatureToWhiteList(s);
        }

        // The device lists are read again after the update so the enforcement below sees the SDK's
        // actual state.
        final String[] b = enterpriseDeviceManager.getApplicationPolicy().getAppSignaturesBlackList();

        if (b != null && b.length > 0) {
            // A signature that appears on both lists counts as whitelisted, so it is removed from
            // the set used to uninstall apps.
            Set<String> bSec = new HashSet<String>(Arrays.asList(b));
            final String[] w = enterpriseDeviceManager.getApplicationPolicy().getAppSignaturesWhiteList();

            if (w != null && w.length > 0) {
                bSec.removeAll(Arrays.asList(w));
            }

            // Installed packages are listed with signatures so each can be checked against the
            // effective blacklist.
            List<PackageInfo> packages =
                    context2.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);

            boolean[] out = new boolean[1];

            for (PackageInfo pi : packages) {
                // checkPackageQuarantineStatus only ORs into the flag, so it is reset to false
                // before each package.
                out[0] = false;

                // System packages, container packages, the listed launcher and installer packages
                // and packages reported by isIntegrityAgentInstalled are excluded from uninstall.
                checkPackageQuarantineStatus(
                        pi.packageName,
                        MobileAgentApi.ScanFlag.IS_EXCLUDE_FROM_QUARANTINE,
                        out);

                if (out[0]) {
                    continue;
                }

                if (pi.signatures != null) {
                    for (Signature signature : pi.signatures) {
                        // One matching signature is enough; the package is uninstalled through
                        // isSupported and the loop moves to the next package.
                        String hash = hexConverter.go(signature.toByteArray());

                        if (bSec.contains(hash)) {
                            Log.debug("uninstalling application with blacklisted certificate: " + pi.packageName);

                            try {
                                // isSupported performs the uninstall; a PlatformException (no
                                // license or freeze active) is logged and the scan goes on.
                                isSupported(pi.packageName);
                            } catch (PlatformException e) {
                                Log.warning(e);
                            }

                            break;
                        }
                    }
                }
            }
        }

        return SUCCESS;
    }

    /**
     * @param apkPath is an application to install.
     */
    @Override
    public PlatformResult installApk(String apkPath) {
        Log.debug(String.format("path=%s", apkPath));
        if (!hasElmLicense()) {
            return RETRY;
        }

        // While a freeze is active installs are deferred with RETRY instead of being attempted.
        if (isFreezeActive()) {
            return RETRY;
        }

        // After a failed install the freeze is checked again, so a freeze that started during the
        // install yields RETRY rather than FAILURE.
        return enterpriseDeviceManager.getApplicationPolicy().installApplication(apkPath, false) ? SUCCESS :
                isFreezeActive() ? RETRY : FAILURE;
    }

    /**
     * @param packageName is the Android application package name.
     */
    @Override
    public boolean isSupported(String packageName) throws PlatformException {
        // Uninstalls the package; uninstall is re-enabled first so a package protected by
        // enableTamperPrevention can still be removed. Returns true on success and false on an
        // ordinary failure; throws PlatformException without a license or while a freeze is
        // active.
        Log.debug(String.format("package=%s", packageName));
        if (!hasElmLicense()) {
            throw new PlatformException();
        }

        if (isFreezeActive()) {
            throw new PlatformException();
        }

        // Uninstallation is enabled first, because enableTamperPrevention may have disabled it for this
        // package.
        enterpriseDeviceManager.getApplicationPolicy().setApplicationUninstallationEnabled(packageName);

        boolean success = enterpriseDeviceManager.getApplicationPolicy().uninstallApplication(packageName, false);

        // A failure while a freeze is active is reported as PlatformException, so callers can tell
        // it apart from an ordinary failure.
        if (!success) {
            if (isFreezeActive()) {
                throw new PlatformException();
            }
            return false;
        }

        return true;
    }

    /**
     * Only ORs true into result[0] and never clears it, so the caller must reset the flag before
     * each query; the superclass may then add further conditions. Package-scan exclusion covers
     * container and system packages; quarantine exclusion also covers the two listed knox packages
     * and packages for which isIntegrityAgentInstalled reports true.
     */
    @Override
    public PlatformResult checkPackageQuarantineStatus(String packageName,
            MobileAgentApi.ScanFlag status,
            boolean[] result) {
        Log.debug(String.format("package=%s", packageName));
        if (status == MobileAgentApi.ScanFlag.IS_EXCLUDE_FROM_PACKAGE_SCAN) {
            result[0] |= packageName.startsWith("sec_container_1.");
            result[0] |= AgentUtils.isSystemPackage(context2, packageName);
        } else if (status == MobileAgentApi.ScanFlag.IS_EXCLUDE_FROM_QUARANTINE) {
            result[0] |= packageName.startsWith("sec_container_1.");
            result[0] |= "com.sec.android.app.knoxlauncher".equals(packageName); // KNOX Launcher
            result[0] |= "com.sec.knox.knoxappsinstaller".equals(packageName); // KNOX Apps Installer
            result[0] |= IntegrityAgentInstallationReceiver.isIntegrityAgentInstalled(context2, packageName);
            result[0] |= AgentUtils.isSystemPackage(context2, packageName);
        } else if (status == MobileAgentApi.ScanFlag.IS_TELDELIO_PACKAGE) {
            result[0] |= IntegrityAgentInstallationReceiver.isIntegrityAgentInstalled(context2, packageName);
        }
        // The superclass is consulted for every flag, after this class's own checks.
        return super.checkPackageQuarantineStatus(packageName, status, result);
    }

    /**
     * Asks the integrity service manager to scan its black and white lists with the application
     * context.
     */
    @Override
    public PlatformResult startIntegrityService() {
        Log.debug();
        if (!hasElmLicense()) {
            return RETRY;
        }

        SentinelISProvider.getManager().scanBlackWhiteList(context2);

        return SUCCESS;
    }

    /**
     * Forces a password change when the current password is not sufficient.
     */
    @Override
    public PlatformResult commitChanges() {
        Log.debug();
        if (!hasElmLicense()) {
            return RETRY;
        }
        // An insufficient password makes the SDK force a password change and the method reports
        // COMMITTED; a sufficient one returns SUCCESS with no prompt.
        if (!devicePolicyManager2.isActivePasswordSufficient()) {
            Log.debug("Password is not sufficient. Launching Password change prompt");
            enterpriseDeviceManager.getPasswordPolicy().enforcePwdChange();
            return COMMITTED;
        } else {
            return SUCCESS;
        }
    }

    /**
     * Removes all iptables rules and turns the iptables option off; both results are ignored.
     */
    @Override
    public PlatformResult resetFirewall() {
        Log.debug();

        if (!hasElmLicense()) {
            return RETRY;
        }

        enterpriseDeviceManager.getFirewallPolicy().removeIptablesRules();

        enterpriseDeviceManager.getFirewallPolicy().setIptablesOption(false);

        return SUCCESS;
    }

    /**
     * The superclass monitor is always started first. Without enrollment nothing else is done;
     * without the KLMS license the initial licenses are requested and RETRY returned. With protect
     * set, the freeze is released, container records left half-done are recovered or migrated, and
     * commands recorded in "isCommandSuccess" are reported as ERROR and then forgotten.
     */
    @Override
    public PlatformResult startActivityMonitor(boolean protect, boolean enrolled) {
        super.startActivityMonitor(protect, enrolled);

        Log.debug();
        if (!enrolled) {
            return CONTINUE;
        }

        // applyInitialLicenses feeds the stored vendor enrollment configuration to the license
        // receiver; RETRY asks for this step to run again later.
        if (!hasKlmsLicense()) {
            applyInitialLicenses();
            return RETRY;
        }

        if (protect) {
            // setFreezeMode(false) is repeated until no freeze is reported; without an ELM license
            // isFreezeActive reports false at once, so the loop ends immediately.
            while (isFreezeActive()) {
                setFreezeMode(false);
            }

            int[] containerId = new int[1];
            String[] filePathLabel = new String[1];

            // Each key in the "containerIds" store is one container record written by
            // storeContainerState.
            Set<String> keys = PreferenceHelper.getPrefsByName(context2,
                    "com.teldelio.sentinel.android.platforms.Samsung", "containerIds").getAll().keySet();

            for (String containerKey : keys) {
                // loadContainerState gives Integer.MIN_VALUE and an empty path for a missing or
                // malformed record.
                loadContainerState(containerKey, containerId, filePathLabel);

                // Integer.MIN_VALUE + 1 marks a creation in progress, Integer.MIN_VALUE + 2 a removal in progress
                if (containerId[0] == -2147483647 && !filePathLabel[0].isEmpty()) {
                    Log.debug(String.format("recovering container creation, command %s", filePathLabel[0]));

                    // A creation that was still pending is run again with recovery true, which
                    // skips re-writing the pending marker.
                    createContainer(filePathLabel[0], containerKey, true);

                } else if (containerId[0] == -2147483646 && !filePathLabel[0].isEmpty()) {
                    Log.debug(String.format("recovering container removal, command %s", filePathLabel[0]));

                    // A removal that was still pending has its record deleted.
                    toEapMethod(containerKey);
                } else if (keys.size() == 1) {
                    // a single stored container follows the id of the single own container
                    EnterpriseContainerObject[] containers = EnterpriseContainerManager.getOwnContainers();

                    // With exactly one record and exactly one own container, a differing stored id
                    // is replaced by the container's current id and the stored path is kept; for
                    // example a record of 3 with an own container of id 7 becomes 7.
                    if (containers != null && containers.length == 1) {
                        int knoxId = containers[0].getContainerId();

                        if (containerId[0] != knoxId) {
                            storeContainerState(containerKey, knoxId, filePathLabel[0]);

                            Log.debug(String.format(
                                    "migrated KNOX 1 container from id %d to %d",
                                    containerId[0], knoxId));
                        } else {
                            Log.debug("no new Knox container migration detected");
                        }
                    }
                }

            }

            // report unsuccessful commands
            keys = PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung",
                    "isCommandSuccess").getAll().keySet();

            // Each stored command id is sent as an ERROR CmdResultMessage written to a temp file;
            // if no integrity service callback exists, only an error is logged.
            for (String cmdId : keys) {
                CmdResultMessage rsp = new CmdResultMessage(context2, cmdId, CmdResultMessage.Status.ERROR);

                if (SentinelISProvider.getManager().getCallback(context2) != null) {
                    File f = IoUtils.writeToTempFile(rsp);

                    SentinelISProvider.getManager().getCallback(context2).deliverResult(cmdId, "CMD_RESULT", f);
                } else {
                    Log.error("Missing integrity service command callback!");
                }
            }

            // The command record is cleared even when delivery was impossible, so these results
            // are reported at most once.
            PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung",
                    "isCommandSuccess").edit().clear().commit();
        }

        return CONTINUE;
    }

    /**
     * With the KLMS license, every recorded container that still exists is asked to be removed;
     * records stay until clearState. The freeze is then released and the superclass unenrolls.
     */
    @Override
    public PlatformResult unenroll() {
        Log.debug();

        if (hasKlmsLicense()) {
            int[] containerId = new int[1];

            Set<String> keys = PreferenceHelper.getPrefsByName(context2,
                    "com.teldelio.sentinel.android.platforms.Samsung", "containerIds").getAll().keySet();

            for (String containerKey : keys) {
                // Passing null for the path array is allowed; loadContainerState only fills arrays
                // of length one.
                loadContainerState(containerKey, containerId, null);

                // Records whose container no longer exists are skipped rather than removed.
                if (!EnterpriseContainerManager.doesContainerExists(containerId[0])) {
                    Log.debug(String.format("container %d has already been removed", containerId[0]));
                    continue;
                }

                // Removal completes asynchronously. The stored records are left in place here;
                // clearState clears them.
                boolean hitEnd = EnterpriseContainerManager.removeContainer(
                        containerId[0],
                        new ContainerCallback(containerKey) {

                            @Override
                            public void updateStatus(int statusCode, Bundle extras) {
                                Log.debug(String.format("removeContainer for Samsung.reset updated with statusCode=%d.", statusCode));

                                // Status codes are only logged; nothing is retried or recorded.
                                // Inside this callback containerId resolves to the callback's own
                                // String key field, so the messages show the record key.
                                if (errorCodes.contains(statusCode)) {
                                    Log.debug(String.format("statusCode %d is an error code.", statusCode));
                                } else {
                                    if (statusCode == 1005) {
                                        Log.debug(String.format("Container with id=%s is removed, but with unmount failure. Need to reboot", containerId));
                                    } else if (statusCode == 1003) {
                                        Log.debug(String.format("Container with id=%s is removed", containerId));
                                    }
                                }
                            }

                        });

                // A false return means the removal request was not accepted; it is logged and the
                // loop continues.
                if (!hitEnd) {
                    Log.error(String.format("removeContainer returned false for container with id=%s (knox id=%d).", containerKey, containerId[0]));
                }
            }
        }

        // Released after the container requests, so unenrollment continues with installs no longer
        // held back.
        while (isFreezeActive()) {
            setFreezeMode(false);
        }

        return super.unenroll();
    }

    /**
     * Clears every named store this class uses: smart-card addresses, container records,
     * "isl_base", the freeze count, the Exchange creation store and the four license stores; the
     * superclass clears its own state last.
     */
    @Override
    public PlatformResult clearState() {
        Log.debug();

        PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung", "cac_email")
                .edit().clear().commit();

        clearContainerStates();

        PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung", "isl_base")
                .edit().clear().commit();

        // Clearing through AgentUtils with freezeCallback releases the freeze record under this
        // class's freeze key.
        AgentUtils.clearRetryCount(context2, freezeCallback);

        PreferenceHelper.getPrefs(context2, ExchangeAccountReceiver.class, "exch_creating").edit().clear().commit();

        PreferenceHelper.getPrefs(context2, EnterpriseLicenseReceiver.class, "klmflow").edit().clear().commit();
        PreferenceHelper.getPrefs(context2, EnterpriseLicenseReceiver.class, "elmLic").edit().clear().commit();
        PreferenceHelper.getPrefs(context2, EnterpriseLicenseReceiver.class, "klmsLic").edit().clear().commit();
        PreferenceHelper.getPrefs(context2, EnterpriseLicenseReceiver.class, "klms").edit().clear().commit();

        return super.clearState();
    }

    /**
     * Requires the KLMS license. Enabling turns on the audit log, then iptables logging, then sets
     * the critical and maximum log sizes to 80 and 90; disabling turns off iptables logging before
     * the audit log.
     */
    @Override
    public PlatformResult enableAuditLog(boolean enabled) {
        Log.debug(String.format("isAuditLogEnabled=%b", enabled));
        if (!hasKlmsLicense()) {
            return RETRY;
        }

        AuditLog entry = AuditLog.getInstance(context2);

        if (enabled) {
            entry.enableAuditLog();
            entry.enableIPTablesLogging();
            entry.setCriticalLogSize(80);
            entry.setMaximumLogSize(90);
        } else {
            entry.disableIPTablesLogging();
            entry.disableAuditLog();
        }

        return SUCCESS;
    }

    @Override
    public PlatformResult dumpAuditLog(long beginTimeSinceEpochInSeconds,
            long durationInSeconds,
            String tag,
            ParcelFileDescriptor parcelFileDescriptor) {
        Log.debug(String.format("beginTimeSinceEpochInSeconds=%d, durationInSeconds=%d, filter=%s)",
                beginTimeSinceEpochInSeconds, durationInSeconds, tag));
        if (!hasKlmsLicense()) {
            return RETRY;
        }

        // The SDK takes milliseconds; for example begin 1000 s with duration 60 s becomes 1000000
        // to 1060000 ms.
        long begin = beginTimeSinceEpochInSeconds * 1000L;
        long end = (beginTimeSinceEpochInSeconds + durationInSeconds) * 1000L;

        boolean success = AuditLog.getInstance(context2).dumpLogFile(begin, end, tag, parcelFileDescriptor);

        return success ? SUCCESS : FAILURE;
    }

    /**
     * Writes one audit entry tagged with the class's simple name and this process's uid; requires
     * the KLMS license. An unlisted category or severity logs a warning and returns FAILURE
     * without writing.
     */
    @Override
    public PlatformResult logEvent(Class<?> tag,
            Severity severity,
            EventCategory category,
            String message,
            boolean persist) {
        Log.debug();
        if (!hasKlmsLicense()) {
            return RETRY;
        }

        int group;

        // Categories map to audit groups SECURITY→1, SYSTEM→2, NETWORK→3, EVENTS→4, APPLICATION→5.
        switch (category) {
            case SECURITY:
                group = 1;
                break;
            case SYSTEM:
                group = 2;
                break;
            case NETWORK:
                group = 3;
                break;
            case EVENTS:
                group = 4;
                break;
            case APPLICATION:
                group = 5;
                break;
            default:
                Log.warning("unknown audit group " + category.categoryId);
                return FAILURE;
        }

        // Severity selects the AuditLog writer: NOTICE→n, WARNING→w, ERROR→e, CRITICAL→c, ALERT→a;
        // persist is passed through.
        switch (severity) {
            case NOTICE:
                AuditLog.n(group, persist, android.os.Process.myUid(), tag.getSimpleName(), message);
                break;
            case WARNING:
                AuditLog.w(group, persist, android.os.Process.myUid(), tag.getSimpleName(), message);
                break;
            case ERROR:
                AuditLog.e(group, persist, android.os.Process.myUid(), tag.getSimpleName(), message);
                break;
            case CRITICAL:
                AuditLog.c(group, persist, android.os.Process.myUid(), tag.getSimpleName(), message);
                break;
            case ALERT:
                AuditLog.a(group, persist, android.os.Process.myUid(), tag.getSimpleName(), message);
                break;
            default:
                Log.warning("unknown audit severity " + severity.severityLevel);
                return FAILURE;
        }

        return SUCCESS;
    }

    @Override
    public PlatformResult allowSVoice(boolean enabled) {
        Log.debug(String.format("isSVoiceAllowed=%b", enabled));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().allowSVoice(enabled) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowAndroidBeam(boolean allowed) {
        Log.debug(String.format("isAndroidBeamAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().allowAndroidBeam(allowed) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowFactoryReset(boolean enabled) {
        Log.debug(String.format("isFactoryResetAllowed=%b", enabled));
        if (!hasElmLicense()) {
            return RETRY;
        }
        return enterpriseDeviceManager.getRestrictionPolicy().allowFactoryReset(enabled) ? SUCCESS : FAILURE;
    }

    @Override
    public PlatformResult allowNativeBrowser(boolean allowed) {
        Log.debug(String.format("isNativeBrowserAllowed=%b", allowed));
        if (!hasElmLicense()) {
            return RETRY;
        }

        if (allowed) {
            enterpriseDeviceManager.getApplicationPolicy().enableAndroidBrowser();
        } else {
            enterpriseDeviceManager.getApplicationPolicy().disableAndroidBrowser();
        }

        return SUCCESS;
    }

    /**
     * Clears the package-name blacklist entries that belong to this agent's admin package and
     * reports readiness. Returns true if the list was or became empty, throws LoggedException if
     * entries remain, defers to the superclass when no entry belongs to this agent, and returns
     * false when the SDK returns no list. Every exception, including its own, leaves as
     * LoggedException.
     */
    @Override
    public boolean isReady() throws LoggedException, PlatformException {
        Log.debug();
        if (!hasElmLicense()) {
            throw new PlatformException();
        }

        try {
            ApplicationPolicy applicationPolicy = enterpriseDeviceManager.getApplicationPolicy();

            List<AppControlInfo> appControlInfoList = applicationPolicy.getAppPackageNamesAllBlackLists();

            Log.verbose("BLACK_WHITE_LIST", "getAppPackageNamesAllBlackLists: " + appControlInfoList);

            if (appControlInfoList != null) {
                for (AppControlInfo controlapp : appControlInfoList) {
                    Log.verbose("BLACK_WHITE_LIST", "clearKnoxBlacklist - " + controlapp.adminPackageName + " : " + context2.getPackageName());

                    // Only entries whose admin package equals this app's package are touched;
                    // other admins' lists are left alone.
                    if (controlapp.adminPackageName.equals(context2.getPackageName())) {
                        Log.verbose("BLACK_WHITE_LIST", "clearKnoxBlacklist - controlapp.entries: " + controlapp.entries);

                        // An already-empty list for this agent ends the check with true at once.
                        if (controlapp.entries.isEmpty()) {
                            Log.verbose("BLACK_WHITE_LIST", "clearKnoxBlacklist - It's already empty.");

                            return true;
                        }

                        // Each removal result is only logged; success is judged by the re-read
                        // below.
                        for (String p : controlapp.entries) {
                            boolean result = applicationPolicy.removeAppPackageNameFromBlackList(p);

                            Log.verbose("BLACK_WHITE_LIST", p + (result ? " is removed." : " isn't removed"));
                        }
                    }
                }

                // The lists are read again so the verdict rests on the SDK's state after the
                // removals.
                appControlInfoList = applicationPolicy.getAppPackageNamesAllBlackLists();
                for (AppControlInfo controlapp : appControlInfoList) {
                    if (controlapp.adminPackageName.equals(context2.getPackageName())) {
                        if (controlapp.entries.isEmpty()) {
                            Log.verbose("BLACK_WHITE_LIST", "It's finally empty.");

                            return true;
                        } else {
                            throw new LoggedException("clearKnoxBlacklist - It's not empty. - " + appControlInfoList);
                        }
                    }
                }

                // Reached only when no entry belongs to this agent.
                return super.isReady();
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new LoggedException(e.getMessage(), e);
        }
    }

    /**
     * Creates a new Wi-Fi network; an SSID already configured is refused with LicenseException. A
     * certificate bundle selects the certificate-based setup, otherwise the encryption type
     * selects WEP, PSK or EAP. Results are combined with AND, and the global auto-connect setting
     * is applied last. hiddenSsid is not passed to any call.
     */
    @Override
    public PlatformResult addWifiProfile(String ssid,
            boolean hiddenSsid,
            boolean autoConnect,
            String encryptionType,
            String password,
            String eapMethod,
            String phase2method,
            CertificateBundle bundle,
            String identity,
            String anonymousId) throws InstallException2, LicenseException {
        if (!hasElmLicense()) {
            return RETRY;
        }

        SecurityPolicy securityPolicy = enterpriseDeviceManager.getSecurityPolicy();
        WifiPolicy wifiPolicy = enterpriseDeviceManager.getWifiPolicy();

        if (wifiPolicy.getNetworkSSIDList().contains(ssid)) {
            throw new LicenseException();
        }

        boolean settingsUpdated = true;

        // Identity and anonymous id are set by SSID before the network itself is created below.
        settingsUpdated &= wifiPolicy.setNetworkIdentityValue(ssid, identity);
        settingsUpdated &= wifiPolicy.setNetworkAnonymousIdValue(ssid, anonymousId);

        if (bundle != null) {
            int status = securityPolicy.getCredentialStorageStatus();

            // The credential storage status must equal 1 before a certificate can be installed;
            // any other status throws InstallException2.
            if (1 != status) {
                Log.warning("Keystore is not ready to install the cert for SSID = " + ssid);
                throw new InstallException2();
            }

            // Remove certificates already stored under this name so the install will go through.
            securityPolicy.removeCertificate(bundle.name, "USRCERT_");

            securityPolicy.removeCertificate(bundle.name, "CACERT_");

            // The PKCS12 data is installed under bundle.name, the same name later used for the
            // client certificate, private key and CA certificate.
            settingsUpdated &= securityPolicy.installCertificate("PKCS12", bundle.data, bundle.name, bundle.path);

            settingsUpdated &= wifiPolicy.setNetworkSSID(ssid);

            // The EAP settings are applied only when everything so far succeeded.
            if (settingsUpdated) {
                settingsUpdated &= wifiPolicy.setNetworkLinkSecurity(ssid, eapMethod);

                settingsUpdated &= wifiPolicy.setNetworkPhase2(ssid, phase2method);

                settingsUpdated &= wifiPolicy.setNetworkClientCertificate(ssid, bundle.name);

                settingsUpdated &= wifiPolicy.setNetworkPrivateKey(ssid, bundle.name);

                settingsUpdated &= wifiPolicy.setNetworkCaCertificate(ssid, bundle.name);
            }
        } else {
            // EAP is qualified by its method, for example "EAP" with method "PEAP" becomes
            // "EAP-PEAP".
            if (encryptionType.equals("EAP")) {
                encryptionType = encryptionType + "-" + eapMethod;
            }

            // The three WPA personal variants are all configured as "PSK".
            if (encryptionType.equals("WPA_PSK") || encryptionType.equals("WPA2_PSK")
                    || encryptionType.equals("WPA_WPA2_PSK")) {
                encryptionType = "PSK";
            }

            if (wifiPolicy.setNetworkSSID(ssid)) {
                // This assignment replaces, rather than ANDs with, the identity and anonymous-id
                // results gathered above.
                settingsUpdated = wifiPolicy.setNetworkLinkSecurity(ssid, encryptionType);

                // WEP stores the password as key 1 and selects key id 1; PSK stores it as the
                // passphrase; EAP types set only phase 2.
                if (encryptionType.equals("WEP")) {
                    settingsUpdated &= wifiPolicy.setNetworkWEPKeyId(ssid, 1);

                    settingsUpdated &= wifiPolicy.setNetworkWEPKey1(ssid, password);
                } else if (encryptionType.equals("PSK")) {
                    settingsUpdated &= wifiPolicy.setNetworkPSK(ssid, password);
                } else if (encryptionType.contains("EAP")) {
                    settingsUpdated &= wifiPolicy.setNetworkPhase2(ssid, phase2method);
                }
            } else {
                settingsUpdated = false;
                Log.debug("configureWifi network failed for ssid = " + ssid);
            }
        }

        // setAutomaticConnectionToWifi is the same device-wide setting allowWifiAutoConnect uses,
        // so autoConnect changes it for all networks.
        settingsUpdated &= wifiPolicy.setAutomaticConnectionToWifi(autoConnect);

        return settingsUpdated ? SUCCESS : FAILURE;
    }

    /**
     * Removes a Wi-Fi network from a device's list of preferred networks.
     */
    @Override
    public PlatformResult removeWifiProfile(String ssid) throws ValidationException {
        if (!hasElmLicense()) {
            return RETRY;
        }

        WifiPolicy wifiPolicy = enterpriseDeviceManager.getWifiPolicy();

        // An unknown SSID is an input error and throws ValidationException instead of returning
        // FAILURE.
        if (!wifiPolicy.getNetworkSSIDList().contains(ssid)) {
            Log.debug("Wi-Fi network does not exist");
            throw new ValidationException();
        }

        boolean success = wifiPolicy.removeNetworkConfiguration(ssid);

        if (!success) {
            Log.warning("Removing wifi configuration failed");
        }

        return !success ? FAILURE : SUCCESS;
    }

    /**
     * Returns the ELM SDK version enum name in label[0] without any license check.
     */
    @Override
    public PlatformResult getEdmVersion(String[] label) {
        Log.debug("calling Samsung.getEDMVersion()");

        label[0] = enterpriseDeviceManager.getEnterpriseSdkVer().name();

        return SUCCESS;
    }

    /**
     * Same for the knox manager's SDK version.
     */
    @Override
    public PlatformResult getEkmVersion(String[] label) {
        Log.debug();
        label[0] = knoxManager.getVersion().name();

        return SUCCESS;
    }

    @Override
    public PlatformResult setCommonCriteriaMode(boolean enforce) {
        Log.debug(String.format("isCommonCriterialModeEnabled=%b", enforce));
        // Without the KLMS license this returns SUCCESS, not RETRY, so the mode is treated as
        // done.
        if (!hasKlmsLicense()) {
            return SUCCESS;
        }

        try {
            return knoxManager.getAdvancedRestrictionPolicy(context2).setCCMode(enforce) ? SUCCESS : FAILURE;
        } catch (NoSuchMethodError e) {
            Log.debug("Failed setting common criteria mode", e);
            return FAILURE;
        }

    }

    /**
     * Replaces a network by removing it and adding it again, since addWifiProfile refuses an
     * existing SSID. An SSID that does not exist makes removeWifiProfile throw
     * ValidationException, which leaves this method before the add.
     */
    @Override
    public PlatformResult configureWifiProfile(String ssid,
            boolean hiddenSsid,
            boolean autoConnect,
            String encryptionType,
            String password,
            String eapMethod,
            String phase2method,
            CertificateBundle bundle,
            String identity,
            String anonymousId) throws InstallException2, ValidationException, LicenseException {
        PlatformResult ret;

        ret = removeWifiProfile(ssid);

        // RETRY from removal still lets the add run, which then returns RETRY itself; only FAILURE
        // stops it.
        if (!ret.equals(FAILURE)) {
            ret = addWifiProfile(ssid, hiddenSsid, autoConnect, encryptionType, password, eapMethod,
                    phase2method,
                    bundle, identity, anonymousId);
        }

        return ret;
    }

    /**
     * Adds, updates or removes an Exchange account.
     */
    @Override
    public PlatformResult configureExchangeAccount(String method, ExchangeAccountConfigObject config) {
        // Adds, updates or removes an Exchange account according to method, compared ignoring
        // case; any other value gives FAILURE. The account is looked up by domain, user and
        // server, and a negative id means it does not exist. Successful add and update write the
        // id back to config.accountId and broadcast the account change.
        Log.debug();
        if (!hasElmLicense()) {
            return RETRY;
        }

        ExchangeAccountPolicy policy = enterpriseDeviceManager.getExchangeAccountPolicy();

        // Look-back names map to the SDK's indexes, for example "ONE_WEEK"→3; this map also serves
        // the calendar period.
        Map<String, Integer> pastDaysToSyncMap = new HashMap<String, Integer>();
        pastDaysToSyncMap.put("ALL", 0);
        pastDaysToSyncMap.put("ONE_DAY", 1);
        pastDaysToSyncMap.put("THREE_DAYS", 2);
        pastDaysToSyncMap.put("ONE_WEEK", 3);
        pastDaysToSyncMap.put("TWO_WEEKS", 4);
        pastDaysToSyncMap.put("ONE_MONTH", 5);
        pastDaysToSyncMap.put("THREE_MONTHS", 6);
        pastDaysToSyncMap.put("SIX_MONTHS", 7);

        // Interval names map to minutes, for example "ONE_HOUR"→60, with -2 for automatic and -1
        // for never.
        Map<String, Integer> syncIntervalMap = new HashMap<String, Integer>();
        syncIntervalMap.put("AUTOMATIC", -2);
        syncIntervalMap.put("NEVER", -1);
        syncIntervalMap.put("FIVE_MINUTES", 5);
        syncIntervalMap.put("TEN_MINUTES", 10);
        syncIntervalMap.put("FIFTEEN_MINUTES", 15);
        syncIntervalMap.put("THIRTY_MINUTES", 30);
        syncIntervalMap.put("ONE_HOUR", 60);
        syncIntervalMap.put("FOUR_HOURS", 240);
        syncIntervalMap.put("TWELVE_HOURS", 720);

        // Retrieval size names map to SDK indexes 0 to 9, for example "TEN_KB"→5.
        Map<String, Integer> retrivalSizeMap = new HashMap<String, Integer>();
        retrivalSizeMap.put("HEADERS_ONLY", 0);
        retrivalSizeMap.put("HALF_KB", 1);
        retrivalSizeMap.put("ONE_KB", 2);
        retrivalSizeMap.put("TWO_KB", 3);
        retrivalSizeMap.put("FIVE_KB", 4);
        retrivalSizeMap.put("TEN_KB", 5);
        retrivalSizeMap.put("TWENTY_KB", 6);
        retrivalSizeMap.put("FIFTY_KB", 7);
        retrivalSizeMap.put("ONE_HUNDRED_KB", 8);
        retrivalSizeMap.put("ALL", 9);

        Map<String, Integer> syncSlotMap = new HashMap<String, Integer>();
        syncSlotMap.put("MANUAL", 0);
        syncSlotMap.put("USE_SYNC_SETTING", 1);

        // Set default values to be sure all parameters are informed
        config.fillNullValuesWithDefaults();

        String server = config.serverAddress;
        String user = config.easUser;
        String domain = config.easDomain;
        String email = config.email;
        // Each lookup is unboxed to int, so a name missing from its map throws
        // NullPointerException; fillNullValuesWithDefaults runs first to supply values for unset
        // fields.
        int pastDaysToSync = pastDaysToSyncMap.get(config.syncLookback);
        int syncInterval = syncIntervalMap.get(config.syncInterval);
        String signature = config.signature;
        int syncPeakStartTime = config.peakStartTime;
        int syncPeakEndTime = config.peakEndTime;
        int syncPeakDays = config.peakDays;
        int syncOffPeakInterval = syncIntervalMap.get(config.offPeakSyncFrequency);
        int syncRoamingInterval = syncSlotMap.get(config.roamingSyncSchedule);
        boolean emailVibrateAlways = config.emailNotificationVibrateAlways;
        boolean emailVibrateWhenSilent = config.emailNotificationVibrateWhenSilent;
        int syncEmailSize = retrivalSizeMap.get(config.retrivalSize);
        int maxCalendarAge = pastDaysToSyncMap.get(config.periodCalendar);
        boolean syncContacts = config.syncContacts;
        boolean syncCalendar = config.syncCalendar;
        boolean syncTasks = config.syncTasks;
        boolean syncNotes = config.syncNotes;
        String protocolVersion = config.protocolVersion;
        boolean isDefaultAccount = config.defaultAccount;
        boolean useSSL = config.useSSL;
        boolean useTLS = config.useTLS;
        boolean acceptAllCertificates = config.acceptAllCertificates;
        long accountId = policy.getAccountId(domain, user, server);

        // Removing an account that does not exist still counts as SUCCESS.
        if (method.equalsIgnoreCase("remove")) {
            Log.debug("setExchangeAccount remove");
            if (accountId >= 0) {
                policy.deleteAccount(accountId);
                policy.sendAccountsChangedBroadcast();
            }
            return SUCCESS;
        } else if (method.equalsIgnoreCase("add")) {
            Log.debug("setExchangeAccount add");
            // Adding an account that already exists is refused.
            if (accountId >= 0) {
                Log.debug("failure exit 1");
                return FAILURE;
            }

            // A pending account with the same e-mail, user, domain and server is cleared before
            // adding.
            policy.removePendingAccount(email, user, domain, server);

            // Without certificate data only the basic fields are passed and the remaining config
            // values are not applied; with it the long overload receives the certificate bytes and
            // password together with the sync settings.
            if (config.certificateData == null) {
                accountId = policy.addNewAccount(email, user, domain, server, "");
            } else {
                accountId = policy.addNewAccount(config.displayName, email, user, domain, pastDaysToSync,
                        syncInterval, false, user, protocolVersion, signature, emailVibrateAlways,
                        emailVibrateWhenSilent, server, useSSL, useTLS, acceptAllCertificates, "", null,
                        syncPeakStartTime, syncPeakEndTime, syncPeakDays, syncOffPeakInterval, syncRoamingInterval,
                        0, syncEmailSize, maxCalendarAge, true, syncContacts ? 1 : 0, syncCalendar ? 1 : 0,
                        config.certificateData.getBytes(), config.certificatePassword);
            }

            // Check if adding account was successful
            if (accountId >= 0) {
                config.accountId = accountId;
                policy.sendAccountsChangedBroadcast();
                return SUCCESS;
            } else {
                Log.warning("Exchange account can not be created because of wrong data from server. Received data:");
                Log.warning("Email : " + email);
                Log.warning("User :" + user);
                Log.warning("Domain : " + domain);
                Log.warning("Server : " + server);
                return FAILURE;
            }
        } else if (method.equalsIgnoreCase("update")) {
            // Update applies only a subset of the settings: base parameters, name, certificate
            // acceptance, vibration, default account, client certificate, data syncs, past days,
            // peak timings and SSL.
            if (accountId >= 0) {
                policy.setAccountBaseParameters(user, domain, email, server, accountId);
                policy.setAccountName(config.displayName, accountId);
                policy.setAcceptAllCertificates(acceptAllCertificates, accountId);
                policy.setAlwaysVibrateOnEmailNotification(emailVibrateAlways, accountId);

                if (isDefaultAccount) {
                    policy.setAsDefaultAccount(accountId);
                }
                if (config.certificateData != null) {
                    policy.setClientAuthCert(config.certificateData.getBytes(), config.certificatePassword, accountId);
                }
                policy.setDataSyncs(syncCalendar, syncContacts, syncTasks, syncNotes, accountId);
                policy.setPastDaysToSync(pastDaysToSync, accountId);
                policy.setSyncPeakTimings(syncPeakDays, syncPeakStartTime, syncPeakEndTime, accountId);
                policy.setSSL(useSSL, accountId);

                config.accountId = accountId;
                policy.sendAccountsChangedBroadcast();
                return SUCCESS;
            } else {
                Log.debug("failure exit 3");
                return FAILURE; // makes no sense to update non existing account
            }
        } else {
            Log.debug("failure exit 4");
            return FAILURE;
        }
    }

    /**
     * Sets the device encryption requirement only when it differs from the current one, then shows
     * the encryption notification only when encryption is required and internal storage is not yet
     * encrypted; otherwise the notification is cancelled. For example, onoff true with storage
     * already encrypted cancels it.
     */
    @Override
    public PlatformResult setInternalStorageEncryption(boolean onoff) {

        Log.debug(String.format("isInternalStorageEncryptionEnabled=%b", onoff));
        if (!hasElmLicense()) {
            return RETRY;
        }

        SecurityPolicy sp = enterpriseDeviceManager.getSecurityPolicy();
        boolean dEncRequired = onoff;

        // Device Encryption state setting
        if (sp.getRequireDeviceEncryption(adminComponent2) != onoff) {
            Log.debug("the device encryption is " + (onoff ? "required" : "not required") + "");
            sp.setRequireDeviceEncryption(adminComponent2, onoff);
        } else {
            Log.debug("the device encryption is already " + (onoff ? "enabled" : "disabled") + "");
        }

        if (!sp.isInternalStorageEncrypted()) {
            Log.debug("the internal storage is not encrypted yet.");
            Log.debug("setInternalStorageEncryption - " + onoff);
        } else {
            Log.debug("the internal storage is already encrypted.");
            // Set this to false in order not to show a notification.
            dEncRequired = false;
        }

        if (dEncRequired) {
            Log.debug("postEncryptRequiredNotification for Internal Storage");
            EncryptionNotifier.showEncryptionNotification(context2, 0);
        } else {
            Log.debug("cancelEncryptRequiredNotification for Internal Storage");
            EncryptionNotifier.cancelEncryptionNotification(context2, 0);
        }

        return SUCCESS;
    }

    @Override
    public PlatformResult setSdCardEncryption(boolean onoff) {
        Log.debug(String.format("isSdCardEncryptionEnabled=%b", onoff));
        if (!hasElmLicense()) {
            return RETRY;
        }
        // Card encryption is changed only when the active password is sufficient and its quality
        // is exactly PASSWORD_QUALITY_ALPHANUMERIC; otherwise a warning is logged and only the
        // notification step below runs.
        boolean isPasswordSet = devicePolicyManager2.isActivePasswordSufficient();
        boolean isPasswordQualityCorrect = (devicePolicyManager2.getPasswordQuality(adminComponent2) == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);

        SecurityPolicy sp = enterpriseDeviceManager.getSecurityPolicy();

        if (isPasswordSet && isPasswordQualityCorrect) {
            // External Storage Encryption state setting
            if (sp.getRequireStorageCardEncryption(adminComponent2) != onoff) {
                Log.debug("the SDCard encryption is " + (onoff ? "required" : "not required") + "");
                sp.setRequireStorageCardEncryption(adminComponent2, onoff);
            } else {
                Log.debug("the SDCard encryption is already " + (onoff ? "enabled" : "disabled") + "");
            }

            // External encryption is started only while the storage is not yet encrypted, with the
            // same flag as the requirement.
            if (!sp.isExternalStorageEncrypted()) {
                Log.debug("the SDCard storage is not encrypted yet.");
                Log.debug("setExternalStorageEncryption - " + onoff);
                sp.setExternalStorageEncryption(onoff);
            } else {
                Log.debug("the SDCard storage is already encrypted.");
            }
        } else {
            Log.warning("In order to encrypt, the device password has to be set to alphanumeric quality.");
        }

        // When enabled, the notification is shown only if hasUnencryptedRemovableStorage reports a
        // mounted unencrypted card; if it does not, an existing notification is left as it is.
        // Disabling always cancels it.
        if (onoff) {
            try {
                if (hasUnencryptedRemovableStorage(context2)) {
                    Log.warning("unencrypted external storage is mounted.");
                    Log.debug("postEncryptRequiredNotification for SDCard");
                    EncryptionNotifier.showEncryptionNotification(context2, 1);
                }
            } catch (NoSuchMethodException e) {
                EncryptionNotifier.cancelEncryptionNotification(context2, 1);
            }
        } else {
            Log.debug("cancelEncryptRequiredNotification for SDCard");
            EncryptionNotifier.cancelEncryptionNotification(context2, 1);
        }

        return SUCCESS;
    }

    /**
     * Refreshes the removable-storage encryption notification on broadcast, and for the encrypt
     * action with the flag set also opens the system's storage-card encryption screen. Devices
     * without the vendor SDK and devices without an ELM license are skipped.
     */
    public static class EncryptSDCardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.debug("EncryptSDCardReceiver: onReceive - " + intent);

            if (!KnoxDeviceCheck.isKnoxDevice(context)) {
                Log.debug("EncryptSDCardReceiver: onReceive - " + intent
                        + " invoked on stock device, skipping");
                return;
            } else {
                // check if ELM license is awarded
                if (!EnterpriseLicenseReceiver.checkElmLicense(
                        (EnterpriseDeviceManager) context.getSystemService("enterprise_policy"))) {
                    Log.debug("EncryptSDCardReceiver: onReceive - " + intent
                            + " invoked on but no ELM permission, skipping");

                    return;

                }

            }

            AdministrationPreferences.knoxSettingsPreferences(context);

            if (intent.getAction().equals("com.solmetro.android.goodagent.ENCRYPT_EXTERNAL_STORAGE")) {
                boolean state = intent.getBooleanExtra(AdministrationPreferences.encryptSdKey, false);

                Log.debug("Encrypt SD Card by clicking a button on Notification - " + state);

                if (state) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // receiver context, not an activity.
                    Intent i = new Intent("android.app.action.START_SDCARD_ENCRYPTION");

                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }

            // Runs for every received intent, so the notification follows the current storage and
            // requirement state.
            try {
                if (hasUnencryptedRemovableStorage(context)) {
                    EncryptionNotifier.showEncryptionNotification(context, 1);
                } else {
                    EncryptionNotifier.cancelEncryptionNotification(context, 1);
                }
            } catch (NoSuchMethodException e) {
                EncryptionNotifier.cancelEncryptionNotification(context, 1);
            }
        }
    }

    /**
     * Builds and parses the JSON profiles of the generic KNOX VPN.
     */
    private final static class VpnJsonBuilder {

        /**
         * Reads KNOX_VPN_PARAMETERS.profile_attribute.profileName from a stored profile; JSON that
         * is missing any level or does not parse returns the fixed placeholder name instead of
         * throwing.
         */
        private static String extractProfileName(String blob) {
            String profileName = "EXAMPLE_NO_SUCH_PROFILE";

            try {
                JSONObject json = new JSONObject(blob);

                profileName = json
                        .getJSONObject("KNOX_VPN_PARAMETERS")
                        .getJSONObject("profile_attribute")
                        .getString("profileName");
            } catch (Exception e) {
                // keep the placeholder name
            }

            return profileName;
        }

        /**
         * Builds the generic VPN JSON for one profile. Container or per-app profiles are treated
         * as split (route type 1, split tunnel type 0); a device-wide profile gets route type 0
         * and split tunnel type 2 with an empty route list, or 1 with its forward routes. The
         * ipsec section repeats the premium mappings for auth, phase-1 mode and identity type. A
         * JSON error returns "{}".
         */
        private static String buildVpnJson(VpnProfile sscVpn, boolean container) {
            boolean split;

            // split is false only for a device-scope profile without app packages, the same
            // condition that gives premium connections a default route.
            if (!container && (sscVpn.appPackages == null || sscVpn.appPackages.isEmpty())) {
                split = false;
            } else {
                split = true;
            }
            try {
                JSONObject genericVpn = new JSONObject();
                JSONObject vpnParameters = new JSONObject();
                JSONObject profileAttribute = new JSONObject();

                profileAttribute.put("profileName", sscVpn.profileName);
                profileAttribute.put("host", sscVpn.serverAddress);
                profileAttribute.put("isUserAuthEnabled", true);
                profileAttribute.put("vpn_type", "ipsec");
                if (split) {
                    profileAttribute.put("vpn_route_type", 1);
                } else {
                    profileAttribute.put("vpn_route_type", 0);
                }

                vpnParameters.put("profile_attribute", profileAttribute);

                JSONObject ipSecSection = new JSONObject();
                JSONObject basic = new JSONObject();

                basic.put("username", "");
                basic.put("password", "");

                // PSK maps to authentication type 2 and carries the key; CAC maps to 6; other
                // methods write no authentication type into the ipsec section.
                if (VpnProfile.AuthMethod.PSK == sscVpn.authMethod) {
                    basic.put("authentication_type", 2);
                    basic.put("psk", sscVpn.ipSecPreSharedKey);
                } else if (VpnProfile.AuthMethod.CAC == sscVpn.authMethod) {
                    basic.put("authentication_type", 6);
                }

                basic.put("ikeVersion", sscVpn.ikeVersion);
                basic.put("dhGroup", sscVpn.p1DhGroup);

                // IKEv2 fixes phase-1 mode to 2; for other versions MAIN gives 2 and AGGRESSIVE 4,
                // and an unset mode writes no p1Mode.
                if (sscVpn.ikeVersion != 2) {
                    if (VpnProfile.IKEV1P1Mode.MAIN == sscVpn.p1Mode) {
                        basic.put("p1Mode", 2);
                    } else if (VpnProfile.IKEV1P1Mode.AGGRESSIVE == sscVpn.p1Mode) {
                        basic.put("p1Mode", 4);
                    }
                } else {
                    basic.put("p1Mode", 2);
                }

                if (VpnProfile.IPSecIdType.IPV4 == sscVpn.ipSecIdType) {
                    basic.put("identity_type", 1);
                } else if (VpnProfile.IPSecIdType.FQDN == sscVpn.ipSecIdType) {
                    basic.put("identity_type", 2);
                } else if (VpnProfile.IPSecIdType.UFQDN == sscVpn.ipSecIdType) {
                    basic.put("identity_type", 3);
                } else if (VpnProfile.IPSecIdType.IKE_KEYID == sscVpn.ipSecIdType) {
                    basic.put("identity_type", 11);
                } else {
                    basic.put("identity_type", 0);
                }

                basic.put("identity", sscVpn.ipSecIdentifier);

                // Here split tunnel type follows the routes only, for example a device-wide
                // profile with two forward routes gets 1; allowSplitTunneling is not consulted.
                if (split) {
                    basic.put("splitTunnelType", 0);
                } else {
                    if (sscVpn.forwardRoutes == null || sscVpn.forwardRoutes.isEmpty()) {
                        basic.put("splitTunnelType", 2);
                        basic.put("forwardRoutes", Collections.emptyList());
                    } else {
                        basic.put("splitTunnelType", 1);
                        basic.put("forwardRoutes", sscVpn.forwardRoutes);
                    }
                }

                ipSecSection.put("basic", basic);

                JSONObject advanced = new JSONObject();

                advanced.put("pfs", sscVpn.pfs);
                ipSecSection.put("advanced", advanced);

                vpnParameters.put("ipsec", ipSecSection);

                JSONObject sslSection = new JSONObject();

                JSONObject basicssl = new JSONObject();

                basicssl.put("username", "");
                basicssl.put("password", "");

                // The ssl section repeats the same split-tunnel choice as the ipsec section.
                if (split) {
                    basicssl.put("splitTunnelType", 0);
                } else {
                    if (sscVpn.forwardRoutes == null || sscVpn.forwardRoutes.isEmpty()) {
                        basicssl.put("splitTunnelType", 2);
                        basicssl.put("forwardRoutes", Collections.emptyList());
                    } else {
                        basicssl.put("splitTunnelType", 1);
                        basicssl.put("forwardRoutes", sscVpn.forwardRoutes);
                    }
                }
                // The ssl section's authentication type is 6 for CAC and 0 for every other method.
                basicssl.put("authentication_type", VpnProfile.AuthMethod.CAC == sscVpn.authMethod ?
                        6 : 0);
                sslSection.put("basic", basicssl);

                vpnParameters.put("ssl", sslSection);

                JSONObject knox = new JSONObject();

                vpnParameters.put("knox", knox);

                genericVpn.put("KNOX_VPN_PARAMETERS", vpnParameters);

                return genericVpn.toString();
            } catch (Exception ignored) {
            }

            return "{}";
        }
    }

    /**
     * Container status callback bound to a stored container key.
     */
    private static abstract class ContainerCallback extends EnterpriseContainerCallback {
        /**
         * Status codes that the container callbacks treat as errors.
         */
        protected static final Set<Integer> errorCodes = new HashSet<Integer>(
                Arrays.asList(1007, 1009, 1002, 1015, 1013));

        /**
         * Holds the preference key of the container record, not the numeric container id.
         */
        protected final String containerId;
        /**
         * Set once a creation is cancelled or fails, after which the creation callback ignores
         * further status updates.
         */
        protected volatile boolean cancelled;

        public ContainerCallback(String containerId) {
            this.containerId = containerId;
            cancelled = false;
        }
    }

    /**
     * Splits the stored vendor enrollment configuration at its first colon into output[0] and
     * output[1], both trimmed; for example "abc: def:ghi" gives "abc" and "def:ghi". Without a
     * colon the whole value goes to output[0] and output[1] is null; a missing or empty value
     * gives two nulls. output must have at least two elements.
     */
    private void readVendorEnrolmentConfig(String[] output) {
        String info = PreferenceHelper.serverPrefs(context2).getString("vendorEnrolmentConfig", null);
        if (info != null && !info.isEmpty()) {
            int first = info.indexOf(":");

            if (-1 != first) {
                output[0] = info.substring(0, first).trim();
                output[1] = info.substring(first + 1).trim();
            } else {
                output[0] = info.trim();
                output[1] = null;
            }
        } else {
            output[1] = null;
            output[0] = null;
        }
    }

    /**
     * Renders bytes as lower-case hex with two digits per byte; for example bytes 0x0A and 0xFF
     * give "0aff".
     */
    private static final CollectionUtils.Mapper<byte[], String> hexConverter =
            new CollectionUtils.Mapper<byte[], String>() {
                @Override
                public String go(byte[] item) {
                    return toHex(item);
                }

                public String toHex(byte[] data) {
                    StringBuilder sb = new StringBuilder(data.length * 2);

                    for (byte d : data) {
                        // A byte whose high nibble is zero would print as one digit, so a leading
                        // "0" keeps every byte two characters wide.
                        if ((d & 0xF0) == 0) {
                            sb.append("0");
                        }

                        sb.append(Integer.toHexString(d & 0xFF));
                    }

                    return sb.toString();
                }
            };

    /**
     * Decodes Base64 and returns the hex of the bytes, for example "AQI=" gives "0102"; malformed
     * Base64 makes Base64.decode throw IllegalArgumentException.
     */
    private static final CollectionUtils.Mapper<String, String> base64Decoder =
            new CollectionUtils.Mapper<String, String>() {
                @Override
                public String go(String item) {
                    return decode(item);
                }

                public String decode(String base64) {
                    byte[] input = Base64.decode(base64, Base64.DEFAULT);

                    return hexConverter.go(input);
                }
            };

    /**
     * Hands the parsed vendor enrollment pair to the license receiver together with the device
     * manager.
     */
    private void applyInitialLicenses() {
        String[] vendorConfig = new String[2];

        readVendorEnrolmentConfig(vendorConfig);

        EnterpriseLicenseReceiver.applyInitialLicenses(context2, enterpriseDeviceManager, vendorConfig);
    }

    /**
     * ELM license state as reported by the license receiver; checked on every call, not cached.
     */
    private boolean hasElmLicense() {
        return EnterpriseLicenseReceiver.checkElmLicense(enterpriseDeviceManager);
    }

    /**
     * KLMS license state, also checked on every call.
     */
    private boolean hasKlmsLicense() {
        return EnterpriseLicenseReceiver.checkKlmsLicense(context2, enterpriseDeviceManager);
    }

    /**
     * Caches the Samsung {@code EDM} root detection result.
     */
    private class DeviceRootCache {
        /**
         * null until the first query, so DeviceInventory is asked at most once unless
         * setDeviceRooted overwrites the value.
         */
        private Boolean rooted;
        private DeviceInventory deviceInventory;

        public DeviceRootCache(DeviceInventory ds) {
            deviceInventory = ds;
        }

        public boolean isDeviceRooted() {
            // Lazily asks DeviceInventory on the first call and keeps its answer until
            // setDeviceRooted replaces it.
            if (rooted == null) {
                rooted = deviceInventory.isDeviceRooted();
            }

            return rooted;
        }

        public void setDeviceRooted(boolean rooted) {
            this.rooted = rooted;
        }
    }

    /**
     * Adds or releases a freeze through AgentUtils' retry count under freezeCallback's key;
     * without an ELM license nothing changes. Synchronized with isFreezeActive on this instance.
     */
    private synchronized void setFreezeMode(boolean enable) {
        if (!hasElmLicense()) {
            return;
        }

        AgentUtils.adjustRetryCount(context2, freezeCallback, enable);
    }

    /**
     * Reports whether AgentUtils holds a retry count for the freeze key; without an ELM license it
     * always reports false, which also ends the release loops in startActivityMonitor and
     * unenroll.
     */
    private synchronized boolean isFreezeActive() {
        if (!hasElmLicense()) {
            return false;
        }

        return AgentUtils.hasRetryCount(context2, freezeCallback);
    }

    /**
     * Hooks AgentUtils calls around the freeze: the first hook blocks OTA updates and sets
     * installation and uninstallation modes to 0, the last one sets both modes back to 1 and
     * restores the OTA setting.
     */
    private final AgentUtils.RetryAction freezeCallback = new AgentUtils.RetryAction() {

        @Override
        public void onFirstAcquire() {
            // allowOtaOsUpdate repeats the ELM license check itself.
            allowOtaOsUpdate(false);

            enterpriseDeviceManager.getApplicationPolicy().setApplicationUninstallationMode(0);
            enterpriseDeviceManager.getApplicationPolicy().setApplicationInstallationMode(0);
        }

        @Override
        public void onLastRelease() {
            // The OTA setting is restored from the profile preferences, true when no value is
            // stored.
            enterpriseDeviceManager.getApplicationPolicy().setApplicationInstallationMode(1);
            enterpriseDeviceManager.getApplicationPolicy().setApplicationUninstallationMode(1);

            // restore the OTA upgrade setting, allowed by default
            boolean isAllowed = PreferenceHelper.profilePrefs(context2).getBoolean("Samsung.allow_otaos_update", true);

            allowOtaOsUpdate(isAllowed);
        }

        // Key under which AgentUtils stores this freeze count; clearState clears the same key.
        @Override
        public String getKey() {
            return "Samsung.freeze";
        }

    };

    /**
     * Starts creating a container under the record key containerId, storing filePathLabel in the
     * record. A record of Integer.MIN_VALUE + 1 marks creation pending and is written before the
     * request, so an interrupted creation can be resumed through recovery. Returns FAILURE for a
     * conflicting state or a rejected request, RETRY while frozen, and COMMITTED once the SDK has
     * accepted the request; the outcome arrives later through the callback.
     */
    private PlatformResult createContainer(final String filePathLabel,
            final String containerId,
            boolean recovery) {

        int[] containerIdArr = new int[1];
        String[] filePathArr = new String[1];

        // Only the stored id is needed here; the stored path is used only in the error messages
        // below.
        loadContainerState(containerId, containerIdArr, filePathArr);

        int containerIdValue = containerIdArr[0];

        PlatformResult pr;

        // Recovery is valid only for a record still marked pending creation; a fresh request is
        // refused while one is pending or a removal is pending, and also when a container with the
        // stored id exists.
        if (containerIdValue != -2147483647 && recovery) {
            Log.error("incorrect recovery state");
            pr = FAILURE;
        } else if (containerIdValue == -2147483647 && !recovery) {
            Log.error(String.format("Container with id=%s is already in creation by command %s", containerId, filePathArr[0]));
            pr = FAILURE;
        } else if (containerIdValue == -2147483646) {
            Log.error(String.format("Container with id=%s is in the process of getting removed by command %s",
                    containerId, filePathArr[0]));
            pr = FAILURE;
        } else if (EnterpriseContainerManager.doesContainerExists(containerIdValue)) {
            Log.error(String.format("Container with id=%s already exists.", containerId));
            pr = FAILURE;
        } else {
            if (isFreezeActive()) {
                pr = RETRY;
            } else {

                // Recovery keeps the existing pending record rather than writing it again.
                if (!recovery) {
                    storeContainerState(containerId, -2147483647, filePathLabel);
                }

                boolean hitEnd = EnterpriseContainerManager.createContainer(
                        new ContainerCallback(containerId) {
                            @Override
                            public void updateStatus(int statusCode, Bundle extras) {
                                Log.debug(String.format("updated with statusCode: %d.", statusCode));

                                // After a cancel or error every later update for this request is
                                // ignored, so a late status cannot bring back a deleted record.
                                if (!cancelled) {
                                    switch (statusCode) {
                                        case 1001:
                                            // The new id is read from "containerid", then from
                                            // "cid"; when neither is present the record is deleted
                                            // instead of storing MIN_VALUE.
                                            int newContainerIdValue = extras.getInt("containerid", Integer.MIN_VALUE);

                                            if (newContainerIdValue == Integer.MIN_VALUE) {
                                                newContainerIdValue = extras.getInt("cid", Integer.MIN_VALUE);
                                            }

                                            if (newContainerIdValue == Integer.MIN_VALUE) {
                                                Log.warning("Could not get valid container id for the new container from the data Bundle.");

                                                toEapMethod(containerId);
                                            } else {
                                                Log.debug(String.format("Container with id=%s is created.", containerId));

                                                storeContainerState(containerId, newContainerIdValue, filePathLabel);
                                            }
                                            break;

                                        case 1016:
                                            Log.info("User cancelled container creation");
                                            // A user cancel drops the record, so
                                            // startActivityMonitor will not try to resume it.
                                            cancelled = true;

                                            toEapMethod(containerId);

                                            break;

                                        default:
                                            // Listed error codes drop the record; any other
                                            // unlisted code is ignored and the record stays
                                            // pending.
                                            if (errorCodes.contains(statusCode)) {
                                                Log.warning(String.format("statusCode %d is an error code.", statusCode));
                                                cancelled = true;

                                                toEapMethod(containerId);
                                            }

                                            break;
                                    }
                                }
                            }
                        });

                // A rejected request also deletes the pending record, so no recovery is attempted
                // for it.
                if (!hitEnd) {
                    Log.warning("Container couldn't be created!");
                    toEapMethod(containerId);

                    pr = FAILURE;
                } else {
                    pr = COMMITTED;
                }
            }
        }

        return pr;
    }

    /**
     * Stores Container ID.
     */
    private synchronized void storeContainerState(String containerId,
            int containerIdValue,
            String certificatePath) {
        // Records are stored as "id:path"; for example id 5 with a null path becomes "5:".
        PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung", "containerIds").edit()
                .putString(containerId, String.format("%d:%s", containerIdValue,
                        certificatePath == null ? "" : certificatePath)
                ).commit();
    }

    /**
     * Restores Container ID.
     */
    private synchronized void loadContainerState(String containerId,
            int[] containerIdValue,
            String[] certificatePath) {
        // A missing record reads as "MIN_VALUE:", and split with limit -1 keeps the trailing empty
        // field, so items always has a second element for the path.
        String[] items = PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung",
                "containerIds")
                .getString(
                        containerId,
                        String.format("%d:%s", Integer.MIN_VALUE, ""))
                .split(":", -1);

        // Arrays are filled only when non-null and exactly one element long; other arrays are left
        // untouched.
        if (containerIdValue != null && containerIdValue.length == 1) {
            try {
                // A non-numeric id is read as Integer.MIN_VALUE, the same as a missing record.
                containerIdValue[0] = Integer.parseInt(items[0]);
            } catch (NumberFormatException e) {
                containerIdValue[0] = Integer.MIN_VALUE;
            }
        }

        if (certificatePath != null && certificatePath.length == 1) {
            certificatePath[0] = items[1];
        }
    }

    // Clears Container ID
    private synchronized void toEapMethod(String containerId) {
        // Deletes one container record; creation failures, cancels and recovered removals all end
        // here.
        PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung", "containerIds")
                .edit()
                .remove(containerId)
                .commit();
    }

    /**
     * Drops every container record at once. It is used by clearState together with the other stored
     * state.
     */
    private synchronized void clearContainerStates() {
        PreferenceHelper.getPrefsByName(context2, "com.teldelio.sentinel.android.platforms.Samsung", "containerIds").edit().clear().commit();
    }

}
