// Stand-in for the Samsung Knox SDK class com.sec.enterprise.knox.auditlog.AuditLog (vendor SDK, served by
// no registry). Keeps the audit log settings and the entries written in memory for the process; each
// entry is "severity/group/uid/tag: message" (severity n notice, w warning, e error, c critical, a alert).
package com.sec.enterprise.knox.auditlog;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.sec.enterprise.knox.license.KnoxEnterpriseLicenseManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AuditLog {

    private static final List<String> entries = new ArrayList<String>();
    private static final List<Long> times = new ArrayList<Long>();
    private static boolean auditLogEnabled;
    private static boolean ipTablesLoggingEnabled;
    private static int criticalLogSize;
    private static int maximumLogSize;

    private AuditLog() {
    }

    public static AuditLog getInstance(Context context) {
        return new AuditLog();
    }

    public boolean isAuditLogEnabled() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("isAuditLogEnabled");
        synchronized (AuditLog.class) {
            return auditLogEnabled;
        }
    }

    public boolean enableAuditLog() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("enableAuditLog");
        synchronized (AuditLog.class) {
            auditLogEnabled = true;
        }
        return true;
    }

    public boolean disableAuditLog() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("disableAuditLog");
        synchronized (AuditLog.class) {
            auditLogEnabled = false;
        }
        return true;
    }

    public boolean enableIPTablesLogging() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("enableIPTablesLogging");
        synchronized (AuditLog.class) {
            ipTablesLoggingEnabled = true;
        }
        return true;
    }

    public boolean disableIPTablesLogging() {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("disableIPTablesLogging");
        synchronized (AuditLog.class) {
            ipTablesLoggingEnabled = false;
        }
        return true;
    }

    /** Percentage of the log size at which the admin is warned. */
    public boolean setCriticalLogSize(int percentage) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("setCriticalLogSize");
        synchronized (AuditLog.class) {
            criticalLogSize = percentage;
        }
        return true;
    }

    public boolean setMaximumLogSize(int percentage) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("setMaximumLogSize");
        synchronized (AuditLog.class) {
            maximumLogSize = percentage;
        }
        return true;
    }

    /** Writes the entries logged between begin and end (ms since the epoch) to the descriptor. */
    public boolean dumpLogFile(long begin, long end, String filter, ParcelFileDescriptor descriptor) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("dumpLogFile");
        StringBuilder text = new StringBuilder();
        synchronized (AuditLog.class) {
            for (int i = 0; i < entries.size(); i++) {
                long t = times.get(i);
                String entry = entries.get(i);
                if (t >= begin && t <= end && (filter == null || filter.isEmpty() || entry.contains(filter))) {
                    text.append(t).append(' ').append(entry).append('\n');
                }
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(descriptor.getFileDescriptor());
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void n(int group, boolean persist, int uid, String component, String message) {
        log("n", group, uid, component, message);
    }

    public static void w(int group, boolean persist, int uid, String component, String message) {
        log("w", group, uid, component, message);
    }

    public static void e(int group, boolean persist, int uid, String component, String message) {
        log("e", group, uid, component, message);
    }

    public static void c(int group, boolean persist, int uid, String component, String message) {
        log("c", group, uid, component, message);
    }

    public static void a(int group, boolean persist, int uid, String component, String message) {
        log("a", group, uid, component, message);
    }

    private static void log(String severity, int group, int uid, String component, String message) {
        KnoxEnterpriseLicenseManager.enforceActiveLicense("AuditLog." + severity);
        synchronized (AuditLog.class) {
            if (!auditLogEnabled) {
                return;
            }
            times.add(System.currentTimeMillis());
            entries.add(severity + "/" + group + "/" + uid + "/" + component + ": " + message);
        }
    }
}
