/*
 * Bus event holding a request code and a result code. The private constructor leaves both at zero,
 * so instances come only from createEvent, which sets both codes, and there are no setters.
 */
package com.solmetro.android.goodagent.core.managedapp.rx.event;

public class ManagedAppActivityResult  extends EventBase {
    private int mRequestCode;
    private int mResultCode;

    private ManagedAppActivityResult() {

    }

    public static ManagedAppActivityResult createEvent(int requestCode, int resultCode) {
        ManagedAppActivityResult event = new ManagedAppActivityResult();
        event.mRequestCode = requestCode;
        event.mResultCode = resultCode;

        return event;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }
}
