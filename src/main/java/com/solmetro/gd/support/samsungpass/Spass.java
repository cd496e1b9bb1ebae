/*
 * Wraps pass SDK setup: initialize once with a Context, then ask whether the feature is enabled.
 */
package com.solmetro.gd.support.samsungpass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public interface Spass {
    void initialize(Context context) throws SsdkUnsupportedException;
    boolean isFeatureEnabled();
}
