/*
 * Records each gallery selection in ApplicationScreenshotsWidget's static selectedPosition, keyed
 * by the bound application's entitlement identifier, so updateView can restore it when that
 * application is shown again. onNothingSelected leaves the stored position unchanged.
 */
package com.solmetro.mam.data.view;

import android.util.Pair;
import android.view.View;

import com.solmetro.mam.ui.gallery.AbstractGallery;

class ScreenshotSelectionListener implements AbstractGallery.OnItemSelectedListener {

    final ApplicationScreenshotsWidget owner;

    ScreenshotSelectionListener(ApplicationScreenshotsWidget widget) {
        owner = widget;
    }

    @Override
    public void onNothingSelected(AbstractGallery parent) {
    }

    @Override
    public void onItemSelected(AbstractGallery parent, View view, int position, long id) {
        synchronized (ApplicationScreenshotsWidget.selectedPosition) {
            ApplicationScreenshotsWidget.selectedPosition = Pair.create(owner.applicationInfo.getEntitlementIdentifier(), position);
        }
    }

}
