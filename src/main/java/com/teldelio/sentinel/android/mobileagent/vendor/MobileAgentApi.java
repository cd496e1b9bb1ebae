package com.teldelio.sentinel.android.mobileagent.vendor;

import android.os.ParcelFileDescriptor;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.platforms.Platform;

import java.util.List;

import org.json.JSONObject;

/**
 * MobileAgentApi
 *
 *
 */
public interface MobileAgentApi {
    /**
     * Each profile owns one bit of profileMask, so several can be combined with bitwise OR and
     * tested with AND.
     */
    public enum BluetoothProfile {
        /**
         * ALL is 0x3FF, the OR of the ten single-bit profiles from 0x001 to 0x200. NONE is zero
         * and matches nothing.
         */
        HSP(0x00000001), HFP(0x0000002), PBAP(0x00000004), A2DP(0x00000008), AVRCP(0x00000010), DUN(0x00000020), FTP(
                0x00000040), SPP(0x00000080), SAP(0x00000100), BPP(0x00000200), NONE(0x00000000), ALL(0x000003FF);

        public final int profileMask;

        BluetoothProfile(int mask) {
            this.profileMask = mask;
        }
    }

    /**
     * EventCategory
     *
     *
     */
    public enum EventCategory {
        /**
         * Ids start at 1, so categoryId is the ordinal plus one; use categoryId, not ordinal(),
         * when an int is needed.
         */
        SECURITY(1),
        SYSTEM(2),
        NETWORK(3),
        EVENTS(4),
        APPLICATION(5);

        public final int categoryId;

        EventCategory(int id) {
            this.categoryId = id;
        }
    }

    /**
     * Severity
     *
     *
     */
    public enum Severity {
        /**
         * Levels rise with severity from 0 to 4, so NOTICE < ALERT also holds for the ints. Values
         * are explicit, so reordering constants keeps them.
         */
        NOTICE(0),
        WARNING(1),
        ERROR(2),
        CRITICAL(3),
        ALERT(4);

        public final int severityLevel;

        Severity(int level) {
            this.severityLevel = level;
        }
    }

    /**
     * StorageType
     *
     *
     */
    public enum StorageType {
        /**
         * storageId is set explicitly, so reordering the constants keeps DEFAULT at 0.
         */
        DEFAULT(0), INTERNAL(1), REMOVABLE(2);

        public final int storageId;

        StorageType(int id) {
            this.storageId = id;
        }
    }

    /**
     * ScanFlags
     *
     *
     */
    public enum ScanFlag {
        /**
         * These carry no explicit value, so only the name or ordinal identifies a flag; inserting
         * a constant shifts later ordinals.
         */
        IS_EXCLUDE_FROM_PACKAGE_SCAN, IS_EXCLUDE_FROM_QUARANTINE, IS_TELDELIO_PACKAGE
    }

    /**
     * Command result
     *
     */
    public enum CommandResult2 {
        /**
         * Command completed successfully
         */
        SUCCESS,

        /**
         * Command did not complete
         */
        FAILURE,

        /**
         * Command is committed - keep it queued and do not respond to the client
         */
        COMMITTED,

        /**
         * Command not understood, please try later
         */
        RETRY,

        /**
         * Command not supported on this platform
         */
        UNSUPPORTED
    }

    /**
     * DeviceInfo
     *
     *
     */
    public static final class DeviceInfo2 {
        /**
         * Plain mutable holder with no validation: any field may be null, and sdkLevel is 0 unless
         * set.
         */
        public String manufacturer;
        public String device;
        public String model;
        public String product;
        public String serial;
        public String radioVersion;
        public String osName;
        public String kernelVersion;
        public String osDescription;
        public String osRelease;
        public String versionName;
        public int sdkLevel;
    }

    /**
     * Register the device
     *
     * @param deviceInfo
     */
    public CommandResult2 registerDevice(DeviceInfo2 deviceInfo);

    /**
     * Called when the device has been unlocked by the administrator; allows the caller ID display
     * again.
     *
     * @param active
     * @return
     */
    public boolean setUnlocked(boolean active);

    /**
     * Checks whether the given package is excluded.
     *
     * @param packageName
     * @return
     */
    public boolean isPackageExcluded(String packageName);

    /**
     * Apply the policy list to the device.
     *
     * @param policies
     * @return
     */
    public CommandResult2 applyPolicies(boolean[] policies);

    /**
     * Get the platform object
     *
     * @return
     */
    public Platform getPlatform();

    /**
     * Get the current device status
     *
     * @return the device status
     */
    public JSONObject getDeviceStatus();

    /**
     * Remove the specified package
     *
     * @param packageName
     * @return
     */
    public CommandResult2 removePackage(String packageName);

    /**
     *
     * Locks the device out, showing a message and the phone numbers that may still be called
     *
     * @param reportType the lockout password
     * @param commandGuid the lockout message
     * @param packageList
     *            the phone numbers, may be null
     */
    public void lock(String reportType, String commandGuid, List<String> packageList);

    /**
     * Whether the platform is enabled
     *
     * @return enabled state
     */
    public boolean isEnabled();

    /**
     * Enable/disable certain policies.
     *
     * @param enabled
     * @param enforced
     * @return
     */
    public boolean setPolicy(boolean enabled, boolean enforced);

    /**
     * Enable or disable application logging.
     *
     * @param enableLogging
     */
    public boolean setLoggingEnabled(boolean enableLogging);

    /**
     * Wipes the device, at once or after a delay.
     *
     * @param timeStamp delay in milliseconds; zero or less wipes at once
     * @param severity storage mask ({@link StorageType} ids)
     */
    public void wipe(long timeStamp, int severity);

    /**
     * Dump audit log to the given output.
     *
     * @param beginDate
     * @param endDate
     * @param logMessageFilter
     * @param output
     * @return result of the dump operation
     */
    public CommandResult2 dumpAuditLog(long beginDate, long endDate, String logMessageFilter, ParcelFileDescriptor output);

    /**
     * Update the enrollment status
     *
     * @param state
     */
    public boolean updateEnrollmentState(EnrollmentState state);
}
