/*
 * Applies the screenshots adapter's pending list by calling notifyDataSetChanged; postUpdate runs
 * it directly or after a delay.
 */
package com.solmetro.mam.data.view;

class ScreenshotsUpdateRunnable implements Runnable {

    final ApplicationScreenshotsWidget owner;

    ScreenshotsUpdateRunnable(ApplicationScreenshotsWidget widget) {
        owner = widget;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }

}
