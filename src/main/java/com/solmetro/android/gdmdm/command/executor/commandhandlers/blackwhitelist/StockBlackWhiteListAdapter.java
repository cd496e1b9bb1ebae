/*
 * Enforces the policy by alerting rather than by blocking apps. On each scan it collects installed
 * non-system packages that are not managed and that break the active list: blacklisted ones, or
 * ones missing from the whitelist. If any are found, it posts a persistent notification listing
 * their labels and reports device status through SentinelIS; if none are found, cleanup cancels
 * that notification. showNotification and cleanup share notification id 4, so a clean scan removes
 * the earlier alert.
 */
package com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.api.admin.config.BlackWhitelistSettingEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StockBlackWhiteListAdapter extends BlackWhiteListAdapter {

    private Context mContext;

    public StockBlackWhiteListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void cleanup() {
        Log.debug(TAG, "");

        NotificationManager mManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels notification id 4, the same id showNotification posts with.
        mManager.cancel(4);
    }

    public void showNotification(ArrayList<String> mAppsToAlert) {

        // Add the notification detail
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(mContext.getString(R.string.notification_blacklist_content_text));
        inboxStyle.setSummaryText(mContext.getString(R.string.notification_blacklist_summary_text));

        PackageManager m = mContext.getPackageManager();

        // Each package becomes a line showing its label; a package that is no longer installed is
        // logged and left out.
        for (String packageName : mAppsToAlert) {
            try {
                ApplicationInfo p = m.getApplicationInfo(packageName, 0);
                inboxStyle.addLine(m.getApplicationLabel(p));
            } catch (PackageManager.NameNotFoundException e) {
                Log.error(TAG, e.getMessage());
            }
        }

        try {
            // Marked ongoing and not auto-cancelled, so the user cannot dismiss it; it stays until
            // cleanup cancels id 4.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(mContext.getApplicationContext())
                            .setSmallIcon(R.drawable.logo_notification)
                            .setStyle(inboxStyle)
                            .setContentTitle(mContext.getString(R.string.notification_blacklist_summary_text))
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setOngoing(true)
                            .setAutoCancel(false);
            Notification n = mBuilder.build();
            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(4, n);
        } catch (Exception e) {
            // Failures building or posting the notification are only logged, so the scan still
            // goes on to reportViolations.
            Log.warning(TAG, e.getMessage());
        }
    }

    public void reportViolations() {
        // Sends device information through the SentinelIS manager with this fixed command string.
        SentinelISProvider.getManager().sendDeviceInfo(mContext, "GetDeviceStatusCmd_info_scan");
    }

    @Override
    void handleNewPackage(String packageName)throws SQLException {
        Log.debug(TAG, "");

        // A new install triggers a rescan of all installed packages under the active mode, not
        // just a check of the new one.
        BlackWhitelistSettingEnum blackWhiteListSetting = BlackWhiteListHandler.getBlackWhiteListSetting(mContext);
        switch (blackWhiteListSetting) {
            case BLACKLIST:
                scanBlacklistedApps();
                break;
            case WHITELIST:
                scanWhiteListedApps();
                break;
            default:
                break;
        }
    }
    /**
     * Scan for any apps installed on the phone that are in the blacklist
     *
     * @throws SQLException
     */
    @Override
    protected void scanBlacklistedApps() throws SQLException {
        Log.debug(TAG, "");

        ArrayList<String> mAppsToAlert = findBlacklistedApps();
        // For example, with blacklist ["x"] and x installed and unmanaged, the notification lists
        // x's label and a report is sent. Once x is removed, the next scan finds nothing and
        // cleanup cancels the alert.
        if (mAppsToAlert != null && mAppsToAlert.size() > 0) {
            showNotification(mAppsToAlert);
            reportViolations();

        } else {
            cleanup();
        }
    }

    @Override
    protected void scanWhiteListedApps() throws SQLException {

        Log.debug(TAG,"");

        ArrayList<String> mAppsToAlert = findNonWhiteListedApps();
        if (mAppsToAlert == null || mAppsToAlert.isEmpty()) {
            cleanup();
        } else {
            showNotification(mAppsToAlert);
            reportViolations();
        }
    }

    protected ArrayList<String> findBlacklistedApps() throws SQLException {
        ArrayList<PackageInfo> nonSystemPackages = BlackWhiteListHandler.getNonSystemPackages(mContext);
        List<String> blackList = BlackWhiteListHandler.getBlackListedApps(mContext);
        ArrayList<String> mAppsToAlert = new ArrayList<String>();
        if (blackList != null) {
            for (PackageInfo p : nonSystemPackages) {
                if (blackList.contains(p.packageName)) {
                    // Each blacklisted installed package costs one isAManagedApp lookup; a
                    // SQLException stops the scan and propagates.
                    if (!BlackWhiteListHandler.isAManagedApp(p.packageName)) {
                        mAppsToAlert.add(p.packageName);
                    }
                }
            }
        }
        Log.debug(TAG, "findNonWhiteListedApps: " + mAppsToAlert);
        return mAppsToAlert;
    }

    private ArrayList<String> findNonWhiteListedApps() throws SQLException {

        ArrayList<PackageInfo> nonSystemPackages = BlackWhiteListHandler.getNonSystemPackages(mContext);
        List<String> whiteList = BlackWhiteListHandler.getWhiteListedApps(mContext);
        ArrayList<String> mAppsToAlert = new ArrayList<String>();

        if (whiteList != null) {
            for (PackageInfo p : nonSystemPackages) {
                // With an empty whitelist, every unmanaged non-system package is flagged.
                if (!whiteList.contains(p.packageName)) {
                    if (!BlackWhiteListHandler.isAManagedApp(p.packageName)) {
                        mAppsToAlert.add(p.packageName);
                    }
                }
            }
        }
        Log.debug("findNonWhiteListedApps: " + mAppsToAlert);
        return mAppsToAlert;
    }
}
