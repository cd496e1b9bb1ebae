package com.teldelio.sentinel.android.mobileagent;

import android.content.Intent;

/**
 * Delay calculator for use in {@link DevicePasswordChangeReceiver}.
 */
public class PasswordCheckDelay {
    /** Minimum delay for rescheduling a password check. */
    private static final int MINIMUM_DELAY = 5 * 1000;

    /** Default delay for scheduling a password check. */
    private static final int DEFAULT_DELAY = 20 * 60 * 1000;

    /**
     * Computes the delay before next password check.
     * @param intent check intent
     * @return delay in milliseconds before next check
     */
    public int computeDelay(final Intent intent) {
        // Absent extra (-1) gives 1,200,000 ms. Each later check halves it with integer division:
        // 600,000, 300,000, ... 9,375, then 4,687 is raised to the 5,000 floor.
        int checkFrequency = DEFAULT_DELAY; // Default value.
        if (intent != null) {
            // Halve the previous delay, down to the minimum.
            final int previousDeliveryDelay =
                intent.getIntExtra("AggressivePasswordChangeReceiver.DELAY", -1); //$NON-NLS-1$
            if (previousDeliveryDelay != -1) {
                checkFrequency = Math.max(MINIMUM_DELAY, previousDeliveryDelay / 2);
            }
        }
        return checkFrequency;
    }
}
