/*
 * Holds a fixed set of Knox restriction switches as a mutable bean of thirty-one primitive
 * booleans, each reachable through a plain is/set pair. No setter checks or couples one flag to
 * another, so any combination of values is accepted and stored. Equality, hashing and the string
 * form each walk all thirty-one fields: equals in its own order, hashCode and toString in
 * declaration order. A field added later has to be threaded through all three methods as well as
 * given accessors. Otherwise two differently configured instances could compare equal, share a
 * hash for the wrong reason, or print incompletely.
 */
package com.solmetro.mdm.api.admin.config.android;

import com.google.common.base.MoreObjects;

/**
 * Knox restriction properties
 */
public class KnoxRestrictionsConfig {
    /**
     * Every flag is a primitive with no initializer, so a fresh instance starts with all
     * thirty-one false and none can ever be null; an instance whose setters were never called
     * equals every other untouched instance and hashes to 0.
     */
    private boolean encryptSDCard;
    private boolean disableSMS;
    private boolean disableMMS;
    private boolean disableSVoice;
    private boolean disableSDCard;
    private boolean disableNFC;
    private boolean disableAndroidBeam;
    private boolean disableCellularData;
    private boolean disableFactoryRest;
    private boolean disableNativeBrowser;
    private boolean disableNoticeAndConsentBanner;
    private boolean disableRoamingData;
    private boolean disableRoamingSync;
    private boolean disableRoamingVoiceCall;
    private boolean disableScreenCapture;
    private boolean disableLockScreenShortcuts;
    private boolean disableLockScreenWidgets;
    private boolean disableWiFi;
    private boolean disableWiFiAutoConnect;
    private boolean disableBluetooth;
    private boolean disableGooglePlay;
    private boolean disableNonMarketApp;
    private boolean disableOTAOSUpdate;
    private boolean disableUsbDebugging;
    private boolean disableUsbMediaPlayer;
    private boolean disableUsbHostStorage;
    private boolean disableBluetoothTethering;
    private boolean disableUsbTethering;
    private boolean disableWiFiTethering;
    /**
     * Stored and compared exactly like the disable flags; nothing in this class gives it
     * precedence over, or ties it to, any other field.
     */
    private boolean enableCommonCriteriaMode;
    private boolean disableYouTube;

    /**
     * Accessor pattern repeated for every flag: the getter returns the stored value and the setter
     * overwrites it with no validation, no notification and no dependence on call order, so
     * setting a flag twice keeps only the last value.
     */
    public boolean isEncryptSDCard() {
        return encryptSDCard;
    }

    public void setEncryptSDCard(boolean encryptSDCard) {
        this.encryptSDCard = encryptSDCard;
    }

    public boolean isDisableSMS() {
        return disableSMS;
    }

    public void setDisableSMS(boolean disableSMS) {
        this.disableSMS = disableSMS;
    }

    public boolean isDisableMMS() {
        return disableMMS;
    }

    public void setDisableMMS(boolean disableMMS) {
        this.disableMMS = disableMMS;
    }

    public boolean isDisableSVoice() {
        return disableSVoice;
    }

    public void setDisableSVoice(boolean disableSVoice) {
        this.disableSVoice = disableSVoice;
    }

    public boolean isDisableSDCard() {
        return disableSDCard;
    }

    public void setDisableSDCard(boolean disableSDCard) {
        this.disableSDCard = disableSDCard;
    }

    public boolean isDisableNFC() {
        return disableNFC;
    }

    public void setDisableNFC(boolean disableNFC) {
        this.disableNFC = disableNFC;
    }

    public boolean isDisableAndroidBeam() {
        return disableAndroidBeam;
    }

    public void setDisableAndroidBeam(boolean disableAndroidBeam) {
        this.disableAndroidBeam = disableAndroidBeam;
    }

    public boolean isDisableCellularData() {
        return disableCellularData;
    }

    public void setDisableCellularData(boolean disableCellularData) {
        this.disableCellularData = disableCellularData;
    }

    /**
     * Accessor names follow the field spelling exactly, so callers must use isDisableFactoryRest
     * and setDisableFactoryRest as written.
     */
    public boolean isDisableFactoryRest() {
        return disableFactoryRest;
    }

    public void setDisableFactoryRest(boolean disableFactoryRest) {
        this.disableFactoryRest = disableFactoryRest;
    }

    public boolean isDisableNativeBrowser() {
        return disableNativeBrowser;
    }

    public void setDisableNativeBrowser(boolean disableNativeBrowser) {
        this.disableNativeBrowser = disableNativeBrowser;
    }

    public boolean isDisableNoticeAndConsentBanner() {
        return disableNoticeAndConsentBanner;
    }

    public void setDisableNoticeAndConsentBanner(boolean disableNoticeAndConsentBanner) {
        this.disableNoticeAndConsentBanner = disableNoticeAndConsentBanner;
    }

    public boolean isDisableRoamingData() {
        return disableRoamingData;
    }

    public void setDisableRoamingData(boolean disableRoamingData) {
        this.disableRoamingData = disableRoamingData;
    }

    public boolean isDisableRoamingSync() {
        return disableRoamingSync;
    }

    public void setDisableRoamingSync(boolean disableRoamingSync) {
        this.disableRoamingSync = disableRoamingSync;
    }

    public boolean isDisableRoamingVoiceCall() {
        return disableRoamingVoiceCall;
    }

    public void setDisableRoamingVoiceCall(boolean disableRoamingVoiceCall) {
        this.disableRoamingVoiceCall = disableRoamingVoiceCall;
    }

    public boolean isDisableScreenCapture() {
        return disableScreenCapture;
    }

    public void setDisableScreenCapture(boolean disableScreenCapture) {
        this.disableScreenCapture = disableScreenCapture;
    }

    public boolean isDisableLockScreenShortcuts() {
        return disableLockScreenShortcuts;
    }

    public void setDisableLockScreenShortcuts(boolean disableLockScreenShortcuts) {
        this.disableLockScreenShortcuts = disableLockScreenShortcuts;
    }

    public boolean isDisableLockScreenWidgets() {
        return disableLockScreenWidgets;
    }

    public void setDisableLockScreenWidgets(boolean disableLockScreenWidgets) {
        this.disableLockScreenWidgets = disableLockScreenWidgets;
    }

    public boolean isDisableWiFi() {
        return disableWiFi;
    }

    public void setDisableWiFi(boolean disableWiFi) {
        this.disableWiFi = disableWiFi;
    }

    public boolean isDisableWiFiAutoConnect() {
        return disableWiFiAutoConnect;
    }

    public void setDisableWiFiAutoConnect(boolean disableWiFiAutoConnect) {
        this.disableWiFiAutoConnect = disableWiFiAutoConnect;
    }

    public boolean isDisableBluetooth() {
        return disableBluetooth;
    }

    public void setDisableBluetooth(boolean disableBluetooth) {
        this.disableBluetooth = disableBluetooth;
    }

    public boolean isDisableGooglePlay() {
        return disableGooglePlay;
    }

    public void setDisableGooglePlay(boolean disableGooglePlay) {
        this.disableGooglePlay = disableGooglePlay;
    }

    public boolean isDisableNonMarketApp() {
        return disableNonMarketApp;
    }

    public void setDisableNonMarketApp(boolean disableNonMarketApp) {
        this.disableNonMarketApp = disableNonMarketApp;
    }

    public boolean isDisableOTAOSUpdate() {
        return disableOTAOSUpdate;
    }

    public void setDisableOTAOSUpdate(boolean disableOTAOSUpdate) {
        this.disableOTAOSUpdate = disableOTAOSUpdate;
    }

    public boolean isDisableUsbDebugging() {
        return disableUsbDebugging;
    }

    public void setDisableUsbDebugging(boolean disableUsbDebugging) {
        this.disableUsbDebugging = disableUsbDebugging;
    }

    public boolean isDisableUsbMediaPlayer() {
        return disableUsbMediaPlayer;
    }

    public void setDisableUsbMediaPlayer(boolean disableUsbMediaPlayer) {
        this.disableUsbMediaPlayer = disableUsbMediaPlayer;
    }

    public boolean isDisableUsbHostStorage() {
        return disableUsbHostStorage;
    }

    public void setDisableUsbHostStorage(boolean disableUsbHostStorage) {
        this.disableUsbHostStorage = disableUsbHostStorage;
    }

    public boolean isDisableBluetoothTethering() {
        return disableBluetoothTethering;
    }

    public void setDisableBluetoothTethering(boolean disableBluetoothTethering) {
        this.disableBluetoothTethering = disableBluetoothTethering;
    }

    public boolean isDisableUsbTethering() {
        return disableUsbTethering;
    }

    public void setDisableUsbTethering(boolean disableUsbTethering) {
        this.disableUsbTethering = disableUsbTethering;
    }

    public boolean isDisableWiFiTethering() {
        return disableWiFiTethering;
    }

    public void setDisableWiFiTethering(boolean disableWiFiTethering) {
        this.disableWiFiTethering = disableWiFiTethering;
    }

    public boolean isEnableCommonCriteriaMode() {
        return enableCommonCriteriaMode;
    }

    public void setEnableCommonCriteriaMode(boolean enableCommonCriteriaMode) {
        this.enableCommonCriteriaMode = enableCommonCriteriaMode;
    }

    public boolean isDisableYouTube() {
        return disableYouTube;
    }

    public void setDisableYouTube(boolean disableYouTube) {
        this.disableYouTube = disableYouTube;
    }

    /**
     * Every flag counts, so two instances that differ in a single flag are unequal no matter which
     * flag it is.
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut: the same reference is equal without comparing any fields.
        if (this == o) return true;
        // instanceof is false for null, so no separate null check is needed; it also accepts
        // subclass instances, unlike an exact getClass comparison.
        if (!(o instanceof KnoxRestrictionsConfig)) return false;

        // The cast cannot fail because the instanceof check above has already passed.
        KnoxRestrictionsConfig that = (KnoxRestrictionsConfig) o;

        // Returns on the first differing flag; since each comparison is a primitive !=, the order
        // of these checks only decides how soon a mismatch exits, never the result.
        if (disableAndroidBeam != that.disableAndroidBeam) return false;
        if (disableBluetooth != that.disableBluetooth) return false;
        if (disableBluetoothTethering != that.disableBluetoothTethering) return false;
        if (disableCellularData != that.disableCellularData) return false;
        if (disableFactoryRest != that.disableFactoryRest) return false;
        if (disableGooglePlay != that.disableGooglePlay) return false;
        if (disableLockScreenShortcuts != that.disableLockScreenShortcuts) return false;
        if (disableLockScreenWidgets != that.disableLockScreenWidgets) return false;
        if (disableMMS != that.disableMMS) return false;
        if (disableNFC != that.disableNFC) return false;
        if (disableNativeBrowser != that.disableNativeBrowser) return false;
        if (disableNonMarketApp != that.disableNonMarketApp) return false;
        if (disableNoticeAndConsentBanner != that.disableNoticeAndConsentBanner) return false;
        if (disableOTAOSUpdate != that.disableOTAOSUpdate) return false;
        if (disableRoamingData != that.disableRoamingData) return false;
        if (disableRoamingSync != that.disableRoamingSync) return false;
        if (disableRoamingVoiceCall != that.disableRoamingVoiceCall) return false;
        if (disableSDCard != that.disableSDCard) return false;
        if (disableSMS != that.disableSMS) return false;
        if (disableSVoice != that.disableSVoice) return false;
        if (disableScreenCapture != that.disableScreenCapture) return false;
        if (disableUsbDebugging != that.disableUsbDebugging) return false;
        if (disableUsbHostStorage != that.disableUsbHostStorage) return false;
        if (disableUsbMediaPlayer != that.disableUsbMediaPlayer) return false;
        if (disableUsbTethering != that.disableUsbTethering) return false;
        if (disableWiFi != that.disableWiFi) return false;
        if (disableWiFiAutoConnect != that.disableWiFiAutoConnect) return false;
        if (disableWiFiTethering != that.disableWiFiTethering) return false;
        if (enableCommonCriteriaMode != that.enableCommonCriteriaMode) return false;
        if (encryptSDCard != that.encryptSDCard) return false;
        // The thirty checks above run in case-sensitive field-name order, and this one sits after
        // them outside that order; because the result does not depend on order, this placement
        // changes nothing.
        if (disableYouTube != that.disableYouTube) return false;

        // Reached only when all thirty-one flags match.
        return true;
    }

    /**
     * Uses exactly the fields equals compares, so equal instances always share a hash.
     */
    @Override
    public int hashCode() {
        // Seeds with the first declared flag as 1 or 0, then each later line multiplies by 31 and
        // adds the next flag, building a base-31 number whose digits are the flags in declaration
        // order.
        int result = (encryptSDCard ? 1 : 0);
        result = 31 * result + (disableSMS ? 1 : 0);
        result = 31 * result + (disableMMS ? 1 : 0);
        result = 31 * result + (disableSVoice ? 1 : 0);
        result = 31 * result + (disableSDCard ? 1 : 0);
        result = 31 * result + (disableNFC ? 1 : 0);
        result = 31 * result + (disableAndroidBeam ? 1 : 0);
        result = 31 * result + (disableCellularData ? 1 : 0);
        result = 31 * result + (disableFactoryRest ? 1 : 0);
        result = 31 * result + (disableNativeBrowser ? 1 : 0);
        result = 31 * result + (disableNoticeAndConsentBanner ? 1 : 0);
        result = 31 * result + (disableRoamingData ? 1 : 0);
        result = 31 * result + (disableRoamingSync ? 1 : 0);
        result = 31 * result + (disableRoamingVoiceCall ? 1 : 0);
        result = 31 * result + (disableScreenCapture ? 1 : 0);
        result = 31 * result + (disableLockScreenShortcuts ? 1 : 0);
        result = 31 * result + (disableLockScreenWidgets ? 1 : 0);
        result = 31 * result + (disableWiFi ? 1 : 0);
        result = 31 * result + (disableWiFiAutoConnect ? 1 : 0);
        result = 31 * result + (disableBluetooth ? 1 : 0);
        result = 31 * result + (disableGooglePlay ? 1 : 0);
        result = 31 * result + (disableNonMarketApp ? 1 : 0);
        result = 31 * result + (disableOTAOSUpdate ? 1 : 0);
        result = 31 * result + (disableUsbDebugging ? 1 : 0);
        result = 31 * result + (disableUsbMediaPlayer ? 1 : 0);
        result = 31 * result + (disableUsbHostStorage ? 1 : 0);
        result = 31 * result + (disableBluetoothTethering ? 1 : 0);
        result = 31 * result + (disableUsbTethering ? 1 : 0);
        result = 31 * result + (disableWiFiTethering ? 1 : 0);
        result = 31 * result + (enableCommonCriteriaMode ? 1 : 0);
        // Example: only enableCommonCriteriaMode true gives 31, only disableYouTube true gives 1,
        // both true give 32, and all false gives 0.
        result = 31 * result + (disableYouTube ? 1 : 0);
        // With encryptSDCard true the seed is multiplied by 31 thirty times, which exceeds int
        // range and wraps silently; the hash still stays consistent with equals because equal
        // instances run the same arithmetic.
        return result;
    }

    @Override
    public String toString() {
        // Field labels are string literals, so renaming a field does not rename its label here;
        // every flag is printed in declaration order, false ones included.
        return MoreObjects.toStringHelper(this)
                .add("encryptSDCard", encryptSDCard)
                .add("disableSMS", disableSMS)
                .add("disableMMS", disableMMS)
                .add("disableSVoice", disableSVoice)
                .add("disableSDCard", disableSDCard)
                .add("disableNFC", disableNFC)
                .add("disableAndroidBeam", disableAndroidBeam)
                .add("disableCellularData", disableCellularData)
                .add("disableFactoryRest", disableFactoryRest)
                .add("disableNativeBrowser", disableNativeBrowser)
                .add("disableNoticeAndConsentBanner", disableNoticeAndConsentBanner)
                .add("disableRoamingData", disableRoamingData)
                .add("disableRoamingSync", disableRoamingSync)
                .add("disableRoamingVoiceCall", disableRoamingVoiceCall)
                .add("disableScreenCapture", disableScreenCapture)
                .add("disableLockScreenShortcuts", disableLockScreenShortcuts)
                .add("disableLockScreenWidgets", disableLockScreenWidgets)
                .add("disableWiFi", disableWiFi)
                .add("disableWiFiAutoConnect", disableWiFiAutoConnect)
                .add("disableBluetooth", disableBluetooth)
                .add("disableGooglePlay", disableGooglePlay)
                .add("disableNonMarketApp", disableNonMarketApp)
                .add("disableOTAOSUpdate", disableOTAOSUpdate)
                .add("disableUsbDebugging", disableUsbDebugging)
                .add("disableUsbMediaPlayer", disableUsbMediaPlayer)
                .add("disableUsbHostStorage", disableUsbHostStorage)
                .add("disableBluetoothTethering", disableBluetoothTethering)
                .add("disableUsbTethering", disableUsbTethering)
                .add("disableWiFiTethering", disableWiFiTethering)
                .add("enableCommonCriteriaMode", enableCommonCriteriaMode)
                .add("disableYouTube", disableYouTube)
                .toString();
    }
}
