/*
 * Describes one Android WiFi network as a mutable bean that also serves as an enterprise resource,
 * with the SSID doubling as the inherited name through getName and setName. How the network is
 * secured is held in a single SecurityConfig slot, filled with one of three nested
 * implementations. These are no security, a WEP or WPA password, or an enterprise authentication
 * block carrying its own credentials, EAP method and optional identity. String output descends
 * through these nested objects and replaces every password with ***, while all other values,
 * including the inherited uid, are printed as stored.
 */
package com.solmetro.mdm.api.admin.config.android;

import com.solmetro.mdm.api.admin.config.android.validation.WiFiConfigValid;
import com.solmetro.mdm.api.admin.config.ios.CredentialsConfig;
import com.solmetro.mdm.api.admin.config.ios.EnterpriseResourceConfig;
import com.solmetro.mdm.api.admin.config.ios.validation.CredentialsTypeValid;
import com.solmetro.mdm.api.audit.Sensitive;

/**
 * Configuration of WiFi connection
 */
@WiFiConfigValid
public class WiFiConfig extends EnterpriseResourceConfig {
    private String ssid;
    /**
     * These defaults hold for any instance whose setters are never called, so a config with no
     * explicit values reports hidden false and autoJoin true.
     */
    private boolean hidden = false;
    private boolean autoJoin = true;
    /**
     * Left null until set, in which case toString prints null for it; PasswordSecured, Unsecured
     * and EnterpriseSecured are the implementations defined here.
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

    /**
     * Writes straight into ssid, so setName and setSsid are interchangeable and the later call
     * wins; getName reads that same field back.
     */
    @Override
    public void setName(String name) {
        this.ssid = name;
    }

    @Override
    public String toString() {
        // %b prints true or false for the flags, and securityConfig is rendered through its own
        // toString, so a nested password is masked there rather than here.
        return String.format("AndroidWiFiConfig{" +
                        "uid='%s', ssid='%s', hidden='%b', autoJoin='%b', securityConfig='%s'}",
                uid, ssid, hidden, autoJoin, securityConfig);
    }

    public static class EnterpriseSecured implements SecurityConfig {
        private EnterpriseAuthenticationConfig eapConfig;

        public EnterpriseAuthenticationConfig getEapConfig() {
            return eapConfig;
        }

        public void setEapConfig(EnterpriseAuthenticationConfig eapConfig) {
            this.eapConfig = eapConfig;
        }

        @Override
        public String toString() {
            return String.format("EnterpriseSecured={eapConfig='%s'}", eapConfig);
        }
    }

    public static class Unsecured implements SecurityConfig {
        @Override
        public String toString() {
            return "Unsecured={}";
        }
    }

    public static class PasswordSecured implements SecurityConfig {
        /**
         * Inside this class Type resolves to SecurityConfig.Type, inherited through the
         * implemented interface, so only WEP or WPA fit here, not the EAP types.
         */
        private Type type;
        @Sensitive
        private String password;

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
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
            // The password field is never formatted, so *** is printed whether the password is
            // set, empty or null.
            return String.format("PasswordSecured={type='%s', password='***'}", type);
        }
    }

    public static class EnterpriseAuthenticationConfig {
        private String userName;
        @Sensitive
        private String password;
        /**
         * Boxed, so the setter can store null; toString's %b then prints false for it, the same as
         * an explicit false.
         */
        private Boolean useOneTimePassword = false;
        private Type eap;
        private String outerIdentity;
        private InnerAuthentication TTLSInnerIdentity;
        @CredentialsTypeValid(types = {CredentialsConfig.Type.PKCS12})
        private CredentialsConfig identity;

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

        public void setTTLSInnerIdentity(InnerAuthentication TTLSInnerIdentity) {
            this.TTLSInnerIdentity = TTLSInnerIdentity;
        }

        public Type getEap() {
            return eap;
        }

        public void setEap(Type eap) {
            this.eap = eap;
        }

        public CredentialsConfig getIdentity() {
            return identity;
        }

        public void setIdentity(CredentialsConfig identity) {
            this.identity = identity;
        }

        @Override
        public String toString() {
            return String.format("EnterpriseAuthenticationConfig={outerIdentity='%s', userName='%s', password='***', " +
                            "useOneTimePassword='%b', TTLSInnerIdentity='%s', eap='%s', identity='%s'}",
                    outerIdentity, userName, useOneTimePassword, TTLSInnerIdentity, eap, identity);
        }

        public enum Type {
            TLS(13), TTLS(21), PEAP(25);
            private final int value;

            Type(int value) {
                this.value = value;
            }

            /**
             * Returns the number paired with each constant, for example 21 for TTLS.
             */
            public int getValue() {
                return value;
            }
        }

        public enum InnerAuthentication {
            MSCHAPv2, PAP, CHAP, MSCHAP, GTC, NONE;
        }
    }

    public interface SecurityConfig {

        /**
         * Distinct from EnterpriseAuthenticationConfig.Type; code that uses both has to qualify
         * which Type it means.
         */
        public static enum Type {
            WEP, WPA
        }
    }
}
