/*
 * Runs stored managed-app actions (install from Google Play, install from a URI, uninstall) one at
 * a time from a persistent queue in IStorage. Bus events for a new action, a retry, a deactivation
 * step or a removed package all lead into processNextActionIfAvailable. That method takes the
 * first stored action, and the mIsProcessingAction flag keeps any other action from starting until
 * a completion or error callback clears it through allowToProcessNextActions. On success the
 * managed-app table is updated and the action row deleted; failures go to the ErrorHandler, which
 * decides through callbacks whether to retry or give up. Deactivation clears the queue, queues
 * uninstalls for auto-remove apps, and completes its observable once the queue runs empty.
 */
package com.solmetro.android.goodagent.core.managedapp;

import android.content.Context;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.action.ActionBase;
import com.solmetro.android.goodagent.core.managedapp.action.status.ActionStatusUploader;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.GooglePlayInstallationObserver;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedApp;
import com.solmetro.android.goodagent.core.managedapp.error.DeactivationErrorPolicy;
import com.solmetro.android.goodagent.core.managedapp.error.ErrorHandler;
import com.solmetro.android.goodagent.core.managedapp.rx.IRxEventListener;
import com.solmetro.android.goodagent.core.managedapp.rx.RxEventBus;
import com.solmetro.android.goodagent.core.managedapp.rx.event.EventBase;
import com.solmetro.android.goodagent.core.managedapp.rx.event.ManagedAppOnDeactivate;
import com.solmetro.android.goodagent.core.managedapp.rx.event.ManagedAppReceived;
import com.solmetro.android.goodagent.core.managedapp.rx.event.PackageRemoved;
import com.solmetro.android.goodagent.core.managedapp.rx.event.RetryManagedAppAction;
import com.solmetro.android.goodagent.ui.utils.NotificationsUtils;
import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;
import com.teldelio.sentinel.android.platforms.Platform;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppActionExecutor implements IRxEventListener {

    private final IManagedAppActionFactory mManagedAppActionFactory;
    private final GooglePlayInstallationObserver mGooglePlayInstallationObserver;
    /**
     * Scheduler on which action results are delivered; the public constructor uses the computation
     * scheduler.
     */
    private final Scheduler mExecutableActionScheduler;
    /**
     * Scheduler on which each action's work runs; the public constructor uses a new thread per
     * subscription.
     */
    private final Scheduler mBackgroundExecutableActionScheduler;
    private Context mContext;
    private IStorage mStorage;
    private RxEventBus mRxEventBus;
    private ActionStatusUploader mStatusUploader;
    private ErrorHandler mErrorHandler;
    private BlackWhiteListCallback mBlackWhiteListCallback;

    /**
     * The subscriber to {@link #getDeactivateObservable()}.
     */
    private Subscriber<? super Void> mDeactivationSubscriber;
    /**
     * Busy flag for the single-action queue: set in processAction and retryAction, cleared only in
     * allowToProcessNextActions and at the start of deactivation.
     */
    private boolean mIsProcessingAction;

    public AppActionExecutor(Context context, IStorage storage, RxEventBus bus,
                             IManagedAppActionFactory actionFactory,
                             ActionStatusUploader statusUploader,
                             ErrorHandler errorHandler,
                             GooglePlayInstallationObserver googlePlayInstallationObserver,
                             BlackWhiteListCallback blackWhiteListCallback) {
        this(context,
                storage,
                bus,
                actionFactory,
                statusUploader,
                errorHandler,
                googlePlayInstallationObserver,
                Schedulers.computation(),
                Schedulers.newThread(),
                blackWhiteListCallback);
    }

    /**
     * Package-private so the two schedulers can be injected, for example immediate ones that make
     * action callbacks run synchronously.
     */
    AppActionExecutor(Context context, IStorage storage, RxEventBus bus,
                      IManagedAppActionFactory actionFactory,
                      ActionStatusUploader statusUploader,
                      ErrorHandler errorHandler,
                      GooglePlayInstallationObserver googlePlayInstallationObserver,
                      Scheduler executableActionScheduler,
                      Scheduler backgroundExecutableActionScheduler,
                      BlackWhiteListCallback blackWhiteListCallback) {
        mContext = context;
        mStorage = storage;
        mManagedAppActionFactory = actionFactory;
        mRxEventBus = bus;
        mErrorHandler = errorHandler;
        mStatusUploader = statusUploader;
        mGooglePlayInstallationObserver = googlePlayInstallationObserver;
        mExecutableActionScheduler = executableActionScheduler;
        mBackgroundExecutableActionScheduler = backgroundExecutableActionScheduler;
        mBlackWhiteListCallback = blackWhiteListCallback;
    }

    /**
     * Requires a non-null DAO type, since equals is called on it.
     */
    private static boolean isUninstallAction(ActionBase action) {
        return action.getActionDao().getType().equals(Action.Type.uninstall);
    }

    /**
     * Kicks the queue once so that actions left in storage get processed; failures are logged and
     * not rethrown.
     */
    public void start() {
        Log.debug("MANAGED_APPS", "");
        try {
            processNextActionIfAvailable();
        } catch (Exception e) {
            Log.error("MANAGED_APPS", "Could not start managed app actions", e);
        }
    }

    /**
     * The action is stored before processing so it survives in the queue; if another action is
     * running it simply waits there and is picked up when allowToProcessNextActions runs. If
     * storing fails, the action is never executed.
     */
    public synchronized void onNewManagedAppActionReceived(Action action) {
        Log.debug("MANAGED_APPS", "");

        try {
            mStorage.create(action);
            processNextActionIfAvailable();
        } catch (SQLException | RuntimeException e) {
            Log.error("MANAGED_APPS", "Could not store or execute app action for " + action.getPackageName(), e);
        }
    }

    @Override
    public Action1<EventBase> getEventAction() {
        return new Action1<EventBase>() {
            @Override
            public void call(EventBase event) {
                if (event instanceof ManagedAppReceived) {
                    ManagedAppReceived managedAppReceived = (ManagedAppReceived) event;
                    onNewManagedAppActionReceived(managedAppReceived.getAction());
                } else if (event instanceof RetryManagedAppAction) {
                    retryActionExecution((RetryManagedAppAction) event);
                } else if (event instanceof ManagedAppOnDeactivate) {
                    // The uninstall action was already stored by emitAppsToUninstall, so this
                    // event only needs to kick the queue.
                    processNextActionIfAvailable();
                } else if (event instanceof PackageRemoved) {
                    onPackageRemoved(((PackageRemoved) event).getPackageName());
                } else {
                    Log.error("MANAGED_APPS", "Unknown action received");
                }
            }
        };
    }

    @Override
    public Func1<? super EventBase, Boolean> getEventFilter() {
        // Accepts exactly the four event types that getEventAction dispatches.
        return new Func1<EventBase, Boolean>() {
            @Override
            public Boolean call(EventBase event) {
                boolean ret = false;
                if (event instanceof ManagedAppReceived
                        || event instanceof RetryManagedAppAction
                        || event instanceof ManagedAppOnDeactivate
                        || event instanceof  PackageRemoved) {
                    ret = true;
                }
                return ret;
            }
        };
    }

    /**
     * Returns an {@link Observable} that must be observed, in order for the deactivation of this
     * particular deactivation cycle to take place.
     */
    public Observable getDeactivateObservable() {
        Observable deactivationObservable;

        // A second creation fails the earlier cycle's subscriber with IllegalStateException and
        // hands back an empty observable, which completes at once without running deactivation.
        if (mDeactivationSubscriber != null) {
            mDeactivationSubscriber.onError(new IllegalStateException(
                    "Observable was attempted to be created multiple times!"));
            deactivationObservable = Observable.empty();
        } else {
            deactivationObservable = Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    // Kept so processNextActionIfAvailable can complete this subscriber once the
                    // queue is empty.
                    mDeactivationSubscriber = subscriber;

                    // 1 - Clean up any previously saved managed app actions.
                    try {
                        mStorage.deleteAllActions();
                    } catch (Exception e) {
                        Log.warning("MANAGED_APPS", "Failed to cleanup managed app actions", e);
                        subscriber.onError(e);
                        return;
                    }

                    // The busy flag is reset because any in-flight action's row was just deleted;
                    // without this the uninstall actions queued below would stay postponed.
                    // Uploads stop, any pending retry is cancelled and deactivation-specific error
                    // handling takes over.
                    mIsProcessingAction = false;
                    mStatusUploader.disable();
                    mErrorHandler.cancelRetry();
                    mErrorHandler.setErrorPolicy(new DeactivationErrorPolicy());

                    // 2 - Retrieve the managed apps to auto-remove and queue their uninstallation.
                    try {
                        emitAppsToUninstall(subscriber);
                    } catch (SQLException e) {
                        Log.warning("MANAGED_APPS", "Failed to retrieve all managed apps", e);
                        subscriber.onError(e);
                    }
                    // Signals that the uninstalls have been queued; completion comes later from
                    // processNextActionIfAvailable when no action is left.
                    subscriber.onNext(null);
                }

            });
        }

        return deactivationObservable;
    }

    public void onConnectivityChanged() {
        mErrorHandler.onNetworkConnectionChanged();
    }


    /**
     * One of the installed packages has been removed by Android system.
     * Remove this package from "managed apps" DB
     * @param packageName Name of package removed from system
     */
    private synchronized void onPackageRemoved(String packageName) {
        // A removal broadcast also arrives while a package is being replaced; if the package is
        // still found it was updated, and its managed-app row is kept.
        if ( ! AppSharedState.getGoodAgentComponent().providePackageUtils().isPackageFound(packageName)) {
            try {
                Log.debug("MANAGED_APPS", "Package removed from a system: " + packageName);
                if (mStorage.deleteManagedAppByPackageName(packageName)) {
                    Log.debug("MANAGED_APPS", "Package removed from managed apps DB");
                } else {
                    Log.debug("MANAGED_APPS", "Package not in managed apps DB");
                }
            } catch (Exception e) {
                Log.error("MANAGED_APPS", "Could not update DB", e);
            }
        } else {
            Log.debug("MANAGED_APPS", "Package " + packageName + " updated");
        }
    }

    /**
     * Uses immediate schedulers, so all uninstall rows are stored and all events emitted on the
     * calling thread before getDeactivateObservable emits its item. Example: for auto-remove apps
     * A and B, two uninstall rows and two events are produced; the first event starts A, the
     * second finds the executor busy and is postponed, and B runs after A finishes. With an empty
     * list no event is emitted here.
     */
    private void emitAppsToUninstall(final Subscriber<? super Void> subscriber) throws SQLException {
        List<ManagedApp> appsToRemove = null;
        try {
            appsToRemove = mStorage.getManagedAppsToAutoRemove();
        } catch (Exception e) {
            Log.error("MANAGED_APPSUNENROLLMENT", "Could not read apps to autoremove: " + e.getMessage());
            subscriber.onError(e);
            return;
        }
        Observable.from(appsToRemove)
            .subscribeOn(Schedulers.immediate())
            .observeOn(Schedulers.immediate())
            .map(new Func1<ManagedApp, EventBase>() {
              @Override
              public EventBase call(ManagedApp managedApp) {
                  final Action action = Action.fromUninstallCmd(managedApp.getPackageName());

                  try {
                      mStorage.create(action);
                  } catch (SQLException | RuntimeException e) {
                      Log.error("MANAGED_APPS", "Couldn't create new uninstall action", e);
                      subscriber.onError(e);
                  }

                  return ManagedAppOnDeactivate.createEvent(action);
              }
            })
            .subscribe(new Action1<EventBase>() {
                @Override
                public void call(EventBase event) {
                    mRxEventBus.emit(event);
                }
            });
    }

    /**
     * Runs only while an action is in flight, which retryAction guarantees when it schedules the
     * retry. The stored retry count goes up by one (for example 2 becomes 3) with a new timestamp
     * and is persisted before the same DAO is executed again. In every other case
     * onActionError(null) clears the busy flag and moves on to the next action.
     */
    private synchronized void retryActionExecution(RetryManagedAppAction retryAction) {
        if (mIsProcessingAction && retryAction != null) {
            Log.debug("MANAGED_APPS", "Retrying last app action execution");
            Action dao = retryAction.getAction().getActionDao();
            if (dao != null) {
                dao.setRetryCount(dao.getRetryCount() + 1);
                dao.setRetryTimestamp(System.currentTimeMillis());
                try {
                    mStorage.update(dao);
                    processAction(dao);
                } catch (SQLException | RuntimeException e) {
                    Log.warning("MANAGED_APPS", "Could not update DB: " + e.getMessage());
                    onActionError(null);
                }
            } else {
                onActionError(null);
            }
        } else {
            onActionError(null);
        }
    }

    /**
     * Before app enrollment has finished nothing runs, unless a deactivation is pending, so
     * deactivation uninstalls still proceed. A busy executor postpones; the postponed work is
     * picked up when allowToProcessNextActions calls back here.
     */
    private synchronized void processNextActionIfAvailable() {
        Log.debug("MANAGED_APPS", "");
        if(!DeactivationUtils.isDeactivationPending(mContext)
                && !DMPrefs.isAppEnrollmentFinished(mContext)) {
            Log.debug("MANAGED_APPS", "Postponing action execution - not yet provisioned");
        } else if (mIsProcessingAction) {
            Log.debug("MANAGED_APPS", "Already processing - action postponed");
        } else {
            try {
                Action action = mStorage.getFirstAction();
                if (action == null) {
                    Log.debug("MANAGED_APPS", "No actions to process, returning");
                    // No actions left: complete the deactivation observable, if one is subscribed.
                    if (mDeactivationSubscriber != null) {
                        mDeactivationSubscriber.onCompleted();
                    }
                } else if (action.getError() != null && !action.getError().equals(Action.Error.noError)) {
                    retryAction(mManagedAppActionFactory.fromActionDao(action));
                } else {
                    processAction(action);
                }
            } catch (Exception e) {
                Log.error("MANAGED_APPS", "Could not process app action", e);
                // Any failure, including an unknown action type from the factory, is treated as an
                // unknown error, which clears the busy flag and tries the next action.
                onActionError(null);
            }
        }
    }

    /**
     * Callers must hold the lock; the flag is set before subscribing so that events arriving
     * meanwhile are postponed. The work runs on the background scheduler and onActionCompleted or
     * onActionError is called on the other scheduler.
     */
    private void processAction(Action action) {
        Log.debug("MANAGED_APPS", "");
        mIsProcessingAction = true;
        final ActionBase actionBase = mManagedAppActionFactory.fromActionDao(action);
        actionBase.setExecutionTime(System.currentTimeMillis());

        // Non-uninstall actions announce their start to the black/white-list callback; the
        // matching finish call is in onActionCompleted or onWillNotRetry. A platform failure there
        // is only logged and does not stop the action.
        if (!isUninstallAction(actionBase)) {
            try {
                mBlackWhiteListCallback.onManagedAppExecutionStarted(action.getPackageName());
            } catch (Platform.PlatformException e) {
                Log.warning(e);
            }
        }

        actionBase
                .newActionObservable()
                .subscribeOn(mBackgroundExecutableActionScheduler)
                .observeOn(mExecutableActionScheduler)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Log.debug("MANAGED_APPS", "Finished app action processing");
                        onActionCompleted(actionBase);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.warning("MANAGED_APPS", "Could not process managed app action");
                        onActionError(actionBase);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * For an uninstall the managed-app row is deleted; for an install a row built from the DAO is
     * added or updated by package name. In both cases the action row is then deleted. Database
     * failures are logged and the queue still moves on.
     */
    private synchronized void onActionCompleted(ActionBase action) {
        try {
            Log.debug("MANAGED_APPS", "Action executed successfully");
            if (isUninstallAction(action)) {
                // uninstall
                if (!mStorage.deleteManagedAppByPackageName(action.getActionDao().getPackageName())) {
                    Log.error("MANAGED_APPS", "Could not delete managed app from DB");
                }
            } else {
                // install
                if (!mStorage.createOrUpdateByPackageName(new ManagedApp(action.getActionDao()))) {
                    Log.error("MANAGED_APPS", "Could not add/update managed app in DB");
                }
                mBlackWhiteListCallback.onManagedAppExecutionFinished(action.getActionDao().getPackageName());
            }
            if (!mStorage.delete(action.getActionDao())) {
                Log.error("MANAGED_APPS", "Could not delete managed app action from DB");
            }
        } catch (Exception e) {
            Log.error("MANAGED_APPS", "Could not update DB", e);
        }

        // A Google Play install is only initiated at this point, so the queue stays blocked until
        // the observer reports the package installed or the wait timed out.
        if (ManagedAppStatusCmd.Status.apkByPackageInstallInitiated.equals(action.getStatus())) {
            Log.debug("MANAGED_APPS", "Waiting for package installation from Google Play");
            mGooglePlayInstallationObserver.waitForInstallationFromGooglePlay(action.getActionDao().getPackageName(),
                    new GooglePlayInstallationObserver.IInstallationCallback() {
                        @Override
                        public void onPackageInstalledOrTimedOut() {
                            Log.debug("MANAGED_APPS", "Package installation from Google Play finished or timed out");
                            allowToProcessNextActions();
                        }
                    });
        } else {
            allowToProcessNextActions();
        }
    }

    /**
     * With an action, its phase-specific failure status is uploaded before the retry decision;
     * with null there is nothing to retry, so the queue is simply released.
     */
    private synchronized void onActionError(ActionBase action) {
        if (action != null) {
            Log.warning("MANAGED_APPS", "Error occurred: " + action.getError());
            uploadErrorCodeToServer(action);
            retryAction(action);
        } else {
            Log.error("MANAGED_APPS", "Unknown error occurred");
            allowToProcessNextActions();
        }
    }

    /**
     * Keeps the busy flag set while a retry is pending so that no other action starts in between.
     * Exactly one of the three callbacks is expected to decide what happens next.
     */
    private void retryAction(final ActionBase action) {
        mIsProcessingAction = true;
        mErrorHandler.retryAction(action, new ErrorHandler.IActionErrorStatus() {
            @Override
            public void onRetryScheduled() {
                Log.debug("MANAGED_APPS", "Action retry scheduled");
            }

            @Override
            public void onWillNotRetry() {
                try {
                    // if app reports that it's already installed but it's not in DB yet,
                    // add it to managed apps DB
                    if (ManagedAppStatusCmd.ErrorCode.appAlreadyInstalledError.equals(action.getError())
                            && mStorage.getManagedAppByPackageName(action.getActionDao().getPackageName()) == null) {
                        Log.debug("MANAGED_APPS", "App already installed - skipping installation but adding to managed apps DB");
                        if (!mStorage.createOrUpdateByPackageName(new ManagedApp(action.getActionDao()))) {
                            Log.warning("MANAGED_APPS", "Could not add managed app to DB");
                        }
                    }
                    Log.error("MANAGED_APPS", "Action processing error, it won't be retried - giving up and cleaning DB");
                    action.setError(ManagedAppStatusCmd.ErrorCode.maxRetriesExceededError);
                    uploadErrorCodeToServer(action);
                    // During deactivation a failed uninstall still drops the managed-app row, so
                    // the app is no longer listed as managed.
                    if ((action.getActionDao().getType() == Action.Type.uninstall) && DeactivationUtils.isDeactivationPending(mContext)) {
                        mStorage.deleteManagedAppByPackageName(action.getActionDao().getPackageName());
                    }
                    mStorage.delete(action.getActionDao());
                    mBlackWhiteListCallback.onManagedAppExecutionFinished(action.getActionDao().getPackageName());
                    NotificationsUtils.hideManagedAppsNotification(mContext);
                } catch (Exception e) {
                    Log.error("MANAGED_APPS", "Could not clean up DB", e);
                }

                allowToProcessNextActions();
            }

            @Override
            public void onProcessingError() {
                try {
                    Log.error("MANAGED_APPS", "Error occurred, action won't be retried - giving up and cleaning DB");
                    // Drops the action without uploading any status and moves on.
                    mStorage.delete(action.getActionDao());
                } catch (Exception e) {
                    Log.error("MANAGED_APPS", "Could not clean up DB", e);
                }

                allowToProcessNextActions();
            }
        });
    }

    /**
     * The flag must be cleared first; otherwise processNextActionIfAvailable would see the
     * executor as busy and postpone indefinitely.
     */
    private void allowToProcessNextActions() {
        mIsProcessingAction = false;
        processNextActionIfAvailable();
    }

    /**
     * Maps the status an action reached to the failure status of that phase before uploading.
     * Example: apkFromUriInstalled becomes apkFromUriInstallFailed, and
     * apkByPackageInstallInitiated becomes apkByPackageInstallFailed. Any status not listed,
     * uninstall statuses included, becomes uninstallFailed. The action's status is overwritten in
     * place.
     */
    private void uploadErrorCodeToServer(ActionBase action) {
        ManagedAppStatusCmd.Status errorState;
        switch (action.getStatus()) {
            case downloadFromUriStarted:
            case downloadFromUriFinished:
            case downloadFromUriFailed:
                errorState = ManagedAppStatusCmd.Status.downloadFromUriFailed;
                break;
            case apkFromUriInstallInitiated:
            case apkFromUriInstalled:
            case apkFromUriInstallFailed:
                errorState = ManagedAppStatusCmd.Status.apkFromUriInstallFailed;
                break;
            case apkByPackageInstallInitiated:
            case apkByPackageInstallFailed:
                errorState = ManagedAppStatusCmd.Status.apkByPackageInstallFailed;
                break;
            default:
                errorState = ManagedAppStatusCmd.Status.uninstallFailed;
                break;
        }
        action.setStatus(errorState);
        mStatusUploader.upload(action.getActionDao());
    }


}
