package com.solmetro.launcher.controller;

import android.graphics.drawable.Drawable;

/**
 * One launchable section of a GD application: the application's package, the section id it is
 * opened with ("location" of the launch service) and its label and icon in the launch pad.
 */
public class SectionSpec {

    private final String packageName;
    private final String section;
    private final String label;
    private final Drawable icon;

    public SectionSpec(String packageName, String section, String label, Drawable icon) {
        this.packageName = packageName;
        this.section = section;
        this.label = label;
        this.icon = icon;
    }

    public String label() {
        return label;
    }

    public Drawable icon() {
        return icon;
    }

    public String packageName() {
        return packageName;
    }

    public String section() {
        return section;
    }

    @Override
    public String toString() {
        return packageName + "/" + section;
    }
}
