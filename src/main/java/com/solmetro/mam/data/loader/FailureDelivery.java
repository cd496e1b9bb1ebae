/*
 * Runs on the requester's handler to report a download that threw, passing the IOException, which
 * may wrap a RuntimeException, to onLoadFailed.
 */
package com.solmetro.mam.data.loader;

import java.io.IOException;

class FailureDelivery implements Runnable {
    final BitmapLoader.LoadTask task;
    final IOException exception;

    FailureDelivery(BitmapLoader.LoadTask task, IOException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.callback.onLoadFailed(exception);
    }
}
