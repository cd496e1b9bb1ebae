// Stand-in for the Samsung SAFE SDK class android.app.enterprise.ExchangeAccountPolicy (vendor SDK, served
// by no registry). Keeps the Exchange accounts in memory for the process; the accounts-changed broadcast,
// which would make the email app reload them, is counted in accountsChangedBroadcasts.
package android.app.enterprise;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExchangeAccountPolicy {

    public volatile int accountsChangedBroadcasts;

    private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    private long nextId = 1;

    ExchangeAccountPolicy() {
    }

    public synchronized long addNewAccount(String emailAddress, String easUser, String easDomain,
                                           String serverAddress, String serverPassword) {
        EnterpriseDeviceManager.check("addNewAccount");
        if (emailAddress == null || easUser == null || serverAddress == null) {
            return -1;
        }
        Account account = new Account();
        account.mDisplayName = emailAddress;
        account.mEmailAddress = emailAddress;
        account.mEasUser = easUser;
        account.mEasDomain = easDomain;
        account.mServerAddress = serverAddress;
        return add(account);
    }

    public synchronized long addNewAccount(String displayName, String emailAddress, String easUser, String easDomain,
                                           int syncLookback, int syncInterval, boolean isDefault, String senderName,
                                           String protocolVersion, String signature,
                                           boolean emailNotificationVibrateAlways,
                                           boolean emailNotificationVibrateWhenSilent, String serverAddress,
                                           boolean useSSL, boolean useTLS, boolean acceptAllCertificates,
                                           String serverPassword, String serverPathPrefix, int peakStartTime,
                                           int peakEndTime, int peakDays, int offPeakSyncSchedule,
                                           int roamingSyncSchedule, int flags, int retrievalSize, int syncCalendarAge,
                                           boolean syncOnSetup, int syncContacts, int syncCalendar,
                                           byte[] certificateData, String certificatePassword) {
        EnterpriseDeviceManager.check("addNewAccount");
        if (emailAddress == null || easUser == null || serverAddress == null) {
            return -1;
        }
        Account account = new Account();
        account.mDisplayName = displayName;
        account.mEmailAddress = emailAddress;
        account.mEasUser = easUser;
        account.mEasDomain = easDomain;
        account.mSyncLookback = syncLookback;
        account.mSyncInterval = syncInterval;
        account.mIsDefault = isDefault;
        account.mProtocolVersion = protocolVersion;
        account.mSignature = signature;
        account.mEmailNotificationVibrateAlways = emailNotificationVibrateAlways;
        account.mEmailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
        account.mServerAddress = serverAddress;
        account.mUseSSL = useSSL;
        account.mUseTLS = useTLS;
        account.mAcceptAllCertificates = acceptAllCertificates;
        account.mPeakStartMinute = peakStartTime;
        account.mPeakEndMinute = peakEndTime;
        account.mPeakDays = peakDays;
        account.mPeakSyncSchedule = syncInterval;
        account.mOffPeakSyncSchedule = offPeakSyncSchedule;
        account.mRoamingSyncSchedule = roamingSyncSchedule;
        account.mSyncCalendarAge = syncCalendarAge;
        account.mSyncContacts = syncContacts != 0;
        account.mSyncCalendar = syncCalendar != 0;
        account.mClientCertificate = certificateData;
        account.mClientCertificatePassword = certificatePassword;
        return add(account);
    }

    private long add(Account account) {
        account.mId = nextId++;
        accounts.put(account.mId, account);
        return account.mId;
    }

    /** The id of the account for domain, user and server, or -1. */
    public synchronized long getAccountId(String easDomain, String easUser, String serverAddress) {
        EnterpriseDeviceManager.check("getAccountId");
        for (Account account : accounts.values()) {
            if (same(easDomain, account.mEasDomain) && same(easUser, account.mEasUser)
                    && same(serverAddress, account.mServerAddress)) {
                return account.mId;
            }
        }
        return -1;
    }

    public synchronized Account getAccountDetails(long accountId) {
        EnterpriseDeviceManager.check("getAccountDetails");
        return accounts.get(accountId);
    }

    public synchronized Account[] getAllEASAccounts() {
        EnterpriseDeviceManager.check("getAllEASAccounts");
        return accounts.values().toArray(new Account[0]);
    }

    public synchronized boolean deleteAccount(long accountId) {
        EnterpriseDeviceManager.check("deleteAccount");
        return accounts.remove(accountId) != null;
    }

    /** Accounts are created complete here, so no account is ever pending setup. */
    public synchronized void removePendingAccount(String emailAddress, String easUser, String easDomain,
                                                  String serverAddress) {
        EnterpriseDeviceManager.check("removePendingAccount");
    }

    public void sendAccountsChangedBroadcast() {
        EnterpriseDeviceManager.check("sendAccountsChangedBroadcast");
        accountsChangedBroadcasts++;
    }

    public synchronized long setAccountBaseParameters(String easUser, String easDomain, String emailAddress,
                                                      String serverAddress, long accountId) {
        EnterpriseDeviceManager.check("setAccountBaseParameters");
        Account account = accounts.get(accountId);
        if (account == null) {
            return -1;
        }
        account.mEasUser = easUser;
        account.mEasDomain = easDomain;
        account.mEmailAddress = emailAddress;
        account.mServerAddress = serverAddress;
        return accountId;
    }

    public synchronized void setAccountName(String displayName, long accountId) {
        EnterpriseDeviceManager.check("setAccountName");
        Account account = accounts.get(accountId);
        if (account != null) {
            account.mDisplayName = displayName;
        }
    }

    public synchronized void setAcceptAllCertificates(boolean acceptAll, long accountId) {
        EnterpriseDeviceManager.check("setAcceptAllCertificates");
        Account account = accounts.get(accountId);
        if (account != null) {
            account.mAcceptAllCertificates = acceptAll;
        }
    }

    public synchronized void setAlwaysVibrateOnEmailNotification(boolean vibrate, long accountId) {
        EnterpriseDeviceManager.check("setAlwaysVibrateOnEmailNotification");
        Account account = accounts.get(accountId);
        if (account != null) {
            account.mEmailNotificationVibrateAlways = vibrate;
        }
    }

    public synchronized void setAsDefaultAccount(long accountId) {
        EnterpriseDeviceManager.check("setAsDefaultAccount");
        if (!accounts.containsKey(accountId)) {
            return;
        }
        for (Account account : accounts.values()) {
            account.mIsDefault = account.mId == accountId;
        }
    }

    public synchronized void setClientAuthCert(byte[] certificateData, String password, long accountId) {
        EnterpriseDeviceManager.check("setClientAuthCert");
        Account account = accounts.get(accountId);
        if (account != null) {
            account.mClientCertificate = certificateData;
            account.mClientCertificatePassword = password;
        }
    }

    public synchronized void setDataSyncs(boolean syncCalendar, boolean syncContacts, boolean syncTasks,
                                          boolean syncNotes, long accountId) {
        EnterpriseDeviceManager.check("setDataSyncs");
        Account account = accounts.get(accountId);
        if (account != null) {
            account.mSyncCalendar = syncCalendar;
            account.mSyncContacts = syncContacts;
            account.mSyncTasks = syncTasks;
            account.mSyncNotes = syncNotes;
        }
    }

    public synchronized void setPastDaysToSync(int pastDays, long accountId) {
        EnterpriseDeviceManager.check("setPastDaysToSync");
        Account account = accounts.get(accountId);
        if (account != null) {
            account.mSyncLookback = pastDays;
        }
    }

    public synchronized void setSyncPeakTimings(int peakDays, int peakStartMinute, int peakEndMinute,
                                                long accountId) {
        EnterpriseDeviceManager.check("setSyncPeakTimings");
        Account account = accounts.get(accountId);
        if (account != null) {
            account.mPeakDays = peakDays;
            account.mPeakStartMinute = peakStartMinute;
            account.mPeakEndMinute = peakEndMinute;
        }
    }

    public synchronized void setSSL(boolean useSSL, long accountId) {
        EnterpriseDeviceManager.check("setSSL");
        Account account = accounts.get(accountId);
        if (account != null) {
            account.mUseSSL = useSSL;
        }
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
