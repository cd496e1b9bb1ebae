// Stand-in for the GD secure-container SDK's com.solmetro.gd.policy.SecurityPolicy2 (SDK not served by any registry).
package com.solmetro.gd.policy;

import android.content.Context;

import com.solmetro.gd.GDContainer;

/**
 * The container's security policy, as set by the GD management server. The stand-in reads it from
 * the container settings (GDContainer.KEY_POLICY_LONG_CLICK_DISABLED).
 */
public final class SecurityPolicy2 {

    private static SecurityPolicy2 instance;

    private final Context context;

    private SecurityPolicy2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SecurityPolicy2 getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityPolicy2(context);
        }
        return instance;
    }

    /**
     * @return true when the policy forbids long-press actions (copy, text selection) in web views.
     */
    public boolean isLongClickDisabled() {
        return GDContainer.getSettings(context).getBoolean(GDContainer.KEY_POLICY_LONG_CLICK_DISABLED, false);
    }
}
