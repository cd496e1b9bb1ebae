/*
 * Installs a package file through the system installer. It opens ManagedAppsActivity with an
 * install request carrying the file URI, then ends the Rx stream when that activity's result comes
 * back on the event bus. newObservable stores the params and subscriber when a subscriber
 * attaches, starts the activity, and shows a notification labelled with the app name read from the
 * package file. getEventFilter and getEventAction pass ManagedAppActivityResult events to
 * onActivityResult. Only the latest subscriber and params are kept, so a new subscription replaces
 * any install still pending.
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
import com.solmetro.android.goodagent.core.utils.IPackageUtils;
import com.solmetro.android.goodagent.ui.utils.NotificationsUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Works in same way as {@link com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstaller}.
 * Opens package installer activity to do the installation.
 */
public class StockInstaller implements IExecutable<InstallParams>, IRxEventListener {

    public static final String INSTALL_PACKAGE_FILE_PREFIX = "file://";
    private Context mContext;
    private Subscriber<? super Object> mSubscriber;
    private InstallParams mInstallParams;
    private IPackageUtils mPackageUtils;

    public StockInstaller(Context context, IPackageUtils packageUtils) {
        mContext = context;
        mPackageUtils = packageUtils;
    }

    @Override
    public Observable newObservable(final InstallParams installParams) {

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                try {
                    // Must be set before installPackageAsync runs, because getInstallationIntent
                    // reads the URI from mInstallParams.
                    mInstallParams = installParams;
                    mSubscriber = subscriber;

                    Log.debug("MANAGED_APPS", "Starting system install activity for " + installParams.getPackageName());
                    installPackageAsync();

                    // The label is read by parsing the package file. If that throws, the activity
                    // has already been started, but the stream still ends with an unknown-reason
                    // error below.
                    NotificationsUtils.showManagedAppsNotification(mContext,
                            getInstallationIntent(),
                            mPackageUtils.getAppNameFromApk(mInstallParams.getUri().getPath()), true);

                } catch (Exception e) {
                    Log.error("MANAGED_APPS", "Starting system install activity failed: " + e.toString());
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
                // The cast relies on getEventFilter admitting only ManagedAppActivityResult
                // events.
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

        // Only request code 120 is handled; other codes leave the request pending. Result 220
        // completes the stream and hides the notification, 210 fails with reason canceled, and
        // anything else fails with reason unknown. The success code here differs from the 240 that
        // GooglePlayInstaller expects.
        if (requestCode == 120) {
            if (resultCode == 220) {
                handleAppInstalled();
                // The notification is hidden only on success; both error paths leave it shown.
                NotificationsUtils.hideManagedAppsNotification(mContext);
            } else if (resultCode == 210) {
                handleError(new InstallException(InstallException.Reasons.canceled));
            } else {
                handleError(new InstallException());
            }
        }
    }

    private void handleAppInstalled() {
        // Emits the params and completes only for a live subscriber. Clearing the field afterwards
        // means a later result for this request does nothing.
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
     * Start installation process with system dialog
     */
    private void installPackageAsync() {
        mContext.startActivity(getInstallationIntent());
    }

    private Intent getInstallationIntent() {
        Intent installationRequestIntent = new Intent("com.solmetro.android.goodagent.core.managedapp.INSTALL_REQUEST");
        installationRequestIntent.setClass(mContext, ManagedAppsActivity.class);
        installationRequestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        installationRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Reads the URI path on every call, so params without a URI make this throw, and
        // newObservable turns that into an unknown-reason error.
        installationRequestIntent.putExtra("APK_URI", INSTALL_PACKAGE_FILE_PREFIX + mInstallParams.getUri().getPath());
        return installationRequestIntent;
    }
}
