package com.solmetro.launcher.controller;

/**
 * Told when the number of launch pad items has changed.
 */
public interface UpdateListener {
    void onSectionsUpdated();
}
