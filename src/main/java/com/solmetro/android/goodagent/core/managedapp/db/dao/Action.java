/*
 * Holds one install or uninstall request for a managed app, along with its progress, error and
 * retry data, and maps its status and error enums to and from those of ManagedAppStatusCmd.
 * Requests are built by fromInstallCmd or fromUninstallCmd, which pick the Type from the command
 * input. The other fields are then filled through setters as the work goes on. Each enum constant
 * carries an explicit number, and ActionEncryptDecryptAdapter stores those numbers rather than
 * names or ordinals, so the numbers are the stored format.
 */
package com.solmetro.android.goodagent.core.managedapp.db.dao;

import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;

import org.apache.commons.lang3.StringUtils;

public class Action implements ICopyable<ActionRaw> {

    //////////////////////////////////////////////////////////////////////////
    // Static
    private static final String GOOGLE_PLAY_APP_SOURCE_PREFIX = "market://";

    //////////////////////////////////////////////////////////////////////////
    // enums
    public enum Type {
        /**
         * The number is what ActionEncryptDecryptAdapter writes for the type, so changing it makes
         * rows already stored decode to another type or fail to decode.
         */
        installFromGooglePlay(0),
        installFromUrl(1),
        uninstall(2),
        ;

        private int mId;

        private Type(final int id) {
            this.mId = id;
        }

        /**
         * Scans every constant for a matching number; an id with no constant, such as 3, throws
         * IllegalArgumentException instead of returning null.
         */
        public static Type valueOf(int id) {
            for (Type type : Type.values()) {
                if (type.getId() == id) {
                    return type;
                }
            }

            throw new IllegalArgumentException("Unknown Status requested!");
        }

        public int getId() {
            return mId;
        }
    }

    public enum Status {
        /**
         * Stored by number like Type. Each constant is mapped to ManagedAppStatusCmd.Status by an
         * explicit case in both convert methods, and a constant added without those cases makes
         * the conversion throw.
         */
        downloadFromUriStarted(0),
        downloadFromUriFinished(1),
        downloadFromUriFailed(2),
        apkFromUriInstallInitiated(3),
        apkFromUriInstalled(4),
        apkFromUriInstallFailed(5),
        apkByPackageInstallInitiated(6),
        apkByPackageInstallFailed(7),
        uninstalled(8),
        uninstallFailed(9),
        ;

        private int mId;

        private Status(final int id) {
            this.mId = id;
        }

        /**
         * Same lookup as Type.valueOf: an id with no constant throws IllegalArgumentException.
         */
        public static Status valueOf(int id) {
            for (Status status : Status.values()) {
                if (status.getId() == id) {
                    return status;
                }
            }

            throw new IllegalArgumentException("Unknown Status requested!");
        }

        public int getId() {
            return mId;
        }
    }

    public enum Error {
        /**
         * A constant added without a case in the two Error convert methods does not throw; both
         * methods fall to their default and report unknownError.
         */
        noError(                    0),
        unknownError(               1),
        userCanceled(               2),
        appAlreadyInstalledError(   3),
        maxRetriesExceededError(    4),
        serverError(                5),
        networkError(               6),
        storageError(               7),
        noGoogleAccount(            8),
        noStoreApp(                 9),
        notInstalled(               10),
        versionMismatchError(       11),
        packageNameMismatchError(   12),
        noContactsPermission(       13),
        noAccessError(              14),
        ;

        private int mId;

        private Error(final int id) {
            this.mId = id;
        }

        /**
         * Same lookup as Type.valueOf: an id with no constant throws IllegalArgumentException.
         */
        public static Error valueOf(int id) {
            for (Error e : Error.values()) {
                if (e.getId() == id) {
                    return e;
                }
            }

            throw new IllegalArgumentException("Unknown Status requested!");
        }

        public int getId() {
            return mId;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Variables


    private Status mStatus;
    /**
     * Status and error stay null until set. In that case toString omits them and the adapter
     * leaves them out of the stored row.
     */
    private Error  mError;
    private Type mType;

    /**
     * Zero until setId or copy gives it the stored row's id. Because it takes part in equals, an
     * action that was never given its row id differs from the same action loaded back from
     * storage.
     */
    private long mId;

    private boolean mAutoRemoveEnabled;
    private long mRetryTimestamp;
    private int mRetryCount;

    /**
     * Set only for URL installs by fromInstallCmd; store installs keep it null.
     */
    private String mSource;
    private String mPackageName;
    private String mVersion;
    private String mPayload;


    //////////////////////////////////////////////////////////////////////////
    // Constructors

    public Action(Type type, String packageName) {
        // Leaves status, error, source, version and payload null, and the retry values and
        // auto-remove flag at their defaults of zero and false.
        this.mType = type;
        this.mPackageName = packageName;
    }

    public static Action fromInstallCmd(String packageName, String source, String version, boolean autoRemoveEnabled) {
        Action action;
        // The null-or-empty check must come before the prefix test, which calls methods on the
        // source.
        if(StringUtils.isEmpty(source)) {
            throw new IllegalArgumentException("Empty source of managed app");
        }
        if (source.toLowerCase().startsWith(GOOGLE_PLAY_APP_SOURCE_PREFIX)) {
            action = new Action(Type.installFromGooglePlay, packageName);
        } else {
            action = new Action(Type.installFromUrl, packageName);
            action.setSource(source);
        }

        action.setVersion(version);
        action.setAutoRemoveEnabled(autoRemoveEnabled);
        return action;
    }

    /**
     * Uninstall requests carry only the package name; source and version stay null.
     */
    public static Action fromUninstallCmd(String packageName) {
        return new Action(Type.uninstall, packageName);
    }

    /**
     * Maps constant to constant by name. A null argument throws NullPointerException from the
     * switch, and the default branch is reached only by a Status constant without a case.
     */
    public static ManagedAppStatusCmd.Status convert(Status status) {
        switch (status) {
            case downloadFromUriStarted:
                return ManagedAppStatusCmd.Status.downloadFromUriStarted;
            case downloadFromUriFinished:
                return ManagedAppStatusCmd.Status.downloadFromUriFinished;
            case downloadFromUriFailed:
                return ManagedAppStatusCmd.Status.downloadFromUriFailed;
            case apkFromUriInstallInitiated:
                return ManagedAppStatusCmd.Status.apkFromUriInstallInitiated;
            case apkFromUriInstalled:
                return ManagedAppStatusCmd.Status.apkFromUriInstalled;
            case apkFromUriInstallFailed:
                return ManagedAppStatusCmd.Status.apkFromUriInstallFailed;
            case apkByPackageInstallInitiated:
                return ManagedAppStatusCmd.Status.apkByPackageInstallInitiated;
            case apkByPackageInstallFailed:
                return ManagedAppStatusCmd.Status.apkByPackageInstallFailed;
            case uninstalled:
                return ManagedAppStatusCmd.Status.uninstalled;
            case uninstallFailed:
                return ManagedAppStatusCmd.Status.uninstallFailed;
            default:
                throw new IllegalArgumentException("Unknown status passed!");
        }
    }

    /**
     * Inverse of the mapping above. A command status with no case here throws
     * IllegalArgumentException rather than being dropped.
     */
    public static Status convert(ManagedAppStatusCmd.Status status) {
        switch (status) {
            case downloadFromUriStarted:
                return Status.downloadFromUriStarted;
            case downloadFromUriFinished:
                return Status.downloadFromUriFinished;
            case downloadFromUriFailed:
                return Status.downloadFromUriFailed;
            case apkFromUriInstallInitiated:
                return Status.apkFromUriInstallInitiated;
            case apkFromUriInstalled:
                return Status.apkFromUriInstalled;
            case apkFromUriInstallFailed:
                return Status.apkFromUriInstallFailed;
            case apkByPackageInstallInitiated:
                return Status.apkByPackageInstallInitiated;
            case apkByPackageInstallFailed:
                return Status.apkByPackageInstallFailed;
            case uninstalled:
                return Status.uninstalled;
            case uninstallFailed:
                return Status.uninstallFailed;
            default:
                throw new IllegalArgumentException("Unknown status passed!");
        }
    }

    /**
     * Unlike the status mappings, a constant without a case falls back to unknownError instead of
     * throwing. A null argument still throws NullPointerException from the switch.
     */
    public static ManagedAppStatusCmd.ErrorCode convert(Error error) {
        switch (error) {
            case noError:
                return ManagedAppStatusCmd.ErrorCode.noError;
            case unknownError:
                return ManagedAppStatusCmd.ErrorCode.unknownError;
            case appAlreadyInstalledError:
                return ManagedAppStatusCmd.ErrorCode.appAlreadyInstalledError;
            case serverError:
                return ManagedAppStatusCmd.ErrorCode.serverError;
            case networkError:
                return ManagedAppStatusCmd.ErrorCode.networkError;
            case noGoogleAccount:
                return ManagedAppStatusCmd.ErrorCode.noGoogleAccount;
            case storageError:
                return ManagedAppStatusCmd.ErrorCode.storageError;
            case noStoreApp:
                return ManagedAppStatusCmd.ErrorCode.noStoreApp;
            case maxRetriesExceededError:
                return ManagedAppStatusCmd.ErrorCode.maxRetriesExceededError;
            case notInstalled:
                return ManagedAppStatusCmd.ErrorCode.notInstalled;
            case packageNameMismatchError:
                return ManagedAppStatusCmd.ErrorCode.packageNameMismatchError;
            case userCanceled:
                return ManagedAppStatusCmd.ErrorCode.userCanceled;
            case versionMismatchError:
                return ManagedAppStatusCmd.ErrorCode.versionMismatchError;
            case noContactsPermission:
                return ManagedAppStatusCmd.ErrorCode.noContactsPermission;
            case noAccessError:
                return ManagedAppStatusCmd.ErrorCode.noAccessError;
            default:
                return ManagedAppStatusCmd.ErrorCode.unknownError;
        }
    }

    /**
     * Command error codes with no local counterpart also fall back to unknownError.
     */
    public static Error convert(ManagedAppStatusCmd.ErrorCode error) {
        switch (error) {
            case noError:
                return Error.noError;
            case unknownError:
                return Error.unknownError;
            case appAlreadyInstalledError:
                return Error.appAlreadyInstalledError;
            case serverError:
                return Error.serverError;
            case networkError:
                return Error.networkError;
            case noGoogleAccount:
                return Error.noGoogleAccount;
            case storageError:
                return Error.storageError;
            case noStoreApp:
                return Error.noStoreApp;
            case maxRetriesExceededError:
                return Error.maxRetriesExceededError;
            case notInstalled:
                return Error.notInstalled;
            case packageNameMismatchError:
                return Error.packageNameMismatchError;
            case userCanceled:
                return Error.userCanceled;
            case versionMismatchError:
                return Error.versionMismatchError;
            case noContactsPermission:
                return Error.noContactsPermission;
            case noAccessError:
                return Error.noAccessError;
            default:
                return Error.unknownError;
        }
    }


    //////////////////////////////////////////////////////////////////////////
    // Object Utils

    @Override
    public boolean equals(final Object otherObj) {
        if (this == otherObj) {
            return true;
        } else if (otherObj instanceof Action) {
            final Action other = (Action) otherObj;

            // Compares all eleven fields: nullable strings by value and enums by identity. An
            // action read back with the same values therefore compares equal to the one that was
            // written.
            return mId == other.mId &&
                    mAutoRemoveEnabled == other.mAutoRemoveEnabled &&
                    mRetryTimestamp == other.mRetryTimestamp &&
                    mRetryCount == other.mRetryCount &&
                    (mSource != null ? mSource.equals(other.mSource) : other.mSource == null) &&
                    (mPackageName != null ? mPackageName.equals(other.mPackageName) :
                            other.mPackageName == null) &&
                    (mVersion != null ? mVersion.equals(other.mVersion) :
                            other.mVersion == null) &&
                    (mPayload != null ? mPayload.equals(other.mPayload) :
                            other.mPayload == null) &&
                    mStatus == other.mStatus &&
                    mError == other.mError &&
                    mType == other.mType;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the long id into an int by XORing its high and low halves, so an id of 1 gives 1.
        // Each further field is mixed in with the multiplier 31. These are the same fields equals
        // compares, so equal actions hash alike.
        int result = (int) (mId ^ (mId >>> 32));
        result = 31 * result + (mAutoRemoveEnabled ? 1 : 0);
        result = 31 * result + (mSource != null ? mSource.hashCode() : 0);
        result = 31 * result + (mPackageName != null ? mPackageName.hashCode() : 0);
        result = 31 * result + (mVersion != null ? mVersion.hashCode() : 0);
        result = 31 * result + (mPayload != null ? mPayload.hashCode() : 0);
        result = 31 * result + (int) (mRetryTimestamp ^ (mRetryTimestamp >>> 32));
        result = 31 * result + (mRetryCount);
        result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
        result = 31 * result + (mError != null ? mError.hashCode() : 0);
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The leading empty string forces string concatenation, so a null type prints as "null".
        // Status and error are appended only when set, for example "uninstall [uninstalled]: ".
        return "" + mType +
                (mStatus != null ? " [" + mStatus + "]: " : "") +
                (mError != null ? " [" + mError + "]: " : "");
    }

    //////////////////////////////////////////////////////////////////////////
    // Getters / Setters

    public Error getError() {
        return mError;
    }

    public void setError(final Error error) {
        this.mError = error;
    }

    public long getId() {
        return mId;
    }

    public void setId(final long id) {
        this.mId = id;
    }


    public long getRetryTimestamp() {
        return mRetryTimestamp;
    }

    public void setRetryTimestamp(final long retryTimestamp) {
        this.mRetryTimestamp = retryTimestamp;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setRetryCount(final int retryCount) {
        this.mRetryCount = retryCount;
    }


    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(final Status status) {
        this.mStatus = status;
    }

    public Type getType() {
        return mType;
    }

    public void setType(final Type type) {
        this.mType = type;
    }

    @Override
    public void copy(final ActionRaw other) {
        // Only the id is taken from the stored row; every other field keeps its current value.
        setId(other.getId());
    }


    public boolean isAutoRemoveEnabled() {
        return mAutoRemoveEnabled;
    }

    public void setAutoRemoveEnabled(final boolean autoRemoveEnabled) {
        this.mAutoRemoveEnabled = autoRemoveEnabled;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(final String source) {
        this.mSource = source;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(final String packageName) {
        this.mPackageName = packageName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(final String version) {
        this.mVersion = version;
    }

    public String getPayload() {
        return mPayload;
    }

    public void setPayload(final String payload) {
        this.mPayload = payload;
    }
}
