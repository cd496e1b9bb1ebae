package com.teldelio.sentinel.android.messages;

import android.net.wifi.WifiConfiguration;

import com.teldelio.sentinel.android.policy.PolicyRule;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Profile read from the server as ResponseMessage.profile. Lists and nested objects absent from
 * the JSON stay null, and primitive fields stay 0 or false.
 */
public final class PolicyMessage {
    
    /**
     * VPN Profiles to be pushed down
    **/
    public List<VpnProfile> vpnProfiles;
    
    // Wifi network accounts
    // @see com.teldelio.sentinel.android.messages.PolicyMessage.WifiAccount
    public List<WifiAccount> wifi;

    // Certificate store (CA & personal)
    public Credentials credentials;
    
    // whitelist of CAs
    public List<String> caCertsWhitelist;

    // overall password policy
    public PasswordPolicy passwordPolicies;
    // location of the android managed apps
    public List<AndroidManagedApps> androidManagedApps;
    // reporting schedules
    // @note device information reporting frequency
    public long deviceInfoFreq;
    // @note periodic scan frequency
    public long scanFreq;
    // Determines whether or not to quarantine installed packages not approved by the administrator
    public boolean disablePackageQuarantine;
    // policy rules
    public List<PolicyRule> rules;
    // enable/disable MDM (disabled by default)
    public boolean enableMdm;
    // Profile identifier
    public String profileId;
    // device restrictions
    public Restrictions restrictions;
    // lower level firewall settings
    public Firewall firewall;
    // specific lock message to display when device is locked remotely
    public String lockMessage;
    // phone numbers for SMS lockdown call from the server
    public List<String> lockNumbers;
    // password for the phones locked by the server, if set
    public String lockPassword;
    // enable/disable persisted security banner (disabled by default)
    public boolean enableBanner;
    // the message to be displayed in the security banner
    public String bannerMessage;
    // smart card authentication settings
    public SmartCardPolicy smartCardPolicy;
    // allowed and blacklisted signatures.
    public SignatureRestrictions signatures;

    /**
     * One Wi-Fi network as sent by the server. toWifiConfiguration builds the Android form and
     * match compares against one.
     */
    public static final class WifiAccount {
        // priority
        public int priority; 
        // This is a unique integer ID that refers to a specific network. It is used to tell Android to connect to that network.
        public int profileId;
        // group cipher
        public GroupCipher allowedGroupCiphers;
        // pairwise ciphers
        public PairwiseCiphers allowedPairwiseCiphers;
        // authentication algorithms
        public AuthAlgorithms allowedAuthAlgorithms;
        // protocols
        public Protocols allowedProtocols;
        // Network name
        public String SSID;
        // BSSID is the 48-bit network interface hardware address of the wireless access point.
        public String BSSID; 
        // Hidden network or not ?
        public boolean hiddenNetwork; 
        // List of WEP keys
        public List<String> wepKeys;
        //Specifies the index of the key in wepKeys to use for transmission.
        public int wepTxKeyIndex;
        // supported key management
        public KeyManagement allowedKeyManagement;
        // Pre shared key (WPA-PSK)
        public String preSharedKey;
        // Encode to an equivalent android.net.wifi.WifiConfiguration.
        // @return an equivalent android.net.wifi.WifiConfiguration.
        public WifiConfiguration toWifiConfiguration() {
            // A null cipher or protocol group leaves that BitSet of the new WifiConfiguration at
            // its own default instead of replacing it.
            WifiConfiguration wifiConfiguration = new WifiConfiguration();
            if (allowedAuthAlgorithms != null)
                wifiConfiguration.allowedAuthAlgorithms = allowedAuthAlgorithms.toBitSet();
            if (allowedGroupCiphers != null)
                wifiConfiguration.allowedGroupCiphers = allowedGroupCiphers.toBitSet();
            if (allowedKeyManagement != null) {
                wifiConfiguration.allowedKeyManagement = allowedKeyManagement.toBitSet();
            }
            if (allowedPairwiseCiphers != null)
                wifiConfiguration.allowedPairwiseCiphers = allowedPairwiseCiphers.toBitSet();
            if (allowedProtocols != null)
                wifiConfiguration.allowedProtocols = allowedProtocols.toBitSet();
            // An empty BSSID is handled like null, so the configuration's BSSID is left unset.
            if (BSSID != null && BSSID.length() > 0) {
                wifiConfiguration.BSSID = BSSID;
            }
            wifiConfiguration.hiddenSSID = hiddenNetwork;
            // The key is always wrapped in double quotes, so Android reads it as an ASCII
            // passphrase and never as a 64-digit hex key.
            wifiConfiguration.preSharedKey = "\"" + preSharedKey + "\"";
            wifiConfiguration.priority = priority;
            // Android expects a plain SSID in double quotes: "office" becomes "\"office\"".
            wifiConfiguration.SSID = "\"" + SSID + "\"";
            if (wepKeys != null) {
                // The keys keep their list order, so wepTxKeyIndex still points at the same
                // position in the array.
                wifiConfiguration.wepKeys = wepKeys.toArray(new String[wepKeys.size()]);
            }
            wifiConfiguration.wepTxKeyIndex = wepTxKeyIndex;
            // profileId becomes the networkId Android uses to identify this network.
            wifiConfiguration.networkId = profileId;
            return wifiConfiguration;
        }
        // Matches SSID and BSSID
        // @param wifiConfiguration The WifiConfiguration to compare and match
        // @return Return true if matching. Otherwise return false.
        public boolean match(WifiConfiguration wifiConfiguration) {
            // With no SSID, only a configuration without an SSID matches, and BSSID is not
            // compared. SSIDs match either as stored or with the quotes toWifiConfiguration adds.
            if (SSID == null) {
                return wifiConfiguration.SSID == null;
            }
            boolean ssidMatch = SSID.equals(wifiConfiguration.SSID)
                    || ("\"" + SSID + "\"").equals(wifiConfiguration.SSID);
            // With no BSSID, the configuration must have no BSSID either.
            if (ssidMatch && BSSID == null) {
                return wifiConfiguration.BSSID == null;
            }
            return ssidMatch && BSSID.equals(wifiConfiguration.BSSID);
        }
        // Clears the secret and connection-specific settings
        public WifiAccount sanitize() {        
            // Changes this instance in place and returns it, so every holder of the object sees
            // the cleared values. SSID, BSSID and cipher settings stay, so match still works.
            hiddenNetwork = false;
            wepKeys = null;
            wepTxKeyIndex = 0;
            preSharedKey = null;
            priority = 0;
            return this;
        }

        public static final class AuthAlgorithms {
            public boolean open;
            public boolean shared;
            public boolean leap;
            
            /**
             * Each true flag sets the bit at Android's constant for it. Several may be set at
             * once, and all false gives an empty BitSet. The order of the set calls does not
             * matter.
             */
            public BitSet toBitSet() {
                BitSet bitset = new BitSet();
                if (leap)
                    bitset.set(WifiConfiguration.AuthAlgorithm.LEAP);
                if (open)
                    bitset.set(WifiConfiguration.AuthAlgorithm.OPEN);
                if (shared)
                    bitset.set(WifiConfiguration.AuthAlgorithm.SHARED);
                return bitset;
            }
        }

        public static final class GroupCipher {
            public boolean wep40;
            public boolean wep140;
            public boolean tkip;
            public boolean ccmp;

            public BitSet toBitSet() {
                BitSet bitset = new BitSet();
                if (ccmp)
                    bitset.set(WifiConfiguration.GroupCipher.CCMP);
                if (tkip)
                    bitset.set(WifiConfiguration.GroupCipher.TKIP);
                // The wep140 flag sets the WEP104 bit.
                if (wep140)
                    bitset.set(WifiConfiguration.GroupCipher.WEP104);
                if (wep40)
                    bitset.set(WifiConfiguration.GroupCipher.WEP40);
                return bitset;
            }
        }

        public static final class KeyManagement {
            public boolean none;
            public boolean wpaPsk;
            public boolean wpaEap;
            public boolean ieee8021x;

            public BitSet toBitSet() {
                BitSet bitset = new BitSet();
                if (ieee8021x)
                    bitset.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                if (none)
                    bitset.set(WifiConfiguration.KeyMgmt.NONE);
                if (wpaEap)
                    bitset.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                if (wpaPsk)
                    bitset.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                return bitset;
            }
        }

        public static final class PairwiseCiphers {
            public boolean none;
            public boolean ccmp;
            public boolean tkip;

            public BitSet toBitSet() {
                BitSet bitset = new BitSet();
                if (ccmp)
                    bitset.set(WifiConfiguration.PairwiseCipher.CCMP);
                if (none)
                    bitset.set(WifiConfiguration.PairwiseCipher.NONE);
                if (tkip)
                    bitset.set(WifiConfiguration.PairwiseCipher.TKIP);
                return bitset;
            }
        }

        public static final class Protocols {
            public boolean rsn;
            public boolean wpa;

            public BitSet toBitSet() {
                BitSet bitset = new BitSet();
                if (rsn)
                    bitset.set(WifiConfiguration.Protocol.RSN);
                if (wpa)
                    bitset.set(WifiConfiguration.Protocol.WPA);
                return bitset;
            }
        }
    }

    // Android managed apps
    public static final class AndroidManagedApps {

        public String url;

    }

    public static final class Credentials {

        // List of CA Certificates
        public List<Certificate> certs;

        // List of PKCS12 archives
        public List<Pkcs12> pkcs12s;

    }

    public static final class Certificate {

        public String name;

        /**
         * Jackson reads a byte[] field from a Base64 JSON string.
         */
        public byte[] cert;

    }

    public static final class Pkcs12 {

        public String name;

        /**
         * Filled from a Base64 JSON string, like Certificate.cert.
         */
        public byte[] pkcs12;

    }

    /**
     * Restrictions/Policies configurable by the admin.
     */
    public static final class Restrictions {

        
        // Disable SD Card
        public boolean disableSdCard;

        // Permit/Deny SMS
        public boolean disableSMS;

        // Disable screen capture
        public boolean disableScreenCapture;

        // Disable Device Camera
        public boolean disableCamera;

        public boolean disableMultiUser;
        
        // Disable BT
        public boolean disableBluetooth;

        public int allowedBluetoothProfiles;

        public List<String> bluetoothWhitelist;
        
        // Disable use of Bluetooth in discoverable mode
        public boolean disableBluetoothDiscoverability;

        // Disable Wi-Fi connections
        public boolean disableWifi;

        // Disable insecure Wi-Fi
        public boolean disableInsecureWifi;

        // Disable device from auto connecting to Wi-Fi connections on device
        public boolean disableWifiAutoConnect;

        // Disable MMS
        public boolean disableMMS;

        // Web Proxy
        public String webProxy;

        // Set UsbMassStorage
        public boolean disableUsbMassStorage;

        // Set UsbMediaPlayerFormat
        public boolean disableUsbMediaPlayer;

        public boolean disableUsbTethering;

        public boolean disableBluetoothTethering;
        public boolean disableWifiTethering;

        // Set UsbDebugging
        public boolean disableUsbDebugging;

        // Disable Data Roaming
        public boolean disableRoamingData;

        // Disable Voice Roaming
        public boolean disableRoamingVoiceCalls;

        // Disable background data
        public boolean disableBackgroundData;

        // Disable Auto sync and Push while roaming
        public boolean disableRoamingSync;
        public boolean disableRoamingPush;

        public boolean disableCellularData;

        
        /**
         * Each name is its own field and JSON property, even though they share one declaration.
         */
        public boolean disableLocationFine, disableLocationCoarse,
                disableLocationPassive; 

        public boolean disableVideoCapture, disableAudioCapture;

        
        public boolean disableNFC;

        public boolean storageEncryption;

        public boolean disableMicrophone;

        public boolean hideNotification;

        public boolean forceExternalStorageWipe;


        public boolean forceDisplayFraudSetting;

        public boolean disableMarket;

        public boolean disableNonMarketApps;
        

        // Set OTAOSUpdate
        public boolean disableOTAOSUpdate;

        public boolean disablePasswordVisibility;
        public boolean disableInsecureVpnConnections;
        public boolean disableScreenLockWidgets;
        public boolean disableScreenLockShortcuts;

        public boolean disableManualDateTimeChanges;

        public boolean disableVendorUsbProtocol;

    }

    /**
     * Firewall lists from the profile. allow and deny may be null when absent.
     */
    public static final class Firewall {
        // Enable/disable URL filtering report
        public boolean enableUrlFilterReport;
        // Allowed
        public List<IpRule> allow;
        // Denied
        public List<IpRule> deny;
        // URL blacklist
        public List<String> urlBlacklist;
       
        public static enum Status {
            Allow, Deny,
        }

        // get a list of  --> "ip:port;portlocation, ip:port;portlocation"
        // @param status  the fw status (allowed or denied)
        // @return the set of rules.
        public List<String> toStringList(Status status) {
            // status must not be null, because switching on a null enum throws
            // NullPointerException. The default branch only returns null.
            List<String> contents = null;
            switch (status) {
                case Allow:
                    contents = toStringList(allow);
                    break;
                case Deny:
                    contents = toStringList(deny);
                    break;
                default:
                    break;
            }
            return contents;
        }

        // Serialize a set of IpRule to -> "ip:port;portlocation, ip:port;portlocation"
        // @param set The set of ip rules
        // @return the serialized result.
        public List<String> toStringList(List<IpRule> set) {
            // A null or empty list gives an empty result. Each rule becomes its own
            // element, and nothing here joins them with commas.
            List<String> contents = new ArrayList<String>();
            if (set == null) {
                return contents;
            }
            for (IpRule ipRule : set) {
                contents.add(ipRule.toString());
            }
            return contents;
        }

        public static final class IpRule {

            public String hostaddress;

            public String port;

            public String portlocation;

            @Override
            public String toString() {
                return hostaddress + ":" + port + ";" + portlocation;
            }

        }

    }

    /**
     * emailAddresses may be null when the server sends none.
     */
    public static final class SmartCardPolicy {

        // true if smart card authN is needed for the keyguard
        public boolean keyguard;

        // true if smart card authN is needed for the browser
        public boolean browser;

        public List<String> emailAddresses;
    }

    public static final class SignatureRestrictions {

        public List<String> whitelist;

        public List<String> blacklist;
    }
}
