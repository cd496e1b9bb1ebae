/*
 * Decides whether managed apps flagged for auto-removal still need uninstalling and, if they do,
 * runs the deactivate observable from the app-wide AppActionExecutor on the computation scheduler.
 * When storage reports nothing pending, the listener is told at once that uninstalling finished.
 * The boolean argument picks the mode: false blocks the caller until the observable's last item,
 * and true subscribes asynchronously and reports completion or error through the listener. The
 * listener is optional because every callback is null-checked, but it must be set before
 * executePendingTask to receive that call's outcome.
 */
package com.solmetro.android.goodagent.core.managedapp.action.util.uninstall;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.AppActionExecutor;
import com.solmetro.android.goodagent.core.managedapp.IManagedAppActionFactory;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedApp;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * This class handles deactivation app uninstall - if there is some app to be uninstalled (activation app),
 * it tries to uninstall it with possible callback, if there is no app to be uninstalled, callback
 * method is called at once.
 */
public class DeactivationAppsUninstaller {

    /**
     * Queried only through isManagedAppPending to decide whether any uninstall work exists.
     */
    IStorage mStorage;
    IManagedAppActionFactory mActionFactory;
    /**
     * Single optional callback; a later setOnAppsUninstallFinishedListener call replaces it.
     */
    private IOnAppsUninstallFinishedListener mListener;

    public DeactivationAppsUninstaller(IManagedAppActionFactory actionFactory, IStorage storage) {
        this.mActionFactory = actionFactory;
        this.mStorage = storage;
    }

    public void setOnAppsUninstallFinishedListener(IOnAppsUninstallFinishedListener listener) {
        mListener = listener;
    }

    public void executePendingTask(boolean checkIsAppPending) throws IOException, SQLException {
        // With nothing pending, no executor is created and no observable runs.
        if (!isManagedAppPending()) {
            Log.debug("MANAGED_APPS", "Managed app cleanup not required - finishing");
            if (mListener != null)
                mListener.onAppsUninstallFinished();
        } else {
            // The executor is fetched from the component held by AppSharedState, not built from
            // the constructor arguments.
            AppActionExecutor actionExecutor = AppSharedState.getGoodAgentComponent().provideAppActionExecutor();
            Log.debug("MANAGED_APPS", "Starting uninstall execution");
            Observable uninstallObservable = actionExecutor
                    .getDeactivateObservable()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation());
            if (!checkIsAppPending) {
                // The caller's thread waits here until the observable's last item. Errors from the
                // observable reach the caller, not the listener, and in this branch the listener
                // is never called.
                rx.observables.BlockingObservable.from(uninstallObservable).last();
            } else
                uninstallObservable.subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        Log.debug("MANAGED_APPS", "Managed app cleanup finished");
                        if (mListener != null)
                            mListener.onAppsUninstallFinished();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.debug("MANAGED_APPS", "Managed app cleanup error", throwable);
                        if (mListener != null)
                            mListener.onAppsUninstallError();
                    }

                    // Emitted items are ignored; only the terminal events matter.
                    @Override
                    public void onNext(Object integer) {

                    }
                });
        }

    }

    /**
     * True when storage returns a non-null, non-empty list of apps flagged for auto-removal; a
     * null list counts as nothing pending.
     */
    public boolean isManagedAppPending() throws IOException, SQLException {
        List<ManagedApp> apps = mStorage.getManagedAppsToAutoRemove();
        return apps != null && !apps.isEmpty();
    }

    public interface IOnAppsUninstallFinishedListener {
        void onAppsUninstallFinished();

        void onAppsUninstallError();
    }
}
