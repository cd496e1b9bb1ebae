package com.solmetro.android.goodagent.core.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One worker thread running the submitted tasks one at a time, in order. While paused, the worker
 * waits before starting its next task; tasks can still be submitted and queue up until resume().
 * A task already running when pause() is called runs to its end.
 */
public class PausableSingleThreadExecutor extends ThreadPoolExecutor {

    private boolean mIsPaused;
    private final ReentrantLock mPauseLock = new ReentrantLock();
    private final Condition mUnpaused = mPauseLock.newCondition();

    public PausableSingleThreadExecutor() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        mPauseLock.lock();
        try {
            while (mIsPaused) {
                mUnpaused.await();
            }
        } catch (InterruptedException ie) {
            // Interrupted while paused (e.g. by shutdownNow): keep the interrupt for the task.
            t.interrupt();
        } finally {
            mPauseLock.unlock();
        }
    }

    public void pause() {
        mPauseLock.lock();
        try {
            mIsPaused = true;
        } finally {
            mPauseLock.unlock();
        }
    }

    public void resume() {
        mPauseLock.lock();
        try {
            mIsPaused = false;
            mUnpaused.signalAll();
        } finally {
            mPauseLock.unlock();
        }
    }
}
