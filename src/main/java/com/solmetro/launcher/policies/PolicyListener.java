package com.solmetro.launcher.policies;

/**
 * Told when what the launch pad may show has changed.
 */
public interface PolicyListener {
    void onPolicyChanged();
}
