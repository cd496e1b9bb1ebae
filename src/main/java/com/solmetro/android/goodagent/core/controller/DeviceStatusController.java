/*
 * Feeds a device status screen. While resumed, it rebuilds the tracked settings every ten seconds
 * with RxJava and pushes them to the fragment callback on the main thread, skipping rounds while a
 * deactivation is pending. It also unlocks a debug menu after four taps within one second and
 * remembers the unlock for later resumes. onResume creates a fresh CompositeSubscription and
 * onPause unsubscribes it, so enableDebugMenuAccess must be called after onResume. Other methods
 * send a device-info command or log VPN profiles on new threads, or ask the command manager for
 * the next server command.
 */
package com.solmetro.android.goodagent.core.controller;

import android.app.enterprise.EnterpriseVpnConnection;
import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.status.settings.StoredSetting;
import com.solmetro.android.goodagent.core.status.settings.StoredSettingsFactory;
import com.solmetro.android.goodagent.ui.callback.IDeviceStatusFragmentCallback;
import com.braroria.dm.dcs.DMIncommingCommReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DeviceStatusController implements IDeviceStatusController {

    /**
     * Taps needed inside one buffer window of DEBUG_ACCESS_BUFFER_IN_SECONDS to unlock the debug
     * menu.
     */
    private static final int NUMBER_OF_CLICK_TO_ENABLE_DEBUG_MENU = 4;
    private static final long DEBUG_ACCESS_BUFFER_IN_SECONDS = 1;
    /**
     * 10 * 1000 ms: a refresh runs right away, then every ten seconds while resumed.
     */
    private static final long TEN_SECONDS_REFRESH_INTERVAL_IN_MILLIS = 10 * 1000;

    private IDeviceStatusFragmentCallback mDeviceStatusFragmentCallback;

    private Subscription mDebugMenuAccessSubscription;

    private CompositeSubscription mCompositeSubscription;

    /**
     * Nothing shown resets this flag, so after one unlock every later onResume of this controller
     * shows the menu at once.
     */
    private boolean isDebugMenuActivated;

    public DeviceStatusController(IDeviceStatusFragmentCallback callback) {
        mDeviceStatusFragmentCallback = callback;
    }

    @Override
    public void onResume() {
        // Rebuilt on each resume because an unsubscribed CompositeSubscription in RxJava 1
        // unsubscribes anything added to it afterwards.
        mCompositeSubscription = new CompositeSubscription();
        checkIsDebugMenuActivated();
        initStatusRefresher();
    }

    @Override
    public void onPause() {
        unsubscribeSubscription(mCompositeSubscription);
    }

    @Override
    public void sendDeviceInfoCommand(final Context context) {
        // Runs on a new thread. The ping is scheduled only after the device-info command call
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommandExecutorUtils.sendDeviceInfoCommand(context);

                DMIncommingCommReceiver.schedulePing(context);
            }
        }).start();
    }

    @Override
    public void logVpnProfiles(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StoredSettingsFactory storedSettingsFactory = new StoredSettingsFactory();

                List<EnterpriseVpnConnection> vpnProfiles = storedSettingsFactory.getVpnProfiles(context);

                // A null list is logged as having no profiles; an empty list is logged with size
                // 0.
                if (vpnProfiles == null) {
                    Log.debug("No VPN profiles");
                } else {
                    Log.debug("VPN profiles size: " + vpnProfiles.size());
                    for (EnterpriseVpnConnection vpnProfile : vpnProfiles) {
                        Log.debug("VPN profile name: " + vpnProfile.name);
                    }
                }
            }
        }).start();

    }

    @Override
    public void forceCheckin(Context context) {
        // Runs on the caller's thread, unlike the two methods above.
        CommandManager.getInstance().getNextCommandFromServer(context);
    }

    @Override
    public boolean shouldShowDebugMenu() {
        // Always false, whatever isDebugMenuActivated holds.
        return false;
    }

    @Override
    public void enableDebugMenuAccess(Observable<Void> clicksObservable) {
        // publish shares one subscription to the click stream. Each click opens its own buffer,
        // which a one-second timer then closes, so buffers overlap. Any window holding at least
        // four clicks passes the filter.
        mDebugMenuAccessSubscription = clicksObservable
                .publish(new Func1<Observable<Void>, Observable<List<Void>>>() {
                    @Override
                    public Observable<List<Void>> call(Observable<Void> observable) {
                        return observable.buffer(observable, new Func1<Void, Observable<? extends Long>>() {
                            @Override
                            public Observable<? extends Long> call(Void aVoid) {
                                // The timer runs on a new thread, so the result is moved to the
                                // main thread before touching the UI.
                                return Observable.timer(DEBUG_ACCESS_BUFFER_IN_SECONDS, TimeUnit.SECONDS, Schedulers.newThread());
                            }
                        });
                    }
                })
                .filter(new Func1<List<Void>, Boolean>() {
                    @Override
                    public Boolean call(List<Void> buffered) {
                        return buffered.size() >= NUMBER_OF_CLICK_TO_ENABLE_DEBUG_MENU;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Void>>() {
                    @Override
                    public void call(List<Void> voids) {
                        // Unsubscribes first, so the unlock fires only once even if overlapping
                        // buffers also pass the filter.
                        unsubscribeAndShowMenu();
                    }
                });
        mCompositeSubscription.add(mDebugMenuAccessSubscription);
    }

    private void checkIsDebugMenuActivated() {
        if (isDebugMenuActivated) {
            mDeviceStatusFragmentCallback.showDebugMenu();
        }
    }

    private void unsubscribeAndShowMenu() {
        unsubscribeSubscription(mDebugMenuAccessSubscription);

        isDebugMenuActivated = true;
        mDeviceStatusFragmentCallback.showDebugMenu();
    }

    private void unsubscribeSubscription(Subscription subscription) {
        // Null check because this may be called before enableDebugMenuAccess or onResume has
        // assigned the subscription.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private ArrayList<StoredSetting> getNewTrackedSettings() {
        StoredSettingsFactory storedSettingsFactory = new StoredSettingsFactory();
        return storedSettingsFactory.create(mDeviceStatusFragmentCallback.getActivity());
    }

    private void initStatusRefresher() {
        // Observable.interval emits on RxJava's computation scheduler, so the settings are built
        // off the main thread. Only the delivery goes through observeOn to the main thread.
        mCompositeSubscription.add(Observable.interval(0L, TEN_SECONDS_REFRESH_INTERVAL_IN_MILLIS, TimeUnit.MILLISECONDS)
                .map(new Func1<Long, ArrayList<StoredSetting>>() {
                    @Override
                    public ArrayList<StoredSetting> call(Long aLong) {
                        // Null marks a skipped round while a deactivation is pending; the filter
                        // below drops it, so the screen keeps its last values.
                        return isDeactivationPending() ? null : getNewTrackedSettings();

                    }
                })
                .filter(new Func1<ArrayList<StoredSetting>, Boolean>() {
                    @Override
                    public Boolean call(ArrayList<StoredSetting> settings) {
                        return settings != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<StoredSetting>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends this subscription, so refreshing stops until the next
                        // onResume builds a new one.
                        Log.warning("Device status refresh failed", e);
                    }

                    @Override
                    public void onNext(ArrayList<StoredSetting> storedSettings) {
                        mDeviceStatusFragmentCallback.showCurrentSettings(storedSettings);
                    }
                }));
    }

    private boolean isDeactivationPending() {
        return DeactivationUtils.isDeactivationPending(mDeviceStatusFragmentCallback.getActivity());

    }
}
