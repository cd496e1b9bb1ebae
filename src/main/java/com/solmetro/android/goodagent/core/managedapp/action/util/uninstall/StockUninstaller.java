/*
 * Uninstalls a package through a user-driven screen instead of silently. Subscribing stores the
 * package name and subscriber in fields, starts ManagedAppsActivity with an uninstall-request
 * intent and shows a notification carrying the same intent. The outcome comes back later as a
 * ManagedAppActivityResult event, which passes getEventFilter and is handled by getEventAction.
 * Only request code 100 is handled: 200 emits the package name and completes, 210 errors with
 * canceled, and any other code errors with unknown. Only one uninstall is tracked at a time,
 * because a new subscription overwrites both fields.
 */
package com.solmetro.android.goodagent.core.managedapp.action.util.uninstall;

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

public class StockUninstaller implements IExecutable<String>, IRxEventListener {

    private Context mContext;
    private String mPackageName;
    /**
     * Holds the pending subscriber until a result arrives; it is cleared after the first terminal
     * event, so repeated results are ignored.
     */
    private Subscriber<? super Object> mSubscriber;
    private IPackageUtils mPackageUtils;

    public StockUninstaller(Context context, IPackageUtils packageUtils) {
        mContext = context;
        mPackageUtils = packageUtils;
    }

    @Override
    public Observable newObservable(final String packageName) {
        return Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    // Both fields are set before the intent is built, because
                    // getUninstallationIntent reads mPackageName for the extra.
                    mPackageName = packageName;
                    mSubscriber = subscriber;
                    Log.debug("MANAGED_APPS", "Starting system uninstall activity for " + packageName);
                    mContext.startActivity(getUninstallationIntent());
                    // A second, identical intent is built for the notification, labelled with the
                    // app name looked up from the package name.
                    NotificationsUtils.showManagedAppsNotification(mContext, getUninstallationIntent(), mPackageUtils.getAppNameFromPackageName(packageName), false);
                } catch (Exception e) {
                    Log.error("MANAGED_APPS", "Failed to start system uninstall activity: " + e.getMessage());
                    // Reports the failure to the subscriber stored just above, as an unknown
                    // error.
                    notifyAboutError(new UninstallException());
                }
            }
        });
    }

    @Override
    public Action1<EventBase> getEventAction() {
        return new Action1<EventBase>() {
            @Override
            public void call(EventBase eventBase) {
                // The cast relies on getEventFilter letting through only ManagedAppActivityResult
                // events.
                ManagedAppActivityResult activityResultEvent = (ManagedAppActivityResult) eventBase;
                onActivityResult(activityResultEvent.getRequestCode(), activityResultEvent.getResultCode());
            }
        };
    }

    @Override
    public Func1<? super EventBase, Boolean> getEventFilter() {
        return new Func1<EventBase, Boolean>() {
            @Override
            public Boolean call(EventBase eventBase) {
                return eventBase instanceof ManagedAppActivityResult;
            }
        };
    }

    private void onActivityResult(int requestCode, int resultCode) {
        // Results with any other request code are ignored, and the subscriber stays pending.
        if (requestCode == 100) {
            if (resultCode == 200) {
                Log.debug("MANAGED_APPS", "Received activity result: app uninstalled");
                handleAppUninstalled();
                // The notification is hidden only on success; after a cancel or an error it stays
                // shown.
                NotificationsUtils.hideManagedAppsNotification(mContext);
            } else if (resultCode == 210) {
                Log.debug("MANAGED_APPS", "Received activity result: user canceled");
                notifyAboutError(new UninstallException(UninstallException.Reasons.canceled));
            } else {
                Log.debug("MANAGED_APPS", "Received activity result: unknown error");
                notifyAboutError(new UninstallException());
            }
        }
    }

    private void handleAppUninstalled() {
        // Skips emitting when no uninstall is pending or the subscriber has already unsubscribed;
        // the field is cleared either way.
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.onNext(mPackageName);
            mSubscriber.onCompleted();
        }
        mSubscriber = null;
    }

    private void notifyAboutError(UninstallException error) {
        // Same guard as handleAppUninstalled; the error is dropped when no subscriber can take it.
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.onError(error);
        }
        mSubscriber = null;
    }

    private Intent getUninstallationIntent() {
        // The intent is pinned to ManagedAppsActivity with setClass. NEW_TASK lets it start from a
        // non-activity context, and CLEAR_TASK clears any existing task before the activity
        // starts.
        Intent uninstallationIntent = new Intent("com.solmetro.android.goodagent.core.managedapp.UNINSTALL_REQUEST");
        uninstallationIntent.setClass(mContext, ManagedAppsActivity.class);
        uninstallationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uninstallationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        uninstallationIntent.putExtra("PACKAGE_NAME", mPackageName);

        return uninstallationIntent;
    }
}
