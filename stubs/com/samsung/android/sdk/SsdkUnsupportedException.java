// Stand-in for the Samsung SDK's com.samsung.android.sdk.SsdkUnsupportedException (Samsung Pass SDK not served by any registry).
package com.samsung.android.sdk;

/**
 * The Samsung SDK feature is not available on this device.
 */
public class SsdkUnsupportedException extends Exception {

    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;

    private final int type;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
