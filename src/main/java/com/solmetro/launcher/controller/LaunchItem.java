package com.solmetro.launcher.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * An item of the launch pad: what it shows (label, icon) and what it opens (package, section).
 */
public abstract class LaunchItem {

    protected String label;
    private Drawable icon;
    protected String packageName;
    protected String section;

    public LaunchItem(String label, Drawable icon, String packageName, String section) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.section = section;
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

    /**
     * Opens the item from the launch pad activity.
     */
    public abstract void launch(Activity activity);
}
