// Stand-in for the GD secure-container SDK's com.solmetro.gd.GDStateListener (SDK not served by any registry).
package com.solmetro.gd;

import java.util.Map;

/**
 * Receives the container's state changes: authorization, lock, wipe and the configuration,
 * policy, service, data-plan and entitlement updates.
 */
public interface GDStateListener {

    void onAuthorized();

    void onLocked();

    void onWiped();

    void onUpdateConfig(Map<String, Object> settings);

    void onUpdatePolicy(Map<String, Object> policy);

    void onUpdateServices();

    void onUpdateDataPlan();

    void onUpdateEntitlements();
}
