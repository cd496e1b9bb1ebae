/*
 * Device status operations for the status screen: forced checkin, debug menu gating, VPN profile
 * logging, device info command, and resume and pause hooks.
 */
package com.solmetro.android.goodagent.core.controller;

import android.content.Context;

import rx.Observable;

public interface IDeviceStatusController {

    public void forceCheckin(Context applicationContext);

    public void enableDebugMenuAccess(Observable<Void> runner);

    public boolean shouldShowDebugMenu();

    public void logVpnProfiles(Context applicationContext);

    public void sendDeviceInfoCommand(Context appContext);

    public void onResume();

    public void onPause();

}
