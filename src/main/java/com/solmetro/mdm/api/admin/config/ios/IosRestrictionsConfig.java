/*
 * Holds one set of iOS restriction settings as a plain mutable value object: 46 boolean switches
 * and 5 free-form strings. Each field has a matching getter and setter that read or overwrite it
 * directly, with no checks, conversions or links between fields. A new instance starts with every
 * switch false and every string null, because nothing sets other starting values. toString,
 * hashCode and equals each cover all 51 fields, so instances holding the same settings print the
 * same text, hash alike and compare equal. Equality rests on mutable state, so a setter call
 * changes the hash of an instance already stored in a hash-based collection.
 */
package com.solmetro.mdm.api.admin.config.ios;

import com.google.common.base.MoreObjects;

/**
 * No constructor is declared, so only the implicit no-argument one exists. A caller fills an
 * instance by creating it and then calling setters. Setters may run in any order, since none reads
 * or changes another field.
 */
public class IosRestrictionsConfig{

    /**
     * The 35 fields from here down to iosForceLimitAdTracking are plain booleans. Java gives them
     * the default false, and a caller who never calls the matching setter reads false back. An
     * unset switch and one set to false therefore cannot be told apart.
     */
    private boolean iosAllowAddingGameCenterFriends;
    private boolean iosAllowAppInstallation;
    private boolean iosAllowAssistant;
    private boolean iosAllowAssistantWhileLocked;
    private boolean iosAllowBookstoreErotica;
    private boolean iosAllowCamera;
    private boolean iosAllowCloudBackup;
    private boolean iosAllowCloudDocumentSync;
    private boolean iosAllowCloudKeychainSync;
    private boolean iosAllowDiagnosticSubmission;
    private boolean iosAllowExplicitContent;
    private boolean iosAllowFingerprintForUnlock;
    private boolean iosAllowGlobalBackgroundFetchWhenRoaming;
    private boolean iosAllowInAppPurchases;
    private boolean iosAllowLockScreenControlCenter;
    private boolean iosAllowLockScreenNotificationsView;
    private boolean iosAllowLockScreenTodayView;
    private boolean iosAllowMultiplayerGaming;
    /**
     * This field and the next are independent. No code here ties one to the other, so both, either
     * or neither may be true.
     */
    private boolean iosAllowOpenFromManagedToUnmanaged;
    private boolean iosAllowOpenFromUnmanagedToManaged;
    private boolean iosAllowOtaPkiUpdates;
    private boolean iosAllowPassbookWhileLocked;
    private boolean iosAllowPhotoStream;
    private boolean iosAllowSafari;
    private boolean iosAllowScreenShot;
    private boolean iosAllowSharedStream;
    private boolean iosAllowUntrustedTlsPrompt;
    private boolean iosAllowVideoConferencing;
    private boolean iosAllowVoiceDialing;
    private boolean iosAllowYoutube;
    private boolean iosAllowItunes;
    /**
     * The iosForce switches follow the same default-false rule, so a fresh instance reports each
     * of them as off until its setter is called with true.
     */
    private boolean iosForceAssistantProfanityFilter;
    private boolean iosForceEncryptedBackup;
    private boolean iosForceItunesStorePasswordEntry;
    private boolean iosForceLimitAdTracking;

    /**
     * The five String fields accept any text, including null, and nothing in this class checks
     * their content. equals compares them with String.equals, so values that differ only in letter
     * case count as different settings.
     */
    private String iosRatingApps;
    private String iosRatingMovies;
    private String iosRatingRegion;
    private String iosRatingTvShows;
    /**
     * Unlike the Safari switches below it, iosSafariAcceptCookies is a String. It therefore goes
     * through the null checks in equals and hashCode, while its neighbours are compared and hashed
     * as booleans.
     */
    private String iosSafariAcceptCookies;
    /**
     * These four booleans share the iosSafari prefix with the string above, but each one is a
     * separate field with its own accessor pair and its own step in equals and hashCode.
     */
    private boolean iosSafariAllowAutoFillEnable;
    private boolean iosSafariAllowJavascriptEnable;
    private boolean iosSafariAllowPopupsEnable;
    private boolean iosSafariForceFraudWarningEnable;

    /**
     * Outgoing is declared before incoming here and in toString, but hashCode and equals visit
     * incoming first. The order has no effect on whether equals returns true, but it does fix the
     * exact hash value.
     */
    private boolean iosForceAirplayOutgoingRequestsPairingPasswordEnable;
    private boolean iosForceAirplayIncomingRequestsPairingPasswordEnable;

    /**
     * These five fields are declared last, yet hashCode and equals place them among the others in
     * name order. For example, iosAllowActivityContinuation is the very first field hashed and
     * compared.
     */
    private boolean iosAllowManagedAppsCloudSync;
    private boolean iosAllowActivityContinuation;
    private boolean iosAllowEnterpriseBookBackup;    
    private boolean iosAllowEnterpriseBookMetadataSync;
    private boolean iosAllowSpotlightInternetResults;


    /**
     * Each boolean property uses an is-prefixed getter and a set-prefixed setter, following the
     * JavaBeans pattern. Bean introspection derives the property name from the method, so
     * isIosAllowAddingGameCenterFriends yields iosAllowAddingGameCenterFriends.
     */
    public boolean isIosAllowAddingGameCenterFriends() {
        return iosAllowAddingGameCenterFriends;
    }
    /**
     * Setters store the argument as given and return nothing. Setting the value a field already
     * holds leaves equals and hashCode results unchanged.
     */
    public void setIosAllowAddingGameCenterFriends(boolean iosAllowAddingGameCenterFriends) {
        this.iosAllowAddingGameCenterFriends = iosAllowAddingGameCenterFriends;
    }
    public boolean isIosAllowAppInstallation() {
        return iosAllowAppInstallation;
    }
    public void setIosAllowAppInstallation(boolean iosAllowAppInstallation) {
        this.iosAllowAppInstallation = iosAllowAppInstallation;
    }
    public boolean isIosAllowAssistant() {
        return iosAllowAssistant;
    }
    public void setIosAllowAssistant(boolean iosAllowAssistant) {
        this.iosAllowAssistant = iosAllowAssistant;
    }
    public boolean isIosAllowAssistantWhileLocked() {
        return iosAllowAssistantWhileLocked;
    }
    public void setIosAllowAssistantWhileLocked(boolean iosAllowAssistantWhileLocked) {
        this.iosAllowAssistantWhileLocked = iosAllowAssistantWhileLocked;
    }
    public boolean isIosAllowBookstoreErotica() {
        return iosAllowBookstoreErotica;
    }
    public void setIosAllowBookstoreErotica(boolean iosAllowBookstoreErotica) {
        this.iosAllowBookstoreErotica = iosAllowBookstoreErotica;
    }
    public boolean isIosAllowCamera() {
        return iosAllowCamera;
    }
    public void setIosAllowCamera(boolean iosAllowCamera) {
        this.iosAllowCamera = iosAllowCamera;
    }
    public boolean isIosAllowCloudBackup() {
        return iosAllowCloudBackup;
    }
    public void setIosAllowCloudBackup(boolean iosAllowCloudBackup) {
        this.iosAllowCloudBackup = iosAllowCloudBackup;
    }
    public boolean isIosAllowCloudDocumentSync() {
        return iosAllowCloudDocumentSync;
    }
    public void setIosAllowCloudDocumentSync(boolean iosAllowCloudDocumentSync) {
        this.iosAllowCloudDocumentSync = iosAllowCloudDocumentSync;
    }
    public boolean isIosAllowCloudKeychainSync() {
        return iosAllowCloudKeychainSync;
    }
    public void setIosAllowCloudKeychainSync(boolean iosAllowCloudKeychainSync) {
        this.iosAllowCloudKeychainSync = iosAllowCloudKeychainSync;
    }
    public boolean isIosAllowDiagnosticSubmission() {
        return iosAllowDiagnosticSubmission;
    }
    public void setIosAllowDiagnosticSubmission(boolean iosAllowDiagnosticSubmission) {
        this.iosAllowDiagnosticSubmission = iosAllowDiagnosticSubmission;
    }
    public boolean isIosAllowExplicitContent() {
        return iosAllowExplicitContent;
    }
    public void setIosAllowExplicitContent(boolean iosAllowExplicitContent) {
        this.iosAllowExplicitContent = iosAllowExplicitContent;
    }
    public boolean isIosAllowFingerprintForUnlock() {
        return iosAllowFingerprintForUnlock;
    }
    public void setIosAllowFingerprintForUnlock(boolean iosAllowFingerprintForUnlock) {
        this.iosAllowFingerprintForUnlock = iosAllowFingerprintForUnlock;
    }
    /**
     * The getter returns the field as stored, so the value depends only on the last call to the
     * matching setter, or on the default false if that setter was never called.
     */
    public boolean isIosAllowGlobalBackgroundFetchWhenRoaming() {
        return iosAllowGlobalBackgroundFetchWhenRoaming;
    }
    public void setIosAllowGlobalBackgroundFetchWhenRoaming(boolean iosAllowGlobalBackgroundFetchWhenRoaming) {
        this.iosAllowGlobalBackgroundFetchWhenRoaming = iosAllowGlobalBackgroundFetchWhenRoaming;
    }
    public boolean isIosAllowInAppPurchases() {
        return iosAllowInAppPurchases;
    }
    public void setIosAllowInAppPurchases(boolean iosAllowInAppPurchases) {
        this.iosAllowInAppPurchases = iosAllowInAppPurchases;
    }

    public boolean isIosAllowLockScreenControlCenter() {
        return iosAllowLockScreenControlCenter;
    }
    public void setIosAllowLockScreenControlCenter(boolean iosAllowLockScreenControlCenter) {
        this.iosAllowLockScreenControlCenter = iosAllowLockScreenControlCenter;
    }
    public boolean isIosAllowLockScreenNotificationsView() {
        return iosAllowLockScreenNotificationsView;
    }
    public void setIosAllowLockScreenNotificationsView(boolean iosAllowLockScreenNotificationsView) {
        this.iosAllowLockScreenNotificationsView = iosAllowLockScreenNotificationsView;
    }
    public boolean isIosAllowLockScreenTodayView() {
        return iosAllowLockScreenTodayView;
    }
    public void setIosAllowLockScreenTodayView(boolean iosAllowLockScreenTodayView) {
        this.iosAllowLockScreenTodayView = iosAllowLockScreenTodayView;
    }
    public boolean isIosAllowMultiplayerGaming() {
        return iosAllowMultiplayerGaming;
    }
    public void setIosAllowMultiplayerGaming(boolean iosAllowMultiplayerGaming) {
        this.iosAllowMultiplayerGaming = iosAllowMultiplayerGaming;
    }
    /**
     * This getter and the one after it read two separate fields. Changing one of them never
     * affects the other.
     */
    public boolean isIosAllowOpenFromManagedToUnmanaged() {
        return iosAllowOpenFromManagedToUnmanaged;
    }
    public void setIosAllowOpenFromManagedToUnmanaged(boolean iosAllowOpenFromManagedToUnmanaged) {
        this.iosAllowOpenFromManagedToUnmanaged = iosAllowOpenFromManagedToUnmanaged;
    }
    public boolean isIosAllowOpenFromUnmanagedToManaged() {
        return iosAllowOpenFromUnmanagedToManaged;
    }
    public void setIosAllowOpenFromUnmanagedToManaged(boolean iosAllowOpenFromUnmanagedToManaged) {
        this.iosAllowOpenFromUnmanagedToManaged = iosAllowOpenFromUnmanagedToManaged;
    }
    public boolean isIosAllowOtaPkiUpdates() {
        return iosAllowOtaPkiUpdates;
    }
    public void setIosAllowOtaPkiUpdates(boolean iosAllowOtaPkiUpdates) {
        this.iosAllowOtaPkiUpdates = iosAllowOtaPkiUpdates;
    }
    public boolean isIosAllowPassbookWhileLocked() {
        return iosAllowPassbookWhileLocked;
    }
    public void setIosAllowPassbookWhileLocked(boolean iosAllowPassbookWhileLocked) {
        this.iosAllowPassbookWhileLocked = iosAllowPassbookWhileLocked;
    }
    public boolean isIosAllowPhotoStream() {
        return iosAllowPhotoStream;
    }
    public void setIosAllowPhotoStream(boolean iosAllowPhotoStream) {
        this.iosAllowPhotoStream = iosAllowPhotoStream;
    }
    public boolean isIosAllowSafari() {
        return iosAllowSafari;
    }
    public void setIosAllowSafari(boolean iosAllowSafari) {
        this.iosAllowSafari = iosAllowSafari;
    }
    public boolean isIosAllowScreenShot() {
        return iosAllowScreenShot;
    }
    public void setIosAllowScreenShot(boolean iosAllowScreenShot) {
        this.iosAllowScreenShot = iosAllowScreenShot;
    }
    public boolean isIosAllowSharedStream() {
        return iosAllowSharedStream;
    }
    public void setIosAllowSharedStream(boolean iosAllowSharedStream) {
        this.iosAllowSharedStream = iosAllowSharedStream;
    }
    /**
     * Same plain read as the other switches; true means only that
     * setIosAllowUntrustedTlsPrompt(true) was the last call made on this field.
     */
    public boolean isIosAllowUntrustedTlsPrompt() {
        return iosAllowUntrustedTlsPrompt;
    }
    public void setIosAllowUntrustedTlsPrompt(boolean iosAllowUntrustedTlsPrompt) {
        this.iosAllowUntrustedTlsPrompt = iosAllowUntrustedTlsPrompt;
    }
    public boolean isIosAllowVideoConferencing() {
        return iosAllowVideoConferencing;
    }
    public void setIosAllowVideoConferencing(boolean iosAllowVideoConferencing) {
        this.iosAllowVideoConferencing = iosAllowVideoConferencing;
    }
    public boolean isIosAllowVoiceDialing() {
        return iosAllowVoiceDialing;
    }
    public void setIosAllowVoiceDialing(boolean iosAllowVoiceDialing) {
        this.iosAllowVoiceDialing = iosAllowVoiceDialing;
    }
    public boolean isIosAllowYoutube() {
        return iosAllowYoutube;
    }
    public void setIosAllowYoutube(boolean iosAllowYoutube) {
        this.iosAllowYoutube = iosAllowYoutube;
    }

    /**
     * iosAllowItunes is declared after iosAllowYoutube rather than in name order. Its accessors,
     * toString, equals and hashCode still treat it exactly like the other switches.
     */
    public boolean isIosAllowItunes() {
        return iosAllowItunes;
    }
    public void setIosAllowItunes(boolean iosAllowItunes) {
        this.iosAllowItunes = iosAllowItunes;
    }
    
    /**
     * From here on, getters return switches whose names begin with iosForce. They are stored and
     * compared the same way as the iosAllow ones.
     */
    public boolean isIosForceAssistantProfanityFilter() {
        return iosForceAssistantProfanityFilter;
    }
    public void setIosForceAssistantProfanityFilter(boolean iosForceAssistantProfanityFilter) {
        this.iosForceAssistantProfanityFilter = iosForceAssistantProfanityFilter;
    }
    public boolean isIosForceEncryptedBackup() {
        return iosForceEncryptedBackup;
    }
    public void setIosForceEncryptedBackup(boolean iosForceEncryptedBackup) {
        this.iosForceEncryptedBackup = iosForceEncryptedBackup;
    }
    public boolean isIosForceItunesStorePasswordEntry() {
        return iosForceItunesStorePasswordEntry;
    }
    public void setIosForceItunesStorePasswordEntry(boolean iosForceItunesStorePasswordEntry) {
        this.iosForceItunesStorePasswordEntry = iosForceItunesStorePasswordEntry;
    }
    public boolean isIosForceLimitAdTracking() {
        return iosForceLimitAdTracking;
    }
    public void setIosForceLimitAdTracking(boolean iosForceLimitAdTracking) {
        this.iosForceLimitAdTracking = iosForceLimitAdTracking;
    }
    /**
     * String getters use the get prefix rather than is. They return the stored reference, which is
     * null until the setter has been called.
     */
    public String getIosRatingApps() {
        return iosRatingApps;
    }
    /**
     * Null is accepted here. Later, a null string adds 0 to hashCode and is equal only to another
     * null in equals.
     */
    public void setIosRatingApps(String iosRatingApps) {
        this.iosRatingApps = iosRatingApps;
    }
    public String getIosRatingMovies() {
        return iosRatingMovies;
    }
    public void setIosRatingMovies(String iosRatingMovies) {
        this.iosRatingMovies = iosRatingMovies;
    }
    /**
     * The region string is stored independently of the three rating strings around it. No code
     * here checks that the values fit together.
     */
    public String getIosRatingRegion() {
        return iosRatingRegion;
    }
    public void setIosRatingRegion(String iosRatingRegion) {
        this.iosRatingRegion = iosRatingRegion;
    }
    public String getIosRatingTvShows() {
        return iosRatingTvShows;
    }
    public void setIosRatingTvShows(String iosRatingTvShows) {
        this.iosRatingTvShows = iosRatingTvShows;
    }
    /**
     * Returns the stored cookie setting string unchanged, or null if none was set.
     */
    public String getIosSafariAcceptCookies() {
        return iosSafariAcceptCookies;
    }
    public void setIosSafariAcceptCookies(String iosSafariAcceptCookies) {
        this.iosSafariAcceptCookies = iosSafariAcceptCookies;
    }
    /**
     * The Safari booleans keep the is prefix even though their names end in Enable, so their bean
     * property names keep that suffix too, for example iosSafariAllowAutoFillEnable.
     */
    public boolean isIosSafariAllowAutoFillEnable() {
        return iosSafariAllowAutoFillEnable;
    }
    public void setIosSafariAllowAutoFillEnable(boolean iosSafariAllowAutoFillEnable) {
        this.iosSafariAllowAutoFillEnable = iosSafariAllowAutoFillEnable;
    }
    public boolean isIosSafariAllowJavascriptEnable() {
        return iosSafariAllowJavascriptEnable;
    }
    public void setIosSafariAllowJavascriptEnable(boolean iosSafariAllowJavascriptEnable) {
        this.iosSafariAllowJavascriptEnable = iosSafariAllowJavascriptEnable;
    }
    public boolean isIosSafariAllowPopupsEnable() {
        return iosSafariAllowPopupsEnable;
    }
    public void setIosSafariAllowPopupsEnable(boolean iosSafariAllowPopupsEnable) {
        this.iosSafariAllowPopupsEnable = iosSafariAllowPopupsEnable;
    }
    public boolean isIosSafariForceFraudWarningEnable() {
        return iosSafariForceFraudWarningEnable;
    }
    public void setIosSafariForceFraudWarningEnable(boolean iosSafariForceFraudWarningEnable) {
        this.iosSafariForceFraudWarningEnable = iosSafariForceFraudWarningEnable;
    }
    /**
     * A long name but the same pattern: a direct field read with no derived logic.
     */
    public boolean isIosForceAirplayOutgoingRequestsPairingPasswordEnable() {
        return iosForceAirplayOutgoingRequestsPairingPasswordEnable;
    }
    public void setIosForceAirplayOutgoingRequestsPairingPasswordEnable(boolean iosForceAirplayOutgoingRequestsPairingPasswordEnable) {
        this.iosForceAirplayOutgoingRequestsPairingPasswordEnable = iosForceAirplayOutgoingRequestsPairingPasswordEnable;
    }
    public boolean isIosForceAirplayIncomingRequestsPairingPasswordEnable() {
        return iosForceAirplayIncomingRequestsPairingPasswordEnable;
    }
    public void setIosForceAirplayIncomingRequestsPairingPasswordEnable(boolean iosForceAirplayIncomingRequestsPairingPasswordEnable) {
        this.iosForceAirplayIncomingRequestsPairingPasswordEnable = iosForceAirplayIncomingRequestsPairingPasswordEnable;
    }
    /**
     * The five accessor pairs from here on belong to the fields declared last. They behave exactly
     * like the earlier ones.
     */
    public boolean isIosAllowManagedAppsCloudSync() {
        return iosAllowManagedAppsCloudSync;
    }
    public void setIosAllowManagedAppsCloudSync(boolean iosAllowManagedAppsCloudSync) {
        this.iosAllowManagedAppsCloudSync = iosAllowManagedAppsCloudSync;
    }
    public boolean isIosAllowActivityContinuation() {
        return iosAllowActivityContinuation;
    }
    public void setIosAllowActivityContinuation(boolean iosAllowActivityContinuation) {
        this.iosAllowActivityContinuation = iosAllowActivityContinuation;
    }
    public boolean isIosAllowEnterpriseBookBackup() {
        return iosAllowEnterpriseBookBackup;
    }
    public void setIosAllowEnterpriseBookBackup(boolean iosAllowEnterpriseBookBackup) {
        this.iosAllowEnterpriseBookBackup = iosAllowEnterpriseBookBackup;
    }
    public boolean isIosAllowEnterpriseBookMetadataSync() {
        return iosAllowEnterpriseBookMetadataSync;
    }
    public void setIosAllowEnterpriseBookMetadataSync(boolean iosAllowEnterpriseBookMetadataSync) {
        this.iosAllowEnterpriseBookMetadataSync = iosAllowEnterpriseBookMetadataSync;
    }
    /**
     * This is the last accessor pair. A field added after it needs its own getter and setter plus
     * an entry in toString, hashCode and equals, or it will be left out when instances are printed
     * or compared.
     */
    public boolean isIosAllowSpotlightInternetResults() {
        return iosAllowSpotlightInternetResults;
    }
    public void setIosAllowSpotlightInternetResults(boolean iosAllowSpotlightInternetResults) {
        this.iosAllowSpotlightInternetResults = iosAllowSpotlightInternetResults;
    }

    /**
     * Builds a readable dump of every field, mainly useful for logs and debugging. Its output is
     * not used by equals or hashCode.
     */
    @Override
    public String toString() {
        // Guava's MoreObjects.toStringHelper starts with the simple class name and lists each
        // name=value pair inside braces, in the order added here, which is declaration order. A
        // fresh instance begins IosRestrictionsConfig{iosAllowAddingGameCenterFriends=false,
        // iosAllowAppInstallation=false, and so on. Null strings print as null because
        // omitNullValues is not called.
        return MoreObjects.toStringHelper(this)
                .add("iosAllowAddingGameCenterFriends", iosAllowAddingGameCenterFriends)
                .add("iosAllowAppInstallation", iosAllowAppInstallation)
                .add("iosAllowAssistant", iosAllowAssistant)
                .add("iosAllowAssistantWhileLocked", iosAllowAssistantWhileLocked)
                .add("iosAllowBookstoreErotica", iosAllowBookstoreErotica)
                .add("iosAllowCamera", iosAllowCamera)
                .add("iosAllowCloudBackup", iosAllowCloudBackup)
                .add("iosAllowCloudDocumentSync", iosAllowCloudDocumentSync)
                .add("iosAllowCloudKeychainSync", iosAllowCloudKeychainSync)
                .add("iosAllowDiagnosticSubmission", iosAllowDiagnosticSubmission)
                .add("iosAllowExplicitContent", iosAllowExplicitContent)
                .add("iosAllowFingerprintForUnlock", iosAllowFingerprintForUnlock)
                .add("iosAllowGlobalBackgroundFetchWhenRoaming", iosAllowGlobalBackgroundFetchWhenRoaming)
                .add("iosAllowInAppPurchases", iosAllowInAppPurchases)
                .add("iosAllowLockScreenControlCenter", iosAllowLockScreenControlCenter)
                .add("iosAllowLockScreenNotificationsView", iosAllowLockScreenNotificationsView)
                .add("iosAllowLockScreenTodayView", iosAllowLockScreenTodayView)
                .add("iosAllowMultiplayerGaming", iosAllowMultiplayerGaming)
                .add("iosAllowOpenFromManagedToUnmanaged", iosAllowOpenFromManagedToUnmanaged)
                .add("iosAllowOpenFromUnmanagedToManaged", iosAllowOpenFromUnmanagedToManaged)
                .add("iosAllowOtaPkiUpdates", iosAllowOtaPkiUpdates)
                .add("iosAllowPassbookWhileLocked", iosAllowPassbookWhileLocked)
                .add("iosAllowPhotoStream", iosAllowPhotoStream)
                .add("iosAllowSafari", iosAllowSafari)
                .add("iosAllowScreenShot", iosAllowScreenShot)
                .add("iosAllowSharedStream", iosAllowSharedStream)
                .add("iosAllowUntrustedTlsPrompt", iosAllowUntrustedTlsPrompt)
                .add("iosAllowVideoConferencing", iosAllowVideoConferencing)
                .add("iosAllowVoiceDialing", iosAllowVoiceDialing)
                .add("iosAllowYoutube", iosAllowYoutube)
                .add("iosAllowItunes", iosAllowItunes)
                .add("iosForceAssistantProfanityFilter", iosForceAssistantProfanityFilter)
                .add("iosForceEncryptedBackup", iosForceEncryptedBackup)
                .add("iosForceItunesStorePasswordEntry", iosForceItunesStorePasswordEntry)
                .add("iosForceLimitAdTracking", iosForceLimitAdTracking)
                .add("iosRatingApps", iosRatingApps)
                .add("iosRatingMovies", iosRatingMovies)
                .add("iosRatingRegion", iosRatingRegion)
                .add("iosRatingTvShows", iosRatingTvShows)
                .add("iosSafariAcceptCookies", iosSafariAcceptCookies)
                .add("iosSafariAllowAutoFillEnable", iosSafariAllowAutoFillEnable)
                .add("iosSafariAllowJavascriptEnable", iosSafariAllowJavascriptEnable)
                .add("iosSafariAllowPopupsEnable", iosSafariAllowPopupsEnable)
                .add("iosSafariForceFraudWarningEnable", iosSafariForceFraudWarningEnable)
                .add("iosForceAirplayOutgoingRequestsPairingPasswordEnable", iosForceAirplayOutgoingRequestsPairingPasswordEnable)
                .add("iosForceAirplayIncomingRequestsPairingPasswordEnable", iosForceAirplayIncomingRequestsPairingPasswordEnable)
                .add("iosAllowManagedAppsCloudSync", iosAllowManagedAppsCloudSync)
                .add("iosAllowActivityContinuation", iosAllowActivityContinuation)
                .add("iosAllowEnterpriseBookBackup", iosAllowEnterpriseBookBackup)
                .add("iosAllowEnterpriseBookMetadataSync", iosAllowEnterpriseBookMetadataSync)
                .add("iosAllowSpotlightInternetResults", iosAllowSpotlightInternetResults)
                .toString();
    }

    /**
     * Combines all 51 fields with a multiply-by-31-and-add scheme, visiting them in name order
     * rather than declaration order. It reads the same fields that equals compares, with matching
     * null handling, so equal instances always produce the same int.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 31 before adding the next field. As a result,
        // the same values in a different field order give a different hash.
        final int prime = 31;
        // Worked start: with iosAllowActivityContinuation false, the first step gives 31 * 1 +
        // 1237 = 1268. If iosAllowAddingGameCenterFriends is also false, the second step gives 31
        // * 1268 + 1237 = 40545.
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so each switch
        // contributes exactly what its boxed Boolean would.
        result = prime * result
                + (iosAllowActivityContinuation ? 1231 : 1237);
        result = prime * result
                + (iosAllowAddingGameCenterFriends ? 1231 : 1237);
        result = prime * result + (iosAllowAppInstallation ? 1231 : 1237);
        result = prime * result + (iosAllowAssistant ? 1231 : 1237);
        result = prime * result
                + (iosAllowAssistantWhileLocked ? 1231 : 1237);
        result = prime * result + (iosAllowBookstoreErotica ? 1231 : 1237);
        result = prime * result + (iosAllowCamera ? 1231 : 1237);
        result = prime * result + (iosAllowCloudBackup ? 1231 : 1237);
        result = prime * result + (iosAllowCloudDocumentSync ? 1231 : 1237);
        result = prime * result + (iosAllowCloudKeychainSync ? 1231 : 1237);
        result = prime * result
                + (iosAllowDiagnosticSubmission ? 1231 : 1237);
        result = prime * result
                + (iosAllowEnterpriseBookBackup ? 1231 : 1237);
        result = prime * result
                + (iosAllowEnterpriseBookMetadataSync ? 1231 : 1237);
        result = prime * result + (iosAllowExplicitContent ? 1231 : 1237);
        result = prime * result
                + (iosAllowFingerprintForUnlock ? 1231 : 1237);
        // After a few such steps the product exceeds int range. Java int arithmetic wraps
        // silently, so the final hash can be negative, which hashCode allows.
        result = prime * result + (iosAllowGlobalBackgroundFetchWhenRoaming ? 1231 : 1237);
        result = prime * result + (iosAllowInAppPurchases ? 1231 : 1237);
        result = prime * result + (iosAllowItunes ? 1231 : 1237);
        result = prime * result
                + (iosAllowLockScreenControlCenter ? 1231 : 1237);
        result = prime * result
                + (iosAllowLockScreenNotificationsView ? 1231 : 1237);
        result = prime * result + (iosAllowLockScreenTodayView ? 1231 : 1237);
        result = prime * result + (iosAllowManagedAppsCloudSync ? 1231 : 1237);
        result = prime * result + (iosAllowMultiplayerGaming ? 1231 : 1237);
        result = prime * result
                + (iosAllowOpenFromManagedToUnmanaged ? 1231 : 1237);
        result = prime * result + (iosAllowOpenFromUnmanagedToManaged ? 1231 : 1237);
        result = prime * result + (iosAllowOtaPkiUpdates ? 1231 : 1237);
        result = prime * result + (iosAllowPassbookWhileLocked ? 1231 : 1237);
        result = prime * result + (iosAllowPhotoStream ? 1231 : 1237);
        result = prime * result + (iosAllowSafari ? 1231 : 1237);
        result = prime * result + (iosAllowScreenShot ? 1231 : 1237);
        result = prime * result + (iosAllowSharedStream ? 1231 : 1237);
        result = prime * result
                + (iosAllowSpotlightInternetResults ? 1231 : 1237);
        result = prime * result
                + (iosAllowUntrustedTlsPrompt ? 1231 : 1237);
        result = prime * result + (iosAllowVideoConferencing ? 1231 : 1237);
        result = prime * result + (iosAllowVoiceDialing ? 1231 : 1237);
        result = prime * result + (iosAllowYoutube ? 1231 : 1237);
        // The two Airplay switches are hashed incoming first, then outgoing. Swapping these two
        // steps would change every hash value while leaving equals as it is.
        result = prime
                * result
                + (iosForceAirplayIncomingRequestsPairingPasswordEnable ? 1231
                        : 1237);
        result = prime
                * result
                + (iosForceAirplayOutgoingRequestsPairingPasswordEnable ? 1231
                        : 1237);
        result = prime * result + (iosForceAssistantProfanityFilter ? 1231 : 1237);
        result = prime * result + (iosForceEncryptedBackup ? 1231 : 1237);
        result = prime * result
                + (iosForceItunesStorePasswordEntry ? 1231 : 1237);
        result = prime * result + (iosForceLimitAdTracking ? 1231 : 1237);
        // The strings are hashed after the 42 iosAllow and iosForce switches. A null string adds 0
        // instead of calling hashCode on it, which would throw NullPointerException.
        result = prime * result
                + ((iosRatingApps == null) ? 0 : iosRatingApps.hashCode());
        result = prime * result
                + ((iosRatingMovies == null) ? 0 : iosRatingMovies.hashCode());
        result = prime
                * result
                + ((iosRatingRegion == null) ? 0 : iosRatingRegion.hashCode());
        result = prime
                * result
                + ((iosRatingTvShows == null) ? 0 : iosRatingTvShows.hashCode());
        // Same null guard as the rating strings. Without it, a never-set cookie setting would make
        // hashCode throw.
        result = prime
                * result
                + ((iosSafariAcceptCookies == null) ? 0 : iosSafariAcceptCookies
                        .hashCode());
        // The four Safari switches are the last terms, so they are multiplied by the smallest
        // powers of 31 in the total.
        result = prime * result
                + (iosSafariAllowAutoFillEnable ? 1231 : 1237);
        result = prime * result
                + (iosSafariAllowJavascriptEnable ? 1231 : 1237);
        result = prime * result + (iosSafariAllowPopupsEnable ? 1231 : 1237);
        result = prime * result
                + (iosSafariForceFraudWarningEnable ? 1231 : 1237);
        // The result depends only on field values, never on identity, so two separately built
        // instances with identical settings hash the same.
        return result;
    }

    /**
     * Compares every field one by one and returns false at the first difference, so it makes at
     * most 51 comparisons. It checks fields in the same name order used by hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once, which skips all field checks.
        if (this == obj)
            return true;
        // A null argument is never equal, as the Object.equals contract requires. This check also
        // guards the getClass call below.
        if (obj == null)
            return false;
        // Using getClass rather than instanceof means a subclass instance never equals an
        // IosRestrictionsConfig, even with identical fields. This keeps the comparison symmetric
        // in both directions.
        if (getClass() != obj.getClass())
            return false;
        // The cast cannot fail, because the two classes were just found to be identical.
        IosRestrictionsConfig other = (IosRestrictionsConfig) obj;
        // Booleans are compared directly with !=. The first mismatch ends the method, so later
        // fields are not read.
        if (iosAllowActivityContinuation != other.iosAllowActivityContinuation)
            return false;
        if (iosAllowAddingGameCenterFriends != other.iosAllowAddingGameCenterFriends)
            return false;
        if (iosAllowAppInstallation != other.iosAllowAppInstallation)
            return false;
        if (iosAllowAssistant != other.iosAllowAssistant)
            return false;
        if (iosAllowAssistantWhileLocked != other.iosAllowAssistantWhileLocked)
            return false;
        if (iosAllowBookstoreErotica != other.iosAllowBookstoreErotica)
            return false;
        if (iosAllowCamera != other.iosAllowCamera)
            return false;
        if (iosAllowCloudBackup != other.iosAllowCloudBackup)
            return false;
        if (iosAllowCloudDocumentSync != other.iosAllowCloudDocumentSync)
            return false;
        if (iosAllowCloudKeychainSync != other.iosAllowCloudKeychainSync)
            return false;
        if (iosAllowDiagnosticSubmission != other.iosAllowDiagnosticSubmission)
            return false;
        if (iosAllowEnterpriseBookBackup != other.iosAllowEnterpriseBookBackup)
            return false;
        if (iosAllowEnterpriseBookMetadataSync != other.iosAllowEnterpriseBookMetadataSync)
            return false;
        if (iosAllowExplicitContent != other.iosAllowExplicitContent)
            return false;
        if (iosAllowFingerprintForUnlock != other.iosAllowFingerprintForUnlock)
            return false;
        if (iosAllowGlobalBackgroundFetchWhenRoaming != other.iosAllowGlobalBackgroundFetchWhenRoaming)
            return false;
        if (iosAllowInAppPurchases != other.iosAllowInAppPurchases)
            return false;
        if (iosAllowItunes != other.iosAllowItunes)
            return false;
        if (iosAllowLockScreenControlCenter != other.iosAllowLockScreenControlCenter)
            return false;
        if (iosAllowLockScreenNotificationsView != other.iosAllowLockScreenNotificationsView)
            return false;
        if (iosAllowLockScreenTodayView != other.iosAllowLockScreenTodayView)
            return false;
        if (iosAllowManagedAppsCloudSync != other.iosAllowManagedAppsCloudSync)
            return false;
        if (iosAllowMultiplayerGaming != other.iosAllowMultiplayerGaming)
            return false;
        if (iosAllowOpenFromManagedToUnmanaged != other.iosAllowOpenFromManagedToUnmanaged)
            return false;
        if (iosAllowOpenFromUnmanagedToManaged != other.iosAllowOpenFromUnmanagedToManaged)
            return false;
        if (iosAllowOtaPkiUpdates != other.iosAllowOtaPkiUpdates)
            return false;
        if (iosAllowPassbookWhileLocked != other.iosAllowPassbookWhileLocked)
            return false;
        if (iosAllowPhotoStream != other.iosAllowPhotoStream)
            return false;
        if (iosAllowSafari != other.iosAllowSafari)
            return false;
        if (iosAllowScreenShot != other.iosAllowScreenShot)
            return false;
        if (iosAllowSharedStream != other.iosAllowSharedStream)
            return false;
        if (iosAllowSpotlightInternetResults != other.iosAllowSpotlightInternetResults)
            return false;
        if (iosAllowUntrustedTlsPrompt != other.iosAllowUntrustedTlsPrompt)
            return false;
        if (iosAllowVideoConferencing != other.iosAllowVideoConferencing)
            return false;
        if (iosAllowVoiceDialing != other.iosAllowVoiceDialing)
            return false;
        if (iosAllowYoutube != other.iosAllowYoutube)
            return false;
        // The Airplay pair is compared incoming first, mirroring hashCode. The order only affects
        // which mismatch is found first, not the result.
        if (iosForceAirplayIncomingRequestsPairingPasswordEnable != other.iosForceAirplayIncomingRequestsPairingPasswordEnable)
            return false;
        if (iosForceAirplayOutgoingRequestsPairingPasswordEnable != other.iosForceAirplayOutgoingRequestsPairingPasswordEnable)
            return false;
        if (iosForceAssistantProfanityFilter != other.iosForceAssistantProfanityFilter)
            return false;
        if (iosForceEncryptedBackup != other.iosForceEncryptedBackup)
            return false;
        if (iosForceItunesStorePasswordEntry != other.iosForceItunesStorePasswordEntry)
            return false;
        if (iosForceLimitAdTracking != other.iosForceLimitAdTracking)
            return false;
        // Null-safe string comparison: a null field matches only a null field, and otherwise
        // String.equals decides. Calling equals on a null field would throw, which is why the null
        // branch comes first.
        if (iosRatingApps == null) {
            if (other.iosRatingApps != null)
                return false;
        } else if (!iosRatingApps.equals(other.iosRatingApps))
            return false;
        if (iosRatingMovies == null) {
            if (other.iosRatingMovies != null)
                return false;
        } else if (!iosRatingMovies.equals(other.iosRatingMovies))
            return false;
        // Same null-safe pattern for the region string, so a region set on only one of the two
        // instances makes them unequal.
        if (iosRatingRegion == null) {
            if (other.iosRatingRegion != null)
                return false;
        } else if (!iosRatingRegion.equals(other.iosRatingRegion))
            return false;
        if (iosRatingTvShows == null) {
            if (other.iosRatingTvShows != null)
                return false;
        } else if (!iosRatingTvShows.equals(other.iosRatingTvShows))
            return false;
        // The cookie setting string gets the same null handling as the four rating strings above.
        if (iosSafariAcceptCookies == null) {
            if (other.iosSafariAcceptCookies != null)
                return false;
        } else if (!iosSafariAcceptCookies.equals(other.iosSafariAcceptCookies))
            return false;
        // The Safari switches are compared after the strings, matching their position in hashCode.
        if (iosSafariAllowAutoFillEnable != other.iosSafariAllowAutoFillEnable)
            return false;
        if (iosSafariAllowJavascriptEnable != other.iosSafariAllowJavascriptEnable)
            return false;
        if (iosSafariAllowPopupsEnable != other.iosSafariAllowPopupsEnable)
            return false;
        if (iosSafariForceFraudWarningEnable != other.iosSafariForceFraudWarningEnable)
            return false;
        // Reached only when all 51 fields match.
        return true;
    }

}
