package com.solmetro.android.goodagent.core.managedapp.error;

import android.content.Context;

import com.solmetro.android.gdagent.SocketConnectionChecker;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.action.ActionBase;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.managedapp.rx.RxEventBus;
import com.solmetro.android.goodagent.core.managedapp.rx.event.RetryManagedAppAction;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Encapsulates all logic regarding managed apps error handling.
 * In particular will save all necessary information if action execution failed with non-persistent error
 * like network error and later will retry the action in case error condition has been fixed.
 */
public class ErrorHandler {

    private RxEventBus mRxEventBus;

    private Context mContext;

    private SocketConnectionChecker mConnectionChecker;

    private IErrorPolicy mErrorPolicy;

    private boolean mIsWaitingForNetworkConnection;

    private ActionBase mRetryAction;

    private Subscription mRetrySubscription;


    public ErrorHandler(RxEventBus rxEventBus, Context context, SocketConnectionChecker connectionChecker) {
        mRxEventBus = rxEventBus;
        mContext = context;
        mConnectionChecker = connectionChecker;

        // set some default error processing policy
        mErrorPolicy = new DefaultErrorPolicy();
    }

    public void setErrorPolicy(IErrorPolicy errorPolicy) {
        mErrorPolicy = errorPolicy;
    }


    /**
     * Checks retryability first, then the retry limit, then schedules. status may be null.
     * Otherwise exactly one of its callbacks runs per call, and any exception while scheduling
     * goes to onProcessingError rather than to the caller.
     */
    public void retryAction(ActionBase action, IActionErrorStatus status) {

        try {
            if (!mErrorPolicy.isActionRetryable(action)) {
                if (status != null) {
                    status.onWillNotRetry();
                }
                return;
            }

            if (isActionRetryLimitExceeded(action)) {
                if (status != null) {
                    status.onWillNotRetry();
                }
                return;
            }

            // process action error, retry when appropriate
            processActionError(action);

            if (status != null) {
                status.onRetryScheduled();
            }
        }
        catch (Exception ex) {
            Log.warning("MANAGED_APPS", "Error while processing action error: " + ex.getMessage());

            if (status != null) {
                status.onProcessingError();
            }
        }
    }


    /**
     * Should be called when network connectivity changed
     */
    public synchronized void onNetworkConnectionChanged() {

        // Connectivity changes are ignored unless a retry is waiting for the network.
        if (!mIsWaitingForNetworkConnection) {
            return;
        }

        // check if we have a connection
        if (mConnectionChecker.isConnected(mContext)) {
            retryActionAfterConnectionRestored();
        }
    }


    /**
     * Cancels only the most recent timed retry. An action waiting for the network stays pending.
     */
    public void cancelRetry() {
        if (mRetrySubscription != null) {
            mRetrySubscription.unsubscribe();
        }
    }


    /**
     * The pending state is cleared after scheduling, so one reconnect triggers at most one retry.
     */
    private void retryActionAfterConnectionRestored() {

        if (mIsWaitingForNetworkConnection && (mRetryAction != null)) {
            scheduleActionRetry(mRetryAction, 0);
        }

        mRetryAction = null;
        mIsWaitingForNetworkConnection = false;
    }


    private boolean isActionRetryLimitExceeded(ActionBase action) {

        final Action dao = action.getActionDao();

        // Without a persisted record there is no retry count, so the limit is treated as reached.
        if (dao == null) {
            return true;
        }

        int currentRetryCount = dao.getRetryCount();

        if (currentRetryCount >= mErrorPolicy.getMaxRetryCountForError(action.getError())) {
            return true;
        }

        return false;
    }


    private void processActionError(ActionBase action) {

        int retryTimeoutInMinutes = mErrorPolicy.getRetryDelayMinutesForError(action.getError());

        // Any other value, including 0, is used as a delay in minutes.
        if (retryTimeoutInMinutes != IErrorPolicy.WAIT_UNTIL_NETWORK_CONNECTED) {

            // check how much time has elapsed since the action execution
            long executionTime = action.getExecutionTime();
            long currentTime = System.currentTimeMillis();
            long timeElapsed = currentTime - executionTime;

            // The conversion truncates. Example: with a 10 minute policy delay and an action run
            // 3.5 minutes ago, elapsed becomes 3 and the retry comes in 7 minutes. After 12
            // minutes, -2 is clamped to 0 below.
            timeElapsed = TimeUnit.MINUTES.convert(timeElapsed, TimeUnit.MILLISECONDS);

            scheduleActionRetry(action, retryTimeoutInMinutes - (int)timeElapsed);
        }
        else {
            scheduleActionRetryWhenNetworkConnected(action);
        }
    }


    private synchronized void scheduleActionRetryWhenNetworkConnected(ActionBase action) {

        Log.debug("MANAGED_APPS", "Scheduling action retry when network connection is restored");

        // Only one action can wait for the network. A later call replaces an earlier waiting
        // action.
        mRetryAction = action;
        mIsWaitingForNetworkConnection = true;

        // check if we have a connection right now
        if (mConnectionChecker.isConnected(mContext)) {
            retryActionAfterConnectionRestored();
        }
    }


    private void scheduleActionRetry(ActionBase action, long retryDelayInMinutes) {

        // A negative delay means the elapsed time already exceeds the policy delay.
        if (retryDelayInMinutes < 0) {
            retryDelayInMinutes = 0;
        }

        Log.debug("MANAGED_APPS", "Scheduling action retry in " + retryDelayInMinutes + " minutes");

        // Each call overwrites mRetrySubscription, so cancelRetry can only reach the latest timer.
        mRetrySubscription = Observable.just(action)
                .delay(retryDelayInMinutes, TimeUnit.MINUTES)
                .subscribe(new Action1<ActionBase>() {

                    @Override
                    public void call(ActionBase action) {

                        // emit event so that it can be processed further
                        mRxEventBus.emit(RetryManagedAppAction.createEvent(action));
                    }
                });
    }



    /**
     * Retries scheduler callbacks
     */
    public interface IActionErrorStatus {

        /**
         * Gets called when retry has been scheduled
         */
        void onRetryScheduled();

        /**
         * Gets called when there will be no more retries
         */
        void onWillNotRetry();

        /**
         * Gets called when an error occurred while processing action error
         */
        void onProcessingError();
    }
}
