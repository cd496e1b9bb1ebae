package com.teldelio.sentinel.android.messages;

import java.util.List;

/**
 * VPN Profile to be pushed down
 */
public final class VpnProfile {
    
    /**
     * VPN Profile types ( Type :  L2TP/IPSec with PSK, L2TP/IPSec with CRT, 
     *                     IPSec Xauth with PSK, IPSec Xauth with CRT, IPSec Hybrid with CRT,
     *                     FIPS KNOX, AnyConnect, KNOX Generic).
     */
    public static enum Type {        
        /**
         * Jackson binds these constants by name, so renaming one changes which server values
         * match.
         */
        L2TP_IPSEC_PSK,
        L2TP_IPSEC_RSA,
        IPSEC_XAUTH_PSK,
        IPSEC_XAUTH_RSA,
        IPSEC_HYBRID_RSA,
        FIPS_KNOX,
        ANYCONNECT,
        KNOX_GENERIC
    }
    
    public static enum AuthMethod {
        PSK,    // Pre shared Key
        CAC;    // Smart card
    }

    /**
     * Cert Authentication Mode:{ Automatic, Disabled, Manual, Null}
     */
    public static enum CertAuthMode {

        AUTOMATIC,

        DISABLED,

        MANUAL,

        /**
         * NULL is a real constant, distinct from certAuthMode being null when the field is absent.
         */
        NULL;
    }

    public static enum IKEV1P1Mode {
        MAIN,
        AGGRESSIVE
    }

    public static enum IPSecIdType {
        IPV4,
        FQDN,
        UFQDN,
        IKE_KEYID
    }

    // general
    public Type vpnType;
    public String serverAddress;
    public String profileName;

    // routing
    public boolean allowSplitTunneling;
    public List<String> forwardRoutes;
    public List<String> dnsServers;
    public List<String> dnsSearchDomains;
    public List<String> appPackages;

    // auth
    public AuthMethod authMethod;
    public String ipSecPreSharedKey;

    // IKEV1 stuff
    public int ikeVersion;
    public boolean pfs;
    /**
     * 0 when absent from the message. Whether 0 is valid is left to the consumer.
     */
    public int p1DhGroup;
    public IKEV1P1Mode p1Mode;
    public IPSecIdType ipSecIdType;
    public String ipSecIdentifier;

    // Cert stuff
    public String ipSecUserCertificate;
    public String ipSecCaCertificate;

    // Anyconnect specific stuff
    public String anyconnectCertificate;
    public String anyconnectCertPassword;
    public CertAuthMode certAuthMode;
    public String l2tpSecret;

}
