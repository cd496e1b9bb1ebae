/*
 * Carries a deferred updateGalleryLayout call for ApplicationScreenshotsWidget, posted from its
 * onLayout so the resize runs after layout.
 */
package com.solmetro.mam.data.view;

class GalleryLayoutRunnable implements Runnable {

    final ApplicationScreenshotsWidget owner;

    GalleryLayoutRunnable(ApplicationScreenshotsWidget screenshotsWidget) {
        owner = screenshotsWidget;
    }

    @Override
    public void run() {
        owner.updateGalleryLayout();
    }

}
