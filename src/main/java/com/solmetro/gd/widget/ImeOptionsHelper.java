package com.solmetro.gd.widget;

import android.widget.TextView;

/**
 * A singleton class used to enable or disable usage of private IME action.
 *
 * If enabled on standard {@link TextView} parses private IME actions:
 * <li>{@link #NMA_REQUEST_NO_PERSONALIZED_LEARNING}
 */

public final class ImeOptionsHelper {
    /**
     * Created on the first getInstance call. All callers share the enabled flag.
     */
    private static ImeOptionsHelper instance;


    /**
     * No personalized learning for IME
     * See {@link TextView#setPrivateImeOptions(String)}
     */
    private static final String NMA_REQUEST_NO_PERSONALIZED_LEARNING = "nm";

    /**
     * On by default.
     */
    private boolean enabled = true;

    private ImeOptionsHelper() {}

    public static ImeOptionsHelper getInstance() {
        if(instance == null) {
            instance = new ImeOptionsHelper();
        }

        return instance;
    }

    /**
     * Set enabled/disabled.
     */
    public final void setEnabled(boolean isEnabled) {
        // This affects only later applyImeOptions calls. GDEditText applies options once in init,
        // so existing views keep their setting.
        enabled = isEnabled;
    }

    /**
     * Return whether private IME action usage is enabled or not.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Apply private IME action to {@link TextView}.
     */
    public final void applyImeOptions(TextView tv) {
        if(enabled) {
            tv.setPrivateImeOptions(NMA_REQUEST_NO_PERSONALIZED_LEARNING);
        } else {
            // Null clears any private IME options on the view.
            tv.setPrivateImeOptions(null);
        }
    }
}
