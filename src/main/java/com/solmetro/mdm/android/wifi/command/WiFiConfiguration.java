package com.solmetro.mdm.android.wifi.command;

/**
 * Implements a WiFi Configuration.
 */
public final class WiFiConfiguration {

    /**
     * A security type of WiFi.
     */
    public enum Security {
        /**
         * WiFi have no password.
         */
        NONE,
        /**
         * WiFi uses WEP (Wired Equivalent Privacy).
         */
        WEP,
        /**
         * WiFi uses WPA (Wi-Fi Protected Access) - PSK (Pre-Shared Key) method of authentication.
         */
        WPA_PSK,
        /**
         * WiFi uses WPA (Wi-Fi Protected Access) with EAP (Extensible Authentication Protocol).
         */
        WPA_EAP
    }

    /**
     * An EAP (Extensible Authentication Protocol) method.
     *
     * @see Phase2Method
     */
    public enum EapMethod {
        /**
         * Use EAP-TLS (Extensible Authentication Protocol - Transport Layer Security).
         */
        TLS,
        /**
         *  Use EAP-TTLS (Extensible Authentication Protocol - Tunneled Transport Layer Security).
         */
        TTLS,
        /**
         * Use EAP-PEAP (Extensible Authentication Protocol - Protected Extensible Authentication Protocol).
         */
        PEAP,
        /**
         * Don't use EAP (Extensible Authentication Protocol).
         */
        NONE
    }

    /**
     * A phase 2 authentication method for {@link EapMethod EAP methods}:
     * <ul>
     *     <li>{@link EapMethod#TTLS TTLS}</li>
     *     <li>{@link EapMethod#PEAP PEAP}</li>
     * </ul>
     *
     * @see EapMethod
     */
    public enum Phase2Method {
        /**
         * Uses PAP (Password Authentication Protocol).
         */
        PAP,
        /**
         * Uses MSCHAP (Microsoft Challenge Handshake Authentication Protocol).
         */
        MSCHAP,
        /**
         * Uses MSCHAPV2 (Microsoft Challenge Handshake Authentication Protocol version 2).
         */
        MSCHAPV2,
        /**
         * Use GTC (Generic Token Card).
         */
        GTC,
        /**
         * Don't use a phase 2 authentication method.
         */
        NONE
    }

    /**
     * All fields start null or false. Nothing here checks that they agree. For example, WPA_PSK
     * security with a null preSharedKey is accepted.
     */
    private String ssid;
    private String anonymousId;
    /**
     * Both flags default to false: a new configuration has a visible SSID and is not auto-joined.
     */
    private boolean hiddenSsid;
    private boolean autoJoin;
    /**
     * Null means unset, which differs from Security.NONE. The same holds for eapMethod and
     * phase2Method against their own NONE constants.
     */
    private Security security;
    private String preSharedKey;
    private EapMethod eapMethod;
    private String userId;
    /**
     * Meant for TTLS or PEAP per the enum docs, but the setter accepts any value whatever
     * eapMethod holds.
     */
    private Phase2Method phase2Method;
    /**
     * Raw bytes kept by reference. Neither accessor copies the array.
     */
    private byte[] certificate;
    private String certificatePwd;
    private String certificateName;

    /**
     * Gets an anonymous ID.
     *
     * @return the anonymous ID
     */
    public String getAnonymousId() {
        return anonymousId;
    }

    /**
     * Sets an anonymous ID.
     *
     * @param anonymousId the anonymous ID
     */
    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }

    /**
     * Gets an SSID.
     *
     * @return the SSID
     */
    public String getSsid() {
        return ssid;
    }

    /**
     * Sets an SSID.
     *
     * @param ssid the SSID
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * @return {@code true} if an SSID is hidden
     */
    public boolean isHiddenSsid() {
        return hiddenSsid;
    }

    /**
     * Sets if an SSID is hidden.
     *
     * @param hiddenSsid if an SSID is hidden
     */
    public void setHiddenSsid(boolean hiddenSsid) {
        this.hiddenSsid = hiddenSsid;
    }

    /**
     * @return {@code true} if is configured WiFi is to be joined automatically.
     */
    public boolean isAutoJoin() {
        return autoJoin;
    }

    /**
     * Sets if configured WiFi to be joined automatically.
     *
     * @param autoJoin if configured WiFi to be joined automatically
     */
    public void setAutoJoin(boolean autoJoin) {
        this.autoJoin = autoJoin;
    }

    /**
     * Gets security type of WiFi.
     *
     * @return WiFi security type
     */
    public Security getSecurity() {
        return security;
    }

    /**
     * Sets security type of WiFi.
     *
     * @param security the security type of WiFi
     */
    public void setSecurity(Security security) {
        this.security = security;
    }

    /**
     * Gets a pre-shared key of WiFi.
     *
     * @return a pre-shared key of WiFi
     */
    public String getPreSharedKey() {
        return preSharedKey;
    }

    /**
     * Sets a pre-shared key of WiFi.
     *
     * @param preSharedKey a pre-shared key of WiFi
     */
    public void setPreSharedKey(String preSharedKey) {
        this.preSharedKey = preSharedKey;
    }

    /**
     * Gets an EAP (Extensible Authentication Protocol) method.
     *
     * @return an EAP (Extensible Authentication Protocol) method
     */
    public EapMethod getEapMethod() {
        return eapMethod;
    }

    /**
     * Sets an EAP (Extensible Authentication Protocol) method.
     *
     * @param eapMethod an EAP (Extensible Authentication Protocol) method
     */
    public void setEapMethod(EapMethod eapMethod) {
        // No check links this to security. An EAP method can be stored while security is WPA_PSK
        // or NONE.
        this.eapMethod = eapMethod;
    }

    /**
     * Gets an user ID.
     *
     * @return an user ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets an user ID.
     *
     * @param userId an user ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Gets a phase 2 authentication method for PEAP and TTLS EAP methods.
     *
     * @return a phase 2 authentication method for PEAP and TTLS EAP methods
     */
    public Phase2Method getPhase2Method() {
        return phase2Method;
    }

    /**
     * Sets a phase 2 authentication method for PEAP and TTLS EAP methods.
     *
     * @param phase2Method a phase 2 authentication method for PEAP and TTLS EAP methods
     */
    public void setPhase2Method(Phase2Method phase2Method) {
        this.phase2Method = phase2Method;
    }

    /**
     * Gets the certificate data.
     *
     * @return the certificate data
     */
    public byte[] getCertificate() {
        // Returns the stored array itself, not a copy. Writing into it changes this configuration.
        return certificate;
    }

    /**
     * Sets the certificate data.
     *
     * @param certificate the certificate data
     */
    public void setCertificate(byte[] certificate) {
        // Keeps the caller's array, so later edits by the caller show through getCertificate. Null
        // clears it.
        this.certificate = certificate;
    }

    /**
     * Gets a certificate password.
     *
     * @return a certificate password
     */
    public String getCertificatePwd() {
        return certificatePwd;
    }

    /**
     * Sets a certificate password.
     *
     * @param certificatePwd a certificate password
     */
    public void setCertificatePwd(String certificatePwd) {
        this.certificatePwd = certificatePwd;
    }

    /**
     * Gets a certificate name.
     *
     * @return a certificate name
     */
    public String getCertificateName() {
        return certificateName;
    }

    /**
     * Sets a certificate name.
     *
     * @param certificateName a certificate name
     */
    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }
}
