/*
 * Models one Wi-Fi network setting as a mutable bean: the SSID, hidden and auto-join flags, an
 * optional proxy, and a security part whose runtime class decides the kind of security. The
 * security variants are PasswordSecured, EnterpriseSecured and Unsecured, all implementing the
 * SecurityConfig marker; EnterpriseSecured in turn holds an EnterpriseAuthenticationConfig and a
 * TrustConfig. Every concrete class defines value equality with a matching hashCode, and nested
 * objects are compared through their own equals. The toString methods print passwords and trusted
 * certificates as *** rather than their values. The inherited name property is mapped onto the
 * ssid field.
 */
package com.solmetro.mdm.api.admin.config.windows;

import com.solmetro.mdm.api.admin.config.ios.CredentialsConfig;
import com.solmetro.mdm.api.admin.config.ios.EnterpriseResourceConfig;
import com.solmetro.mdm.api.admin.config.ios.validation.CredentialsTypeValid;
import com.solmetro.mdm.api.admin.config.windows.validation.WifiConfigValid;
import com.solmetro.mdm.api.audit.Sensitive;
import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.List;

/**
 * The class-level constraint is handed the whole object, so its checks can span several fields,
 * such as the SSID together with the security variant.
 */
@WifiConfigValid
public class WifiConfig extends EnterpriseResourceConfig {
    private static final long serialVersionUID = 1L;

    /**
     * Backs both the ssid and the inherited name properties, so the two can never hold different
     * values.
     */
    private String ssid;
    /**
     * These defaults hold for a freshly constructed object: the network is visible and joined
     * automatically unless a setter changes it.
     */
    private boolean hidden = false;
    private boolean autoJoin = true;

    /**
     * May stay null. equals and hashCode treat null as its own value, and toString prints it as
     * null.
     */
    private ProxyConfig proxyConfig;
    /**
     * Holds one concrete variant. The interface declares no methods, so the stored class alone
     * tells password, enterprise and open networks apart.
     */
    private SecurityConfig securityConfig;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getAutoJoin() {
        return autoJoin;
    }

    public void setAutoJoin(boolean autoJoin) {
        this.autoJoin = autoJoin;
    }

    public ProxyConfig getProxyConfig() {
        return proxyConfig;
    }

    public void setProxyConfig(ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    public SecurityConfig getSecurityConfig() {
        return securityConfig;
    }

    public void setSecurityConfig(SecurityConfig securityConfig) {
        this.securityConfig = securityConfig;
    }

    @Override
    public String getName() {
        return ssid;
    }

    @Override
    public void setName(String name) {
        this.ssid = name;
    }

    @Override
    public String toString() {
        return String
            .format(
                "WiFiConfig{uid='%s', ssid='%s', hidden='%b', autoJoin='%b', proxyConfig=%s', securityConfig='%s'}",
                uid, ssid, hidden, autoJoin, proxyConfig, securityConfig);
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash so inherited state counts too, then folds each field in
        // with the multiplier 31. Booleans add 1231 or 1237, the values Boolean.hashCode uses, and
        // null adds 0. For example, with a superclass hash of h and autoJoin true, the result is
        // 31*h + 1231 before hidden is folded in. It covers the same fields equals compares, so
        // equal objects hash alike.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((autoJoin) ? 1231 : 1237);
        result = prime * result + ((hidden) ? 1231 : 1237);
        result = prime * result + ((proxyConfig == null) ? 0 : proxyConfig.hashCode());
        result = prime * result + ((securityConfig == null) ? 0 : securityConfig.hashCode());
        result = prime * result + ((ssid == null) ? 0 : ssid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The superclass comparison runs before anything else, so inherited fields must match
        // first. The exact getClass check then rejects any object of another runtime class,
        // including subclasses, which keeps equality symmetric.
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WifiConfig other = (WifiConfig) obj;
        if (autoJoin != other.autoJoin) {
            return false;
        }
        if (hidden != other.hidden) {
            return false;
        }
        // A null field matches only null. Otherwise the field's own equals decides, so proxy and
        // security settings are compared by value, down through their nested objects.
        if (proxyConfig == null) {
            if (other.proxyConfig != null) {
                return false;
            }
        } else if (!proxyConfig.equals(other.proxyConfig)) {
            return false;
        }
        if (securityConfig == null) {
            if (other.securityConfig != null) {
                return false;
            }
        } else if (!securityConfig.equals(other.securityConfig)) {
            return false;
        }
        if (ssid == null) {
            if (other.ssid != null) {
                return false;
            }
        } else if (!ssid.equals(other.ssid)) {
            return false;
        }
        return true;
    }

    /**
     * Has no methods, so callers tell the variants apart only by their runtime class. The nested
     * Type lists the schemes PasswordSecured can use.
     */
    public static interface SecurityConfig {
        public enum Type {
            WEP, WPA, WPA2
        }
    }

    /**
     * The port is a boxed Integer, so an unset port stays null, and equals and hashCode treat it
     * as different from 0.
     */
    public static class ProxyConfig {
        private String host;
        private Integer port;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public Integer getPort() {
            return port;
        }

        public void setPort(Integer port) {
            this.port = port;
        }

        @Override
        public String toString() {
            // Guava's helper renders the proxy as ProxyConfig{host=..., port=...}, with unset
            // values printed as null.
            return MoreObjects.toStringHelper(this).add("host", host).add("port", port).toString();
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((host == null) ? 0 : host.hashCode());
            result = prime * result + ((port == null) ? 0 : port.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // The exact-class test means a subclass instance never equals a plain ProxyConfig,
            // even with the same host and port.
            if (getClass() != obj.getClass()) {
                return false;
            }
            ProxyConfig other = (ProxyConfig) obj;
            if (host == null) {
                if (other.host != null) {
                    return false;
                }
            } else if (!host.equals(other.host)) {
                return false;
            }
            if (port == null) {
                if (other.port != null) {
                    return false;
                }
            } else if (!port.equals(other.port)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Pairs the EAP credentials with the server-trust settings. Either part may be null, and two
     * instances are equal only when both parts match.
     */
    public static class EnterpriseSecured implements SecurityConfig {
        private EnterpriseAuthenticationConfig eapConfig;
        private TrustConfig trustConfig;

        public EnterpriseAuthenticationConfig getEapConfig() {
            return eapConfig;
        }

        public void setEapConfig(EnterpriseAuthenticationConfig eapConfig) {
            this.eapConfig = eapConfig;
        }

        public TrustConfig getTrustConfig() {
            return trustConfig;
        }

        public void setTrustConfig(TrustConfig trustConfig) {
            this.trustConfig = trustConfig;
        }

        @Override
        public String toString() {
            // The secrets are masked by the nested objects' own toString methods; this method just
            // embeds their output.
            return String.format("EnterpriseSecured={eapConfig='%s', trustConfig='%s'}", eapConfig, trustConfig);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((eapConfig == null) ? 0 : eapConfig.hashCode());
            result = prime * result + ((trustConfig == null) ? 0 : trustConfig.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            EnterpriseSecured other = (EnterpriseSecured) obj;
            if (eapConfig == null) {
                if (other.eapConfig != null) {
                    return false;
                }
            } else if (!eapConfig.equals(other.eapConfig)) {
                return false;
            }
            if (trustConfig == null) {
                if (other.trustConfig != null) {
                    return false;
                }
            } else if (!trustConfig.equals(other.trustConfig)) {
                return false;
            }
            return true;
        }
    }

    /**
     * The unqualified Type resolves to SecurityConfig.Type through the implemented interface.
     */
    public static class PasswordSecured implements SecurityConfig {
        private Type type;
        @Sensitive
        private String password;

        public SecurityConfig.Type getType() {
            return type;
        }

        public void setType(SecurityConfig.Type type) {
            this.type = type;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        @Override
        public String toString() {
            // The password never appears in the text, yet it still counts in equals and hashCode.
            // Two configs that differ only in password therefore print the same but are not equal.
            return String.format("PasswordSecured={type='%s', password='***'}", type);
        }

        @Override
        public int hashCode() {
            final int prime = 31;

            int result = 1;
            result = prime * result + ((password == null) ? 0 : password.hashCode());
            // Enum hashCode is Object's identity hash, so this result can differ between JVM runs
            // even for equal objects. The same holds for the enum fields hashed in
            // EnterpriseAuthenticationConfig.
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            PasswordSecured other = (PasswordSecured) obj;
            if (password == null) {
                if (other.password != null) {
                    return false;
                }
            } else if (!password.equals(other.password)) {
                return false;
            }
            // Enum constants are singletons, so an identity comparison is enough, and it also
            // handles null on either side.
            if (type != other.type) {
                return false;
            }
            return true;
        }
    }

    /**
     * Has no state, so any two Unsecured instances are equal.
     */
    public static class Unsecured implements SecurityConfig {

        @Override
        public int hashCode() {
            // Since all instances are equal, any fixed number keeps hashCode consistent with
            // equals.
            return 60;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Both lists start empty rather than null, but the setters store whatever reference they are
     * given, including null, and equals and hashCode handle that case.
     */
    public static class TrustConfig {
        /**
         * The constraint is given ROOT as the allowed credential type for the entries in this
         * list.
         */
        @CredentialsTypeValid(types = CredentialsConfig.Type.ROOT)
        @Sensitive
        private List<CredentialsConfig> trustedCertificates = new ArrayList<CredentialsConfig>();
        private List<String> trustedServerNames = new ArrayList<String>();

        /**
         * Returns the live list, not a copy, so adding to it changes this object's equals and
         * hashCode results. That also changes where it would be found in a hash-based collection.
         */
        public List<CredentialsConfig> getTrustedCertificates() {
            return trustedCertificates;
        }

        public void setTrustedCertificates(List<CredentialsConfig> trustedCertificates) {
            this.trustedCertificates = trustedCertificates;
        }

        public List<String> getTrustedServerNames() {
            return trustedServerNames;
        }

        public void setTrustedServerNames(List<String> trustedServerNames) {
            this.trustedServerNames = trustedServerNames;
        }

        @Override
        public String toString() {
            // Certificates are printed as *** while server names appear in full through
            // List.toString.
            return String.format("TrustConfig={trustedCertificates='***', trustedServerNames='%s'}",
                trustedServerNames);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((trustedCertificates == null) ? 0 : trustedCertificates.hashCode());
            result = prime * result + ((trustedServerNames == null) ? 0 : trustedServerNames.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            TrustConfig other = (TrustConfig) obj;
            // List.equals checks order, so the same certificates or server names in a different
            // order make two configs unequal.
            if (trustedCertificates == null) {
                if (other.trustedCertificates != null) {
                    return false;
                }
            } else if (!trustedCertificates.equals(other.trustedCertificates)) {
                return false;
            }
            if (trustedServerNames == null) {
                if (other.trustedServerNames != null) {
                    return false;
                }
            } else if (!trustedServerNames.equals(other.trustedServerNames)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Holds EAP settings: the method, optional inner authentication for the tunnel, an outer
     * identity, and user credentials.
     */
    public static class EnterpriseAuthenticationConfig {
        public enum Type {
            /**
             * Each EAP method carries a fixed integer that getValue returns. equals and hashCode
             * work on the constants, not on these numbers.
             */
            TLS(13), TTLS(21), PEAP(25);

            private final int value;

            private Type(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        public enum InnerAuthentication {
            MSCHAPv2, PAP, CHAP, MSCHAP
        }

        private String outerIdentity;
        @Sensitive
        private String userName;
        @Sensitive
        private String password;
        /**
         * Boxed and defaulting to false. A setter can make it null, and equals treats null as
         * different from false.
         */
        private Boolean useOneTimePassword = false;
        private InnerAuthentication TTLSInnerIdentity;
        private Type eap;

        public String getOuterIdentity() {
            return outerIdentity;
        }

        public void setOuterIdentity(String outerIdentity) {
            this.outerIdentity = outerIdentity;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public Boolean getUseOneTimePassword() {
            return useOneTimePassword;
        }

        public void setUseOneTimePassword(Boolean useOneTimePassword) {
            this.useOneTimePassword = useOneTimePassword;
        }

        public InnerAuthentication getTTLSInnerIdentity() {
            return TTLSInnerIdentity;
        }

        public void setTTLSInnerIdentity(InnerAuthentication innerIdentity) {
            this.TTLSInnerIdentity = innerIdentity;
        }

        public Type getEap() {
            return eap;
        }

        public void setEap(Type eap) {
            this.eap = eap;
        }

        @Override
        public String toString() {
            // %b prints false for a null argument, so a null useOneTimePassword shows as false
            // here even though equals tells null and false apart.
            return String
                .format(
                    "EnterpriseAuthenticationConfig={outerIdentity='%s', userName='%s', password='***', useOneTimePassword='%b', TTLSInnerIdentity='%s', eap='%s'}",
                    outerIdentity, userName, useOneTimePassword, TTLSInnerIdentity, eap);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((TTLSInnerIdentity == null) ? 0 : TTLSInnerIdentity.hashCode());
            result = prime * result + ((eap == null) ? 0 : eap.hashCode());
            result = prime * result + ((outerIdentity == null) ? 0 : outerIdentity.hashCode());
            result = prime * result + ((password == null) ? 0 : password.hashCode());
            result = prime * result + ((useOneTimePassword == null) ? 0 : useOneTimePassword.hashCode());
            result = prime * result + ((userName == null) ? 0 : userName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            EnterpriseAuthenticationConfig other = (EnterpriseAuthenticationConfig) obj;
            // The enum fields compare by identity first, which is the cheapest check. The string
            // and Boolean fields then go through null-aware equals, in the same set hashCode
            // covers.
            if (TTLSInnerIdentity != other.TTLSInnerIdentity) {
                return false;
            }
            if (eap != other.eap) {
                return false;
            }
            if (outerIdentity == null) {
                if (other.outerIdentity != null) {
                    return false;
                }
            } else if (!outerIdentity.equals(other.outerIdentity)) {
                return false;
            }
            if (password == null) {
                if (other.password != null) {
                    return false;
                }
            } else if (!password.equals(other.password)) {
                return false;
            }
            if (useOneTimePassword == null) {
                if (other.useOneTimePassword != null) {
                    return false;
                }
            } else if (!useOneTimePassword.equals(other.useOneTimePassword)) {
                return false;
            }
            if (userName == null) {
                if (other.userName != null) {
                    return false;
                }
            } else if (!userName.equals(other.userName)) {
                return false;
            }
            return true;
        }
    }
}
