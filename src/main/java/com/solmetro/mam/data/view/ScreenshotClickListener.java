/*
 * Opens ScreenshotViewActivity for a tapped gallery item, passing the application's entitlement
 * identifier and the screenshot's hash as extras.
 */
package com.solmetro.mam.data.view;

import android.content.Intent;
import android.view.View;

import com.solmetro.mam.ScreenshotViewActivity;
import com.solmetro.mam.data.model.Screenshot;
import com.solmetro.mam.ui.gallery.AbstractGallery;

class ScreenshotClickListener implements AbstractGallery.OnItemClickListener {

    final ApplicationScreenshotsWidget owner;

    ScreenshotClickListener(ApplicationScreenshotsWidget widget) {
        owner = widget;
    }

    @Override
    public void onItemClick(AbstractGallery parent, View view, int position, long id) {
        Screenshot screenshot = (Screenshot) owner.adapter.getItem(position);
        // A tap beyond the adapter's count gets null from getItem, and a screenshot whose bitmap
        // has not loaded is ignored, so only a shown image opens the full view.
        if (screenshot != null && screenshot.getBitmap() != null) {
            Intent intent = new Intent(owner.getContext(), ScreenshotViewActivity.class);
            intent.putExtra("APPLICATION_INFO_ID", owner.applicationInfo.getEntitlementIdentifier());
            intent.putExtra("SCREENSHOT_ID", screenshot.getHash());
            owner.getContext().startActivity(intent);
        }
    }

}
