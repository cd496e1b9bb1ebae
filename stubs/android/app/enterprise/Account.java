// Stand-in for the Samsung SAFE SDK class android.app.enterprise.Account (vendor SDK, served by no
// registry): an Exchange ActiveSync account as the device's email app holds it.
package android.app.enterprise;

public class Account {

    public long mId;
    public String mDisplayName;
    public String mEmailAddress;
    public String mEasUser;
    public String mEasDomain;
    public String mServerAddress;
    public String mProtocolVersion;
    public String mSignature;
    public boolean mIsDefault;
    public boolean mEmailNotificationVibrateAlways;
    public boolean mEmailNotificationVibrateWhenSilent;
    public boolean mUseSSL;
    public boolean mUseTLS;
    public boolean mAcceptAllCertificates;
    public int mSyncLookback;
    public int mSyncInterval;
    public int mPeakDays;
    public int mPeakStartMinute;
    public int mPeakEndMinute;
    public int mPeakSyncSchedule;
    public int mOffPeakSyncSchedule;
    public int mRoamingSyncSchedule;
    public int mSyncCalendarAge;
    public boolean mSyncCalendar;
    public boolean mSyncContacts;
    public boolean mSyncTasks;
    public boolean mSyncNotes;
    public byte[] mClientCertificate;
    public String mClientCertificatePassword;
}
