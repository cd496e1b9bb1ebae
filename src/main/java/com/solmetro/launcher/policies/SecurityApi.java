package com.solmetro.launcher.policies;

import com.solmetro.gd.GDServiceProvider;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.controller.SectionSpec;
import com.solmetro.launcher.utils.AppLog;
import com.solmetro.launcher.utils.ServiceHelper;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The user's entitlements as the GD runtime exposes them: the user is entitled to the sections of
 * the hosting application and of every GD application that provides the launch service to this
 * user. refresh reads them again and tells the registered listeners when they changed.
 */
public class SecurityApi {

    private Set<String> entitledPackages;
    private final Set<PolicyListener> listeners = new LinkedHashSet<PolicyListener>();

    public boolean isEntitled(SectionSpec spec) {
        if (entitledPackages == null) {
            entitledPackages = readEntitledPackages();
        }
        return entitledPackages.contains(spec.packageName());
    }

    public void refresh() {
        Set<String> current = readEntitledPackages();
        boolean changed = entitledPackages != null && !entitledPackages.equals(current);
        entitledPackages = current;
        if (changed) {
            AppLog.log(SecurityApi.class, "Entitlements changed: " + current);
            for (PolicyListener listener : new HashSet<PolicyListener>(listeners)) {
                listener.onPolicyChanged();
            }
        }
    }

    /**
     * A listener registered several times is told once.
     */
    public void register(PolicyListener listener) {
        listeners.add(listener);
    }

    private static Set<String> readEntitledPackages() {
        Set<String> packages = new HashSet<String>();
        try {
            packages.add(HostingApp.getInstance().getContext().getPackageName());
        } catch (HostingApp.UninitializedException e) {
            AppLog.warn(SecurityApi.class, "Hosting application not initialized");
        }
        for (GDServiceProvider provider : ServiceHelper.getProviders()) {
            packages.add(ServiceHelper.packageOf(provider));
        }
        return packages;
    }
}
