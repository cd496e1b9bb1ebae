/*
 * Holds the settings for an Exchange mail account. Fields use boxed types so that null can mean
 * "not given". fillNullValuesWithDefaults turns every unset option into a fixed default. Identity,
 * server and credential fields such as name, email, serverAddress, serverPassword and the
 * certificate fields are left exactly as supplied.
 */
package com.teldelio.sentinel.android.messages;

public class ExchangeAccountConfigObject {
    
    /**
     * Account name.
     */
    public String name;
    
    public Boolean acceptAllCertificates;
    
    /**
     * Account display name.
     */
    public String displayName;
    
    public Long accountId;
    
    
    public Boolean  emailNotificationVibrateAlways;
    
    public Boolean emailNotificationVibrateWhenSilent;
    
    /**
     * true if it is the default mail account.
     */
    public Boolean defaultAccount;
    
    /**
     * Email address.
     */
    public String email;
    
    /**
     * Domain name for the account.
     */
    public String easDomain;
    
    
    public String easUser;
    
    public Boolean notifyOnReceivingNewMail;
    
    public String offPeakSyncFrequency;
    
    public String peakSyncFrequency;
    
    public Integer peakDays;
    
    public Integer peakStartTime;
    
    public Integer peakEndTime;
    
    public String periodCalendar;
    
    public String protocolVersion;
    
    public String retrivalSize;
    
    public String roamingSyncSchedule;
    
    public String signature;
    
    public String senderName;
    
    public String serverPassword;
    
    public String serverPathPrefix;
    
    public String certificateData;
    
    public String certificatePassword;
    
    public Boolean syncCalendar;
    
    public Boolean syncContacts;
    
    public Boolean syncTasks;
    
    public Boolean syncNotes;
    
    public String syncInterval;
    
    public String syncLookback;
    
    public String serverAddress;
    
    public Boolean useSSL;
    
    public Boolean useTLS;
    
    public Boolean allowIncomingAttachments;
    
    /**
     * Only fields that are still null are replaced, so a second call changes nothing and values
     * set by the caller always win.
     */
    public void fillNullValuesWithDefaults() {
        if (this.acceptAllCertificates == null)
            this.acceptAllCertificates = false;
        // Copies name as it is at call time; if name is also null, displayName stays null, and a
        // later change to name does not update it.
        if (this.displayName == null)
            this.displayName = this.name;
        if (this.emailNotificationVibrateAlways == null)
            this.emailNotificationVibrateAlways = true;
        if (this.emailNotificationVibrateWhenSilent == null)
            this.emailNotificationVibrateWhenSilent = true;
        if (this.defaultAccount == null)
            this.defaultAccount = false;
        if (this.notifyOnReceivingNewMail == null)
            this.notifyOnReceivingNewMail = true;
        if (this.peakSyncFrequency == null)
            this.peakSyncFrequency = "AUTOMATIC";
        if (this.offPeakSyncFrequency == null)
            this.offPeakSyncFrequency = "AUTOMATIC";
        // Peak days and the peak start and end times take these fixed integers when unset.
        if (this.peakDays == null)
            this.peakDays = 62;
        if (this.peakStartTime == null)
            this.peakStartTime = 480;
        if (this.peakEndTime == null)
            this.peakEndTime = 1080;
        if (this.periodCalendar == null)
            this.periodCalendar = "ALL";
        if (this.protocolVersion == null)
            this.protocolVersion = "12.1";
        if (this.retrivalSize == null)
            this.retrivalSize = "TWO_KB";
        if (this.roamingSyncSchedule == null)
            this.roamingSyncSchedule = "MANUAL";
        // Falls back to the email address as it is at this point; stays null when email is null.
        if (this.senderName == null)
            this.senderName = this.email;
        if (this.serverPathPrefix == null)
            this.serverPathPrefix = "";
        if (this.signature == null)
            this.signature = "";
        if (this.syncCalendar == null)
            this.syncCalendar = true;
        if (this.syncContacts == null)
            this.syncContacts = true;
        if (this.syncTasks == null)
            this.syncTasks = true;
        if (this.syncNotes == null)
            this.syncNotes = true;
        if (this.syncInterval == null)
            this.syncInterval = "AUTOMATIC";	
        if (this.syncLookback == null)
            this.syncLookback = "ONE_WEEK";
        if (this.useSSL == null)
            this.useSSL = true;	
        if (this.useTLS == null)
            this.useTLS = true;
        if (this.allowIncomingAttachments == null)
            this.allowIncomingAttachments = true;	
    }
    
}
