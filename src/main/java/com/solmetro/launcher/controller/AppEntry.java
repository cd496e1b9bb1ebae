package com.solmetro.launcher.controller;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A GD application the launch pad knows: its package, label and icon, whether it is hidden (only
 * its sections are listed), whether it is a system application, and its sections by kind: app
 * sections, quick actions and extra sections.
 */
public class AppEntry {

    private final String packageName;
    private final String label;
    private final Drawable icon;
    private final boolean hidden;
    private final boolean system;
    private final List<SectionSpec> appSpecs;
    private final List<SectionSpec> quickSpecs;
    private final List<SectionSpec> extraSpecs;

    AppEntry(String packageName, String label, Drawable icon, boolean hidden, boolean system,
            List<SectionSpec> appSpecs, List<SectionSpec> quickSpecs, List<SectionSpec> extraSpecs) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.hidden = hidden;
        this.system = system;
        this.appSpecs = appSpecs;
        this.quickSpecs = quickSpecs;
        this.extraSpecs = extraSpecs;
    }

    public String packageName() {
        return packageName;
    }

    public String label() {
        return label;
    }

    public Drawable icon() {
        return icon;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSystem() {
        return system;
    }

    public List<SectionSpec> appSpecs() {
        return appSpecs;
    }

    public List<SectionSpec> quickSpecs() {
        return quickSpecs;
    }

    public List<SectionSpec> extraSpecs() {
        return extraSpecs;
    }
}
