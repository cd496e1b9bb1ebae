/*
 * Holds one SDK pass object per instance and forwards initialize and the feature check to it,
 * passing on any SsdkUnsupportedException from initialize.
 */
package com.solmetro.gd.support.samsungpass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SpassImpl implements Spass {
    private final com.samsung.android.sdk.pass.Spass spass = new com.samsung.android.sdk.pass.Spass();

    @Override
    public void initialize(Context context) throws SsdkUnsupportedException {
        spass.initialize(context);
    }

    @Override
    public boolean isFeatureEnabled() {
        return spass.isFeatureEnabled(0);
    }
}
