/*
 * Installs an app from Google Play by opening ManagedAppsActivity with an install request that
 * names the package, then ending the Rx stream when that activity's result arrives on the event
 * bus. newObservable stores the params and subscriber when a subscriber attaches. getEventFilter
 * and getEventAction pass ManagedAppActivityResult events to onActivityResult, which ends the
 * pending stream with onNext and onCompleted, or with onError. Only the latest subscriber and
 * params are kept, so a later subscription replaces any request still pending.
 */
package com.solmetro.android.goodagent.core.managedapp.action.util.install;

import android.content.Context;
import android.content.Intent;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.ManagedAppsActivity;
import com.solmetro.android.goodagent.core.managedapp.action.util.IExecutable;
import com.solmetro.android.goodagent.core.managedapp.rx.IRxEventListener;
import com.solmetro.android.goodagent.core.managedapp.rx.event.EventBase;
import com.solmetro.android.goodagent.core.managedapp.rx.event.ManagedAppActivityResult;
import com.solmetro.android.goodagent.ui.utils.NotificationsUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Used to install apps from Google Play. Opens ManagedAppsActivity and reports the result
 * of the installation request to the subscriber.
 */
public class GooglePlayInstaller implements IExecutable<InstallParams>, IRxEventListener {

    private Context mContext;
    /**
     * Pending subscriber, set on subscribe and reset to null once the stream is ended, so a
     * repeated or late activity result emits nothing.
     */
    private Subscriber<? super Object> mSubscriber;
    private InstallParams mInstallParams;

    public GooglePlayInstaller(Context context) {
        mContext = context;
    }

    @Override
    public Observable newObservable(final InstallParams installParams) {

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                try {
                    // Must be set before getInstallationIntent is called, because that method
                    // reads the package name from mInstallParams rather than from the argument.
                    mInstallParams = installParams;
                    mSubscriber = subscriber;

                    Log.debug("MANAGED_APPS", "Starting install info activity for " + installParams.getPackageName());

                    mContext.startActivity(getInstallationIntent());

                    // Builds a second, identical intent for the notification and passes the
                    // package name itself as the name argument, where StockInstaller passes an app
                    // name read from the file.
                    NotificationsUtils.showManagedAppsNotification(mContext,
                            getInstallationIntent(),
                            installParams.getPackageName(), true);

                } catch (Exception e) {
                    Log.error("MANAGED_APPS", "Starting install info activity failed: " + e.toString());
                    // A failure while starting the activity or showing the notification ends the
                    // stream with an unknown-reason InstallException.
                    handleError(new InstallException());
                }
            }
        });
    }

    @Override
    public Action1<EventBase> getEventAction() {

        return new Action1<EventBase>() {
            @Override
            public void call(EventBase eventBase) {
                // The cast relies on getEventFilter having let only ManagedAppActivityResult
                // events through.
                ManagedAppActivityResult activityResult = (ManagedAppActivityResult) eventBase;
                onActivityResult(activityResult.getRequestCode(), activityResult.getResultCode());
            }
        };
    }

    @Override
    public Func1<? super EventBase, Boolean> getEventFilter() {

        return new Func1<EventBase, Boolean>() {

            @Override
            public Boolean call(EventBase event) {
                return (event instanceof ManagedAppActivityResult);
            }
        };
    }

    private void onActivityResult(int requestCode, int resultCode) {

        // Results with any other request code are ignored and leave the request pending. For
        // request code 120, result 240 emits the params and completes, 210 fails with reason
        // canceled, and any other result fails with reason unknown.
        if (requestCode == 120) {
            if (resultCode == 240) {
                handleAppInstallRequested();
            } else if (resultCode == 210) {
                handleError(new InstallException(InstallException.Reasons.canceled));
            } else {
                handleError(new InstallException());
            }
        }
    }

    private void handleAppInstallRequested() {
        // Emits only to a live subscriber; the field is cleared either way.
        if ((mSubscriber != null) && !mSubscriber.isUnsubscribed()) {
            Log.info("MANAGED_APPS", "");
            mSubscriber.onNext(mInstallParams);
            mSubscriber.onCompleted();
        }
        mSubscriber = null;
    }

    private void handleError(InstallException writeError) {
        if ((mSubscriber != null) && !mSubscriber.isUnsubscribed()) {
            mSubscriber.onError(writeError);
        }
        mSubscriber = null;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
     * Activity; CLEAR_TASK works only together with it and clears the target's existing task
     * first.
     */
    private Intent getInstallationIntent() {
        Intent installationRequestIntent = new Intent("com.solmetro.android.goodagent.core.managedapp.INSTALL_FROM_GOOGLE_PLAY_REQUEST");
        installationRequestIntent.setClass(mContext, ManagedAppsActivity.class);
        installationRequestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        installationRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installationRequestIntent.putExtra("PACKAGE_NAME", mInstallParams.getPackageName());
        return installationRequestIntent;
    }
}
