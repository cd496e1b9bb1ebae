/*
 * Turns status codes, reported as strings, into typed compliance states for Windows Update,
 * anti-virus signatures, the firewall, anti-virus and encryption. Each of the five enums builds a
 * static map from code to constant once, after its constants exist, and fromValue looks codes up
 * in that map, falling back to NA for any code it lacks. All five implement ICompliance, so
 * callers can read a name and a validity from any of them in the same way. isValid is false only
 * for NA, while isEnable returns the flag passed to each constant's constructor.
 */
package com.solmetro.mdm.api.admin.config.windows;

import java.util.HashMap;
import java.util.Map;

public class WindowsDeviceStatus {
    /**
     * Gives a common view of the five enums: getName returns the constant's name, and isValid
     * separates a recognised code from NA.
     */
    public static interface ICompliance {
        public String getName();

        public boolean isValid();

    }

    /**
     * Six codes are recognised, each with a description and an enable flag. Only "2" (Disable) is
     * recognised but not enabled, and NA covers the code "-1" and any unknown code.
     */
    public enum WindowsUpdateStatus implements ICompliance {
        Auto("0", true, "Enabled and automatically download and install"),
        Choose("1", true, "Enabled and let user choose to download/install"),
        Disable("2", false, "Windows update is disabled"),
        Schedule("3", true, "Enabled and automatically download and schedule install"),
        DelayedAuto("4", true, "Enabled and automatically download and install at specified time"),
        MaintainedAuto("5", true, "Enabled and automatically download and install at maintenance time"),
        NA("-1", false, "N/A");

        private static final Map<String, WindowsUpdateStatus> MAP = new HashMap<String, WindowsUpdateStatus>();

        static {
            for (WindowsUpdateStatus type : WindowsUpdateStatus.values()) {
                MAP.put(type.getProtocolValue(), type);
            }
        }

        private String protocolValue;
        private boolean isEnable;
        private String desc;

        private WindowsUpdateStatus(String value, boolean isEnable, String desc) {
            protocolValue = value;
            this.isEnable = isEnable;
            this.desc = desc;
        }

        public String getProtocolValue() {
            return protocolValue;
        }

        public static WindowsUpdateStatus fromValue(String v) {
            // The lookup is exact and case-sensitive, and null also misses because no null key is
            // ever stored. For example, fromValue("4") gives DelayedAuto, while fromValue("9") or
            // fromValue(null) gives NA. The code "-1" reaches NA through the map itself.
            if (!MAP.containsKey(v))
                return NA;
            return MAP.get(v);
        }

        public String getName() {
            return name();
        }

        public boolean isEnable() {
            return isEnable;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * NA is the only invalid constant, whether it came from the code "-1" or from an unknown
         * code.
         */
        public boolean isValid() {
            return this != NA;
        }
    }

    /**
     * Only On ("0") is enabled. Off, Snoozed and Expired are recognised but not enabled, so
     * isValid true with isEnable false marks a state that was reported but is failing.
     */
    public enum AntiVirusSignatureStatus implements ICompliance {
        On("0", true), Off("1", false), Snoozed("2", false), Expired("3", false), NA("-1", false);

        private static final Map<String, AntiVirusSignatureStatus> MAP = new HashMap<String, AntiVirusSignatureStatus>();

        static {
            for (AntiVirusSignatureStatus type : AntiVirusSignatureStatus.values()) {
                MAP.put(type.getProtocolValue(), type);
            }
        }

        private String protocolValue;
        private boolean isEnable;

        private AntiVirusSignatureStatus(String value, boolean isEnable) {
            protocolValue = value;
            this.isEnable = isEnable;
        }

        public String getProtocolValue() {
            return protocolValue;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public static AntiVirusSignatureStatus fromValue(String v) {
            if (!MAP.containsKey(v))
                return NA;
            return MAP.get(v);
        }

        public String getName() {
            return name();
        }

        public boolean isValid() {
            return this != NA;
        }
    }

    /**
     * Only Good ("0") is enabled. Poor, NotMonitored and Snooze are recognised but not enabled.
     */
    public enum FirewallStatus implements ICompliance {
        Good("0", true), Poor("1", false), NotMonitored("2", false), Snooze("3", false), NA("-1", false);

        private static final Map<String, FirewallStatus> MAP = new HashMap<String, FirewallStatus>();

        static {
            for (FirewallStatus type : FirewallStatus.values()) {
                MAP.put(type.getProtocolValue(), type);
            }
        }

        private String protocolValue;
        private boolean isEnable;

        private FirewallStatus(String value, boolean isEnable) {
            protocolValue = value;
            this.isEnable = isEnable;
        }

        public String getProtocolValue() {
            return protocolValue;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public static FirewallStatus fromValue(String v) {
            if (!MAP.containsKey(v))
                return NA;
            return MAP.get(v);
        }

        public String getName() {
            return name();
        }

        public boolean isValid() {
            return this != NA;
        }

    }

    /**
     * Matches FirewallStatus code for code and flag for flag, but it is a separate type, so values
     * of the two cannot be mixed.
     */
    public enum AntiVirusStatus implements ICompliance {
        Good("0", true), Poor("1", false), NotMonitored("2", false), Snooze("3", false), NA("-1", false);

        private static final Map<String, AntiVirusStatus> MAP = new HashMap<String, AntiVirusStatus>();

        static {
            for (AntiVirusStatus type : AntiVirusStatus.values()) {
                MAP.put(type.getProtocolValue(), type);
            }
        }

        private String protocolValue;
        private boolean isEnable;

        private AntiVirusStatus(String value, boolean isEnable) {
            protocolValue = value;
            this.isEnable = isEnable;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public static AntiVirusStatus fromValue(String v) {
            if (!MAP.containsKey(v))
                return NA;
            return MAP.get(v);
        }

        public String getName() {
            return name();
        }

        public boolean isValid() {
            return this != NA;
        }

        public String getProtocolValue() {
            return protocolValue;
        }
    }

    /**
     * The codes are the strings "true" and "false", matched exactly, so "TRUE" or " true" falls
     * back to NA. For example, fromValue("false") gives False: it is valid but not enabled.
     */
    public enum EncryptionEnabled implements ICompliance {
        True("true", true), False("false", false), NA("-1", false);

        private static final Map<String, EncryptionEnabled> MAP = new HashMap<String, EncryptionEnabled>();

        static {
            for (EncryptionEnabled type : EncryptionEnabled.values()) {
                MAP.put(type.getProtocolValue(), type);
            }
        }

        private String protocolValue;
        private boolean isEnable;

        private EncryptionEnabled(String value, boolean isEnable) {
            protocolValue = value;
            this.isEnable = isEnable;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public static EncryptionEnabled fromValue(String v) {
            if (!MAP.containsKey(v))
                return NA;
            return MAP.get(v);
        }

        public String getName() {
            return name();
        }

        public boolean isValid() {
            return this != NA;
        }

        public String getProtocolValue() {
            return protocolValue;
        }
    }
}
