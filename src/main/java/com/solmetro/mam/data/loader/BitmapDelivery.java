/*
 * Runs on the requester's handler and turns a download result into a callback: a decoded bitmap
 * goes to onBitmapLoaded, and a null one goes to onLoadFailed with no exception.
 */
package com.solmetro.mam.data.loader;

import android.graphics.Bitmap;

class BitmapDelivery implements Runnable {

    final BitmapLoader.LoadTask task;
    final Bitmap bitmap;

    BitmapDelivery(BitmapLoader.LoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (null != this.bitmap) {
            task.callback.onBitmapLoaded(this.bitmap);
        } else {
            task.callback.onLoadFailed(null);
        }
    }
}
