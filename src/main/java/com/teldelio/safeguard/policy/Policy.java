package com.teldelio.safeguard.policy;

import com.teldelio.safeguard.Log;

import java.util.Random;

/**
 * This class represents Policy in the client-side. It is meant to be lightweight, thus, everything is
 * a literal. Generate a random Policy by calling the static function makeRandomPolicy().
 * This object is intended only to centralize the policy elements that are in use by the sub-system.
 */
public class Policy implements IPolicy {

    /* The maximum size of the password history that the server will make sure that this client does not used. */
    private int maxPasswordHistorySize;

    /* Full text that will be written in an ARD. */
    private String autoLockWarningText = "";

    /* The min password length (number of characters). */
    private int pwdStrengthMinLen;

    /* The min number of capitals. */
    private int pwdStrengthMinCaps;

    /* The min number of numeric characters. */
    private int pwdStrengthMinNums;

    /* The min number of specials. */
    private int pwdStrengthMinSpecials;

    /* The min number of lowercase letters. */
    private int pwdStrengthMinLow;

    /* The number of days after the password has been created (the lifetime of a password) expires. */
    private int pwdExpiryDaysInSecond;

    /* The number of days to show the user a warning before the password expires. */
    private int pwdDaysToShowExpiryWarning;

    /* The length of the timebomb. */
    private int timebombLength;

    /* The number of times a conflict can happen during the client-initiated lock off the ARDActivity. */
    private int numTriesToClientInitLock;

    /* The DatabaseGuid that hosts this policy on the server-side. */
    private String policyGuid;

    /* The period of time after the last user interaction, that the lockscreen will not be shown. */
    private int lockScreenTimeoutPeriod;

    /* Indicates whether password reset is allowed. */
    private boolean passcodeResetAllowed;

    /**
     * Creates a policy with default field values.
     */
    public Policy() {
    }

    /**
     * Standard constructor.
     *
     * @param maxPasswordHistorySize
     * @param autoLockWarningText
     * @param pwdStrengthMinLen
     * @param pwdStrengthMinCaps
     * @param pwdStrengthMinNums
     * @param pwdStrengthMinSpecials
     * @param pwdStrengthMinLow
     * @param pwdExpiryDaysInSecond
     * @param pwdDaysToShowExpiryWarning
     * @param timebombLength
     * @param numTriesToClientInitLock
     * @param policyGuid
     * @param lockScreenTimeoutPeriod
     * @param passcodeResetAllowed
     */
    public Policy(int maxPasswordHistorySize, String autoLockWarningText, int pwdStrengthMinLen, int pwdStrengthMinCaps,
                  int pwdStrengthMinNums, int pwdStrengthMinSpecials, int pwdStrengthMinLow, int pwdExpiryDaysInSecond,
                  int pwdDaysToShowExpiryWarning, int timebombLength, int numTriesToClientInitLock, String policyGuid,
                  int lockScreenTimeoutPeriod, boolean passcodeResetAllowed) {
        // Every argument is stored exactly as given, with no range checks. A null
        // autoLockWarningText or policyGuid stays null, and toString prints it as null.
        this.maxPasswordHistorySize = maxPasswordHistorySize;
        this.autoLockWarningText = autoLockWarningText;
        this.pwdStrengthMinLen = pwdStrengthMinLen;
        this.pwdStrengthMinCaps = pwdStrengthMinCaps;
        this.pwdStrengthMinNums = pwdStrengthMinNums;
        this.pwdStrengthMinSpecials = pwdStrengthMinSpecials;
        this.pwdStrengthMinLow = pwdStrengthMinLow;
        this.pwdExpiryDaysInSecond = pwdExpiryDaysInSecond;
        this.pwdDaysToShowExpiryWarning = pwdDaysToShowExpiryWarning;
        this.timebombLength = timebombLength;
        this.numTriesToClientInitLock = numTriesToClientInitLock;
        this.policyGuid = policyGuid;
        this.lockScreenTimeoutPeriod = lockScreenTimeoutPeriod;
        this.passcodeResetAllowed = passcodeResetAllowed;
    }

    /**
     * Makes a Policy whose numeric parameters are random values, for testing. The lock screen timeout
     * period is set to the timebomb length.
     *
     * @return Random Policy
     */
    public static Policy makeRandomPolicy() {
        Policy policy = null;
        Random random = new Random();
        // Random.nextInt(10) yields 0 to 9, so every count here can be 0, which means no minimum
        // for that character class.
        int maxPasswordHistorySize = random.nextInt(10);
        int pwdStrengthMinLen = random.nextInt(10);
        // The minima are drawn independently, so their sum can exceed pwdStrengthMinLen. For
        // example, 4 caps and 5 numbers can be paired with a minimum length of 2.
        int pwdStrengthMinCaps = random.nextInt(10);
        int pwdStrengthMinNums = random.nextInt(10);
        int pwdStrengthMinSpecials = random.nextInt(10);
        // Multiples of 5 from 0 to 45.
        int pwdExpiryDaysInSecond = random.nextInt(10) * 5;
        int pwdStrengthMinLow = random.nextInt(10);
        int pwdDaysToShowExpiryWarning = random.nextInt(10);
        // Multiples of 100 from 0 to 900. The same value is passed again below as
        // lockScreenTimeoutPeriod, so in a random policy the two start equal.
        int timebombLength = random.nextInt(10) * 100;
        int numTriesToClientInitLock = random.nextInt(10);
        // Only the numeric fields vary. The warning text and policyGuid are fixed strings, and
        // passcode reset is always allowed.
        policy = new Policy(maxPasswordHistorySize, "TESTER",
                pwdStrengthMinLen,
                pwdStrengthMinCaps,
                pwdStrengthMinNums,
                pwdStrengthMinSpecials,
                pwdStrengthMinLow,
                pwdExpiryDaysInSecond,
                pwdDaysToShowExpiryWarning,
                timebombLength,
                numTriesToClientInitLock,
                "xxxx-xxxx-xxxx",
                timebombLength,
                true);
        // Logged at error level with every field, through toString.
        Log.e("POLICY", "POLICY GEN STATS: " + policy.toString());
        return policy;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists every field. PolicyProxy.toString forwards here by reflection and throws unless a
        // String comes back.
        return "Policy [maxPasswordHistorySize=" + maxPasswordHistorySize + ", autoLockWarningText=" + autoLockWarningText + ", pwdStrengthMinLen=" + pwdStrengthMinLen
                + ", pwdStrengthMinCaps=" + pwdStrengthMinCaps + ", pwdStrengthMinNums=" + pwdStrengthMinNums
                + ", pwdStrengthMinSpecials=" + pwdStrengthMinSpecials + ", pwdStrengthMinLow=" + pwdStrengthMinLow
                + ", pwdExpiryDaysInSecond=" + pwdExpiryDaysInSecond + ", pwdDaysToShowExpiryWarning="
                + pwdDaysToShowExpiryWarning + ", timebombLength=" + timebombLength + ", numTriesToClientInitLock="
                + numTriesToClientInitLock + ", policyGuid=" + policyGuid + ", lockScreenTimeoutPeriod=" + lockScreenTimeoutPeriod
                + ", passcodeResetAllowed=" + passcodeResetAllowed + "]";
    }

    /**
     * These accessors are found by PolicyProxy by name. Renaming one here also requires renaming
     * the matching IPolicy method and proxy method.
     */
    @Override
    public int getNumTriesToClientInitLock() {
        return numTriesToClientInitLock;
    }

    @Override
    public int getPwdStrengthMinLen() {
        return pwdStrengthMinLen;
    }

    @Override
    public int getPwdStrengthMinCaps() {
        return pwdStrengthMinCaps;
    }

    @Override
    public int getPwdStrengthMinNums() {
        return pwdStrengthMinNums;
    }

    @Override
    public int getPwdStrengthMinSpecials() {
        return pwdStrengthMinSpecials;
    }

    @Override
    public int getPwdStrengthMinLow() {
        return pwdStrengthMinLow;
    }

    /**
     * Only this setter and setLockScreenTimeoutPeriod change a Policy after construction.
     */
    @Override
    public void setAutoLockWarningText(String text) {
        this.autoLockWarningText = text;
    }

    /**
     * Returned as stored, with no unit conversion anywhere in this class.
     */
    @Override
    public int getPwdExpiryDaysInSecond() {
        return pwdExpiryDaysInSecond;
    }

    @Override
    public int getPwdDaysToShowExpiryWarning() {
        return pwdDaysToShowExpiryWarning;
    }

    @Override
    public int getTimebombLength() {
        return timebombLength;
    }

    @Override
    public String getPolicyGuid() {
        return policyGuid;
    }

    /* (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPolicy#getLockScreenTimeoutPeriod()
     */
    @Override
    public int getLockScreenTimeoutPeriod() {
        return this.lockScreenTimeoutPeriod;
    }

    /* (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPolicy#setLockScreenTimeoutPeriod(int)
     */
    @Override
    public void setLockScreenTimeoutPeriod(int time) {
        // Changes only lockScreenTimeoutPeriod. timebombLength keeps its value, even in a policy
        // from makeRandomPolicy where the two started equal.
        this.lockScreenTimeoutPeriod = time;
    }

    @Override
    public boolean getPasscodeResetAllowed() {
        return passcodeResetAllowed;
    }

    /* (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPolicy#getMaxPasswordHistorySize()
     */
    @Override
    public int getMaxPasswordHistorySize() {
        return maxPasswordHistorySize;
    }

    /* (non-Javadoc)
     * @see com.teldelio.safeguard.policy.IPolicy#getAutoLockWarningText()
     */
    @Override
    public String getAutoLockWarningText() {
        return autoLockWarningText;
    }
}
