/*
 * Contract exposed to IS code for result delivery through a callback, device info, enrollment
 * state, platform lookup and the black and white list scan; SentinelISProvider returns
 * SentinelISManagerImpl as the implementation.
 */
package com.teldelio.sentinel.android.sentinelis;

import android.content.Context;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.platforms.Platform;

public interface SentinelISManager {

    public SentinelISCallback getCallback(Context context);

    public void setCallback(SentinelISCallback callback);

    public void sendDeviceInfo(Context context, String messageType);

    public boolean isEnrolled(Context context);

    public boolean updateEnrollmentState(Context context, EnrollmentState currentState);

    public Platform getPlatform(Context context);

    public void scanBlackWhiteList(Context context);

}
