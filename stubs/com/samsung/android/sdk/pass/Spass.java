// Stand-in for the Samsung Pass SDK's com.samsung.android.sdk.pass.Spass (not served by any registry).
// It answers as a device without Samsung Pass.
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Entry point of the Samsung Pass SDK.
 */
public class Spass {

    public static final int DEVICE_FINGERPRINT = 0;

    /**
     * @throws SsdkUnsupportedException always: this device has no Samsung Pass.
     */
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pass is not supported on this device",
                SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    /**
     * @return false: this device has no Samsung Pass feature.
     */
    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
