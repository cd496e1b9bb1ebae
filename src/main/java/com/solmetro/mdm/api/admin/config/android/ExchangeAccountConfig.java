/*
 * Mutable bean describing one email-server account to push to a device: connection details,
 * credentials, sync scheduling, notification and mail-retrieval options, most of them picked from
 * the nested enums. It extends EnterpriseResourceConfig, replaces that class's name accessors with
 * its own field, and adds no equality of its own. Every field is set independently through its
 * setter with no cross-checks; only allowIncomingAttachments starts as true, while other booleans
 * start false and object fields start null. toString logs nearly everything but replaces the
 * certificate data, the certificate password and the server password with a fixed mask.
 */
package com.solmetro.mdm.api.admin.config.android;

import com.solmetro.mdm.api.admin.config.ios.EnterpriseResourceConfig;
import com.solmetro.mdm.api.audit.Sensitive;
import com.google.common.base.MoreObjects;

/**
 * Declares no equals or hashCode, so none of the fields added here take part in whatever equality
 * the superclass provides; two accounts that differ only in these settings compare as the
 * superclass decides.
 */
public class ExchangeAccountConfig extends EnterpriseResourceConfig {

    /**
     * These enums give the only allowed values for the matching fields, and their constant names
     * are exactly what toString prints for those fields.
     */
    public enum RoamingSyncSchedule {MANUAL, USE_SYNC_SETTING}

    public enum RetrivalSize {HEADERS_ONLY, HALF_KB, ONE_KB, TWO_KB, FIVE_KB, TEN_KB, TWENTY_KB, FIFTY_KB, ONE_HUNDRED_KB, ALL}

    public enum PeriodCalendar {ALL, TWO_WEEKS, ONE_MONTH, THREE_MONTHS, SIX_MONTHS}

    public enum SyncLookback {ONE_DAY, THREE_DAYS, ONE_WEEK, TWO_WEEKS, ONE_MONTH}

    public enum SyncInterval {
        NEVER, AUTOMATIC, FIVE_MINUTES, TEN_MINUTES, FIFTEEN_MINUTES, THIRTY_MINUTES, ONE_HOUR, FOUR_HOURS, TWELVE_HOURS
    }

    /**
     * Backs the overridden getName and setName below, so reads and writes of the name go to this
     * field and not through the superclass implementation.
     */
    private String name;
    private boolean acceptAllCertificates;
    /**
     * Marked with the audit Sensitive annotation; toString masks this field when it is set.
     */
    @Sensitive
    private String certificateData;
    @Sensitive
    private String certificatePassword;
    private String displayName;
    private String easDomain;
    /**
     * Also carries Sensitive, but toString prints this value and email as they are, so the
     * annotation alone does not decide what appears in this class's log text.
     */
    @Sensitive
    private String easUser;
    @Sensitive
    private String email;
    private boolean emailNotificationVibrateAlways;
    private boolean emailNotificationVibrateWhenSilent;
    private boolean defaultAccount;
    private boolean notifyOnReceivingNewMail;
    /**
     * Peak and off-peak frequencies share the SyncInterval enum with syncInterval, so all three
     * accept the same nine values, NEVER and AUTOMATIC among them.
     */
    private SyncInterval peakSyncFrequency;
    private SyncInterval offPeakSyncFrequency;
    /**
     * Kept boxed and exposed as Integer through both getter and setter, so null means not set and
     * passes through unchanged; nothing here limits the range or ties the start time to the end
     * time.
     */
    private Integer peakDays;
    private Integer peakStartTime;
    private Integer peakEndTime;
    private PeriodCalendar periodCalendar;
    private String protocolVersion;
    private RetrivalSize retrivalSize;
    private RoamingSyncSchedule roamingSyncSchedule;
    private String senderName;
    private String serverAddress;
    @Sensitive
    private String serverPassword;
    private String serverPathPrefix;
    private String signature;
    private boolean syncCalendar;
    private boolean syncContacts;
    private boolean syncTasks;
    private boolean syncNotes;
    private SyncInterval syncInterval;
    private SyncLookback syncLookback;
    private boolean useSSL;
    private boolean useTLS;
    /**
     * The only field with an explicit default: attachments are allowed unless a caller turns them
     * off, while every other boolean starts false.
     */
    private boolean allowIncomingAttachments = true;

    /**
     * Overrides the superclass accessor so the name is stored in this class's own field; code that
     * reaches the name through the superclass type still uses this field.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public boolean isAcceptAllCertificates() {
        return acceptAllCertificates;
    }

    public void setAcceptAllCertificates(boolean acceptAllCertificates) {
        this.acceptAllCertificates = acceptAllCertificates;
    }

    public String getCertificateData() {
        return certificateData;
    }

    public void setCertificateData(String certificateData) {
        this.certificateData = certificateData;
    }

    public String getCertificatePassword() {
        return certificatePassword;
    }

    public void setCertificatePassword(String certificatePassword) {
        this.certificatePassword = certificatePassword;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEasDomain() {
        return easDomain;
    }

    public void setEasDomain(String easDomain) {
        this.easDomain = easDomain;
    }

    public String getEasUser() {
        return easUser;
    }

    public void setEasUser(String easUser) {
        this.easUser = easUser;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEmailNotificationVibrateAlways() {
        return emailNotificationVibrateAlways;
    }

    public void setEmailNotificationVibrateAlways(boolean emailNotificationVibrateAlways) {
        this.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
    }

    public boolean isEmailNotificationVibrateWhenSilent() {
        return emailNotificationVibrateWhenSilent;
    }

    public void setEmailNotificationVibrateWhenSilent(boolean emailNotificationVibrateWhenSilent) {
        this.emailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
    }

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public boolean isNotifyOnReceivingNewMail() {
        return notifyOnReceivingNewMail;
    }

    public void setNotifyOnReceivingNewMail(boolean notifyOnReceivingNewMail) {
        this.notifyOnReceivingNewMail = notifyOnReceivingNewMail;
    }

    public SyncInterval getPeakSyncFrequency() {
        return peakSyncFrequency;
    }

    public void setPeakSyncFrequency(SyncInterval peakSyncFrequency) {
        this.peakSyncFrequency = peakSyncFrequency;
    }

    public SyncInterval getOffPeakSyncFrequency() {
        return offPeakSyncFrequency;
    }

    public void setOffPeakSyncFrequency(SyncInterval offPeakSyncFrequency) {
        this.offPeakSyncFrequency = offPeakSyncFrequency;
    }

    /**
     * May return null when no peak days were set, so callers that unbox the value need a null
     * check first.
     */
    public Integer getPeakDays() {
        return peakDays;
    }

    public void setPeakDays(Integer peakDays) {
        this.peakDays = peakDays;
    }

    public Integer getPeakStartTime() {
        return peakStartTime;
    }

    public void setPeakStartTime(Integer peakStartTime) {
        this.peakStartTime = peakStartTime;
    }

    public Integer getPeakEndTime() {
        return peakEndTime;
    }

    public void setPeakEndTime(Integer peakEndTime) {
        this.peakEndTime = peakEndTime;
    }

    public PeriodCalendar getPeriodCalendar() {
        return periodCalendar;
    }

    public void setPeriodCalendar(PeriodCalendar periodCalendar) {
        this.periodCalendar = periodCalendar;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public RetrivalSize getRetrivalSize() {
        return retrivalSize;
    }

    public void setRetrivalSize(RetrivalSize retrivalSize) {
        this.retrivalSize = retrivalSize;
    }

    public RoamingSyncSchedule getRoamingSyncSchedule() {
        return roamingSyncSchedule;
    }

    public void setRoamingSyncSchedule(RoamingSyncSchedule roamingSyncSchedule) {
        this.roamingSyncSchedule = roamingSyncSchedule;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public String getServerPathPrefix() {
        return serverPathPrefix;
    }

    public void setServerPathPrefix(String serverPathPrefix) {
        this.serverPathPrefix = serverPathPrefix;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isSyncCalendar() {
        return syncCalendar;
    }

    public void setSyncCalendar(boolean syncCalendar) {
        this.syncCalendar = syncCalendar;
    }

    public boolean isSyncContacts() {
        return syncContacts;
    }

    public void setSyncContacts(boolean syncContacts) {
        this.syncContacts = syncContacts;
    }

    public boolean isSyncTasks() {
        return syncTasks;
    }

    public void setSyncTasks(boolean syncTasks) {
        this.syncTasks = syncTasks;
    }

    public boolean isSyncNotes() {
        return syncNotes;
    }

    public void setSyncNotes(boolean syncNotes) {
        this.syncNotes = syncNotes;
    }

    public SyncInterval getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(SyncInterval syncInterval) {
        this.syncInterval = syncInterval;
    }

    public SyncLookback getSyncLookback() {
        return syncLookback;
    }

    public void setSyncLookback(SyncLookback syncLookback) {
        this.syncLookback = syncLookback;
    }

    /**
     * useSSL and useTLS are two separate flags with no rule between them, so both can be true or
     * both false at the same time.
     */
    public boolean isUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    public boolean isUseTLS() {
        return useTLS;
    }

    public void setUseTLS(boolean useTLS) {
        this.useTLS = useTLS;
    }

    /**
     * True for a freshly built object because of the field's initial value, unlike the other
     * boolean getters, which start false.
     */
    public boolean isAllowIncomingAttachments() {
        return allowIncomingAttachments;
    }

    public void setAllowIncomingAttachments(boolean allowIncomingAttachments) {
        this.allowIncomingAttachments = allowIncomingAttachments;
    }

    /**
     * Replaces a set certificate, certificate password or server password with four asterisks,
     * while leaving an unset one as null, so the log shows whether each was supplied without
     * showing its contents; uid is not declared in this class and so comes from the superclass.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("name", name)
                .add("acceptAllCertificates", acceptAllCertificates)
                .add("certificateData", certificateData == null ? null : "****")
                .add("certificatePassword", certificatePassword == null ? null : "****")
                .add("displayName", displayName)
                .add("easDomain", easDomain).add("easUser", easUser).add("email", email)
                .add("emailNotificationVibrateAlways", emailNotificationVibrateAlways)
                .add("emailNotificationVibrateWhenSilent", emailNotificationVibrateWhenSilent)
                .add("defaultAccount", defaultAccount).add("notifyOnReceivingNewMail", notifyOnReceivingNewMail)
                .add("peakSyncFrequency", peakSyncFrequency).add("offPeakSyncFrequency", offPeakSyncFrequency)
                .add("peakDays", peakDays).add("peakStartTime", peakStartTime).add("peakEndTime", peakEndTime)
                .add("periodCalendar", periodCalendar).add("protocolVersion", protocolVersion)
                .add("retrivalSize", retrivalSize).add("roamingSyncSchedule", roamingSyncSchedule)
                .add("senderName", senderName).add("serverAddress", serverAddress)
                .add("serverPassword", serverPassword == null ? null : "****")
                .add("serverPathPrefix", serverPathPrefix)
                .add("signature", signature).add("syncCalendar", syncCalendar).add("syncContacts", syncContacts)
                .add("syncTasks", syncTasks).add("syncNotes", syncNotes).add("syncInterval", syncInterval)
                .add("syncLookback", syncLookback).add("useSSL", useSSL).add("useTLS", useTLS)
                .add("allowIncomingAttachments", allowIncomingAttachments).add("uid", uid)
                .toString();
    }
}
