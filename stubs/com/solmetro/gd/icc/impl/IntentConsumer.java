// Stand-in for the GD secure-container SDK's com.solmetro.gd.icc.impl.IntentConsumer (SDK not served by any registry).
package com.solmetro.gd.icc.impl;

import android.content.Intent;

import com.solmetro.gd.icc.GDServiceException;

/**
 * Something in the runtime that can take over the intent that started an activity.
 */
public interface IntentConsumer {

    boolean canConsume(Intent intent);

    boolean consume(Intent intent) throws GDServiceException;
}
