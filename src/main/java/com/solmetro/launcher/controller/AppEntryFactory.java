package com.solmetro.launcher.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.solmetro.launcher.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the AppEntry of an installed application from its manifest. An application declares its
 * launch pad sections in application meta-data:
 * <ul>
 * <li>"com.solmetro.launcher.appSpecs", "com.solmetro.launcher.quickSpecs",
 * "com.solmetro.launcher.extraSpecs": sections as "section:Label" separated by ';' (a section
 * without a label shows the application label);</li>
 * <li>"com.solmetro.launcher.hidden": true when the launch pad lists the sections instead of the
 * application itself.</li>
 * </ul>
 * Every section shows the application icon.
 */
public class AppEntryFactory {

    private static final String META_PREFIX = "com.solmetro.launcher.";

    private final Context context;

    public AppEntryFactory(Context context) {
        this.context = context;
    }

    /**
     * @return the entry, or null when the package is not installed
     */
    public AppEntry create(String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.log(AppEntryFactory.class, "Package " + packageName + " is not installed");
            return null;
        }
        String label = String.valueOf(pm.getApplicationLabel(info));
        Drawable icon = pm.getApplicationIcon(info);
        Bundle meta = info.metaData != null ? info.metaData : new Bundle();
        boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return new AppEntry(packageName, label, icon, meta.getBoolean(META_PREFIX + "hidden", false), system,
                specs(meta, "appSpecs", packageName, label, icon),
                specs(meta, "quickSpecs", packageName, label, icon),
                specs(meta, "extraSpecs", packageName, label, icon));
    }

    private static List<SectionSpec> specs(Bundle meta, String kind, String packageName, String appLabel, Drawable icon) {
        List<SectionSpec> specs = new ArrayList<SectionSpec>();
        String declared = meta.getString(META_PREFIX + kind);
        if (TextUtils.isEmpty(declared)) {
            return specs;
        }
        for (String item : declared.split(";")) {
            item = item.trim();
            if (item.isEmpty()) {
                continue;
            }
            int colon = item.indexOf(':');
            String section = colon < 0 ? item : item.substring(0, colon).trim();
            String label = colon < 0 ? appLabel : item.substring(colon + 1).trim();
            specs.add(new SectionSpec(packageName, section, label, icon));
        }
        return specs;
    }
}
