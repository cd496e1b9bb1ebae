package com.solmetro.launcher.policies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.controller.SectionSpec;
import com.solmetro.launcher.utils.AppLog;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Device policy as the system reports it for each application: a section is permitted while its
 * application is installed and enabled (a device policy can disable an application). Listeners are
 * told when the system reports a package change (ACTION_PACKAGE_CHANGED), e.g. an application
 * being disabled or enabled again.
 */
public class SystemPropertyUtil {

    private static SystemPropertyUtil instance;

    private final Set<PolicyListener> listeners = new LinkedHashSet<PolicyListener>();
    private Context context;

    private SystemPropertyUtil() {
        try {
            context = HostingApp.getInstance().getContext();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    notifyListeners();
                }
            }, filter);
        } catch (HostingApp.UninitializedException e) {
            AppLog.warn(SystemPropertyUtil.class, "Hosting application not initialized");
        }
    }

    public static synchronized SystemPropertyUtil getInstance() {
        if (instance == null) {
            instance = new SystemPropertyUtil();
        }
        return instance;
    }

    public boolean isPermitted(SectionSpec spec) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(spec.packageName(), 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A listener registered several times is told once.
     */
    public void register(PolicyListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        for (PolicyListener listener : new HashSet<PolicyListener>(listeners)) {
            listener.onPolicyChanged();
        }
    }
}
