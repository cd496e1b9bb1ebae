package com.solmetro.android.goodagent.core.managedapp.action.util.install;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.rx.IRxEventListener;
import com.solmetro.android.goodagent.core.managedapp.rx.event.EventBase;
import com.solmetro.android.goodagent.core.managedapp.rx.event.PackageInstalled;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GooglePlayInstallationObserver implements IRxEventListener {

    /**
     * Timeout for a single wait, in minutes.
     */
    public static final int MAX_INSTALLATION_TIMEOUT_MIN = 5;

    /**
     * Used to listen when installation from Google Play finished.
     */
    public interface IInstallationCallback {
        void onPackageInstalledOrTimedOut();
    }

    /**
     * The flag, the package and the watchdog are set by waitForInstallationFromGooglePlay and
     * cleared when the install finishes or times out.
     */
    private boolean mIsWaitingForPackageInstallation;
    private String mPackageToInstall;
    private Object mInstallationLock = new Object();
    private Subscription mInstallationWatchdog;
    private IInstallationCallback mInstallationCallback;

    /**
     * Starts waiting for package installation.
     * If package installation is not observed within {@value #MAX_INSTALLATION_TIMEOUT_MIN} minutes,
     * installation is considered to be timed out and onPackageInstalledOrTimedOut is called.
     *
     * @param packageName          Name of package to wait.
     * @param installationCallback Will be called, when installation happened or timeout occurred.
     */
    public void waitForInstallationFromGooglePlay(String packageName, final IInstallationCallback installationCallback) {
        if (StringUtils.isEmpty(packageName)) {
            throw new IllegalStateException("Cannot wait for empty package installation");
        }

        // Only one wait at a time; a second call before the install or the timeout throws.
        if (mIsWaitingForPackageInstallation || !StringUtils.isEmpty(mPackageToInstall)) {
            throw new IllegalStateException("Cannot wait for next Google Play installation when previous one is not finished");
        }

        // onPackageInstalled reads the flag and then the package, so both are stored before the
        // flag is raised.
        mInstallationCallback = installationCallback;
        mPackageToInstall = packageName;

        synchronized (mInstallationLock) {
            mIsWaitingForPackageInstallation = true;
        }

        // Timeout watchdog.
        // Triggers after MAX_INSTALLATION_TIMEOUT_MIN minutes, if not canceled earlier.
        mInstallationWatchdog = Observable
                .timer(MAX_INSTALLATION_TIMEOUT_MIN, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.immediate())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The timeout and install paths share mInstallationLock, so they never run
                        // the finish step at the same time.
                        synchronized (mInstallationLock) {
                            if (mIsWaitingForPackageInstallation) {
                                handleInstallationFinishedOrTimedOut();
                            }
                        }
                    }
                });
    }

    @Override
    public Action1<EventBase> getEventAction() {

        return new Action1<EventBase>() {
            @Override
            public void call(EventBase eventBase) {
                // This check keeps the cast valid even if the action is called without the filter.
                if (eventBase instanceof PackageInstalled) {
                    PackageInstalled packageInstalled = (PackageInstalled) eventBase;
                    onPackageInstalled(packageInstalled.getPackageName());
                }
            }
        };
    }

    @Override
    public Func1<? super EventBase, Boolean> getEventFilter() {

        return new Func1<EventBase, Boolean>() {

            @Override
            public Boolean call(EventBase event) {
                return (event instanceof PackageInstalled);
            }
        };
    }

    /**
     * Handles package installed event.
     *
     * @param packageName Name of installed package.
     */
    private void onPackageInstalled(String packageName) {

        Log.debug("MANAGED_APPS", "Package " + packageName + " installed");

        // Events for other packages, or events that arrive while no wait is active, are ignored.
        if (StringUtils.isEmpty(packageName) || !mIsWaitingForPackageInstallation || !packageName.equals(mPackageToInstall)) {
            return;
        }

        synchronized (mInstallationLock) {
            // Checked again under the lock, as the watchdog may have finished the wait meanwhile.
            if (!mIsWaitingForPackageInstallation || !packageName.equals(mPackageToInstall)) {
                return;
            }
            // Cancel watchdog.
            if (mInstallationWatchdog != null && !mInstallationWatchdog.isUnsubscribed()) {
                mInstallationWatchdog.unsubscribe();
                mInstallationWatchdog = null;
            }

            handleInstallationFinishedOrTimedOut();
        }
    }

    /**
     * Called, when installation is finished or timed out.
     */
    private void handleInstallationFinishedOrTimedOut() {
        // Clearing the package and the flag lets the next wait start. The callback is kept and
        // runs while the caller holds mInstallationLock.
        mIsWaitingForPackageInstallation = false;
        mPackageToInstall = null;
        if (mInstallationCallback != null) {
            mInstallationCallback.onPackageInstalledOrTimedOut();
        }
    }
}
