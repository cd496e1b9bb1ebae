/*
 * Shows an application's screenshots in a horizontal Gallery sized to the screen, or a placeholder
 * layout when there are none. A new screenshot list goes into ScreenshotsAdapter as pending items.
 * It takes effect only when ScreenshotsUpdateRunnable calls notifyDataSetChanged, either at once
 * from setItems or 300 ms after a layout change. onLayout posts GalleryLayoutRunnable, which
 * recomputes screenshotSize and the widget height and then schedules that update. The static
 * selectedPosition pair, written by ScreenshotSelectionListener, restores the gallery position
 * when the same application is shown again, and a replaced ApplicationInfo2 has its screenshots
 * recycled.
 */
package com.solmetro.mam.data.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.solmetro.mam.R;
import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.mam.data.model.Screenshot;
import com.solmetro.mam.ui.ViewSwitcher;
import com.solmetro.mam.ui.gallery.Gallery;
import com.solmetro.mam.util.Logger;
import com.solmetro.mam.util.ScreenUtils;

import java.util.List;

public class ApplicationScreenshotsWidget extends ApplicationWidget {

    private Gallery gallery;

    private ViewSwitcher stateView;

    /**
     * Package-private so the click listener and update runnable in this package can reach it.
     */
    ScreenshotsAdapter adapter;

    /**
     * Pixel length of a screenshot's longer side, set by updateGalleryLayout and read by getView;
     * it stays 0 until the first layout pass.
     */
    private int screenshotSize;

    /**
     * Shared by all instances: the entitlement identifier of the last application viewed and its
     * selected index, so the position survives recreating the widget.
     */
    static Pair<String, Integer> selectedPosition = Pair.create(null, 0);

    private Runnable updateRunnable = new ScreenshotsUpdateRunnable(this);

    public ApplicationScreenshotsWidget(Context context) {
        super(context, 2);
        ((LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.application_screenshots_widget, this);

        gallery = (Gallery) findViewById(R.id.screenshots);

        stateView = new ViewSwitcher(this);
        adapter = new ScreenshotsAdapter();
        gallery.setAdapter(adapter);

        gallery.setOnItemClickListener(new ScreenshotClickListener(this));

        if (ScreenUtils.isTablet(context)) {
            setContentDescription(context.getString(R.string.accessibility_app_screenshot_widget));
        }
    }

    private void postUpdate(boolean immediate) {
        // Removing first leaves at most one pending update, so rapid layout changes collapse into
        // a single refresh.
        removeCallbacks(updateRunnable);
        if (immediate) {
            updateRunnable.run();
        }
        else {
            postDelayed(updateRunnable, 300);
        }
    }

    private void scheduleUpdate() {
        postUpdate(false);
    }

    private void showNoScreenshots() {
        stateView.showLayout(R.layout.no_screenshots_widget);
    }

    /**
     * Layout screenshot widget gallery
     * There are three cases:
     * 1. Portrait phone - gallery is as large as width of widget parent (screen width) with some space at top and bottom
     * 2. Landscape phone - gallery is as large as height of widget parent (screen height) with some space at top and bottom
     * 3. Tablet - gallery is as large as the widget width
     */
    final void updateGalleryLayout() {
        Context context = getContext();
        // The context must be an Activity, since its content root supplies the screen size on
        // phones.
        View rootView = ((Activity) context).findViewById(android.R.id.content);

        int widthBox;
        if (ScreenUtils.isTablet(context)) {
            widthBox = getWidth();
        }
        else if (ScreenUtils.isPortrait(context)) {
            widthBox = rootView.getWidth();
        }
        else {
            widthBox = rootView.getHeight();
        }

        int padding;
        if (ScreenUtils.isTablet(context)) {
            padding = 2 * getResources().getDimensionPixelSize(R.dimen.app_details_screenshot_section_spacing);
        }
        else {
            padding = getResources().getDimensionPixelSize(R.dimen.header_tab_height);
        }
        // Padding is taken twice for the image but once for the widget height; for example,
        // widthBox 1080 and padding 100 give screenshots 880 px long inside a widget 980 px tall.
        screenshotSize = widthBox - 2 * padding;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getLayoutParams());
        layoutParams.height = widthBox - padding;
        setLayoutParams(layoutParams);

        // Adapter views pick up the new screenshotSize only when the scheduled
        // notifyDataSetChanged runs, 300 ms later.
        scheduleUpdate();
    }

    @Override
    protected void updateView() {
        if (applicationInfo == null || applicationInfo.getScreenshots() == null) {
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);
            applicationInfo.refreshScreenshots();
            List<Screenshot> screenshots = applicationInfo.getScreenshotLoaders();
            if (screenshots.isEmpty()) {
                Logger.info(ApplicationListItemView.class, "Screenshots are not available for " + applicationInfo.getName());
                setVisibility(VISIBLE);
                showNoScreenshots();
            }
            else {
                stateView.showContent();
                adapter.setItems(screenshots);
                synchronized (selectedPosition) {
                    // A different application resets the stored pair to position 0; the same
                    // application gets its last selection back without animation.
                    if (!TextUtils.equals(selectedPosition.first, applicationInfo.getEntitlementIdentifier())) {
                        selectedPosition = Pair.create(applicationInfo.getEntitlementIdentifier(), 0);
                    } else {
                        gallery.setSelection(selectedPosition.second, false);
                    }
                }
                gallery.setOnItemSelectedListener(new ScreenshotSelectionListener(this));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Posting defers updateGalleryLayout, which calls setLayoutParams, until after the
            // current layout pass instead of changing layout params from inside onLayout.
            post(new GalleryLayoutRunnable(this));
        }
    }

    @Override
    public void setApplicationInfo(ApplicationInfo2 applicationInfo2) {
        ApplicationInfo2 oldApplicationInfo = this.applicationInfo;
        super.setApplicationInfo(applicationInfo2);
        // The previous info's screenshots are recycled only when a different object replaces it,
        // so rebinding the same object keeps its bitmaps.
        if (oldApplicationInfo != null && oldApplicationInfo != applicationInfo2) {
            oldApplicationInfo.recycleScreenshots();
        }
    }

    class ScreenshotsAdapter extends BaseAdapter {

        private List<Screenshot> pendingItems;

        private List<Screenshot> items;

        private ScreenshotsAdapter() {
        }

        /**
         * The list is held as pending and swapped in by notifyDataSetChanged, so getCount and
         * getView never see a new list before the gallery is notified.
         */
        public void setItems(List<Screenshot> items) {
            pendingItems = items;
            postUpdate(true);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return position >= getCount() ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the screenshot's hash string, so it stays the same for a
            // screenshot even if its position changes.
            return position >= getCount() ? -1 : items.get(position).getHash().hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertView2;
            // convertView is never reused; a new ScreenshotView is built on every call.
            if (position > getCount() - 1) {
                convertView2 = null;
            }
            else {
                Screenshot screenshot = items.get(position);
                Bitmap bitmap = screenshot.getBitmap();
                ScreenshotView screenshotView = new ScreenshotView(getContext());
                screenshotView.setScreenshot(screenshot);
                screenshotView.setContentDescription(getContext().getString(R.string.accessibility_app_screenshot_widget_position_prefix)
                        + " " + position);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // The longer side is scaled to screenshotSize and the shorter one keeps the
                    // aspect ratio. For example, a 1280×720 bitmap with screenshotSize 880 gives k
                    // 0.5625 and a view of 880×495. A null bitmap leaves the layout params unset.
                    float k = (float) Math.min(width, height) / (float) Math.max(width, height);
                    int screenshotWidth, screenshotHeight;
                    if (width > height) {
                        screenshotWidth = screenshotSize;
                        screenshotHeight = (int)(k * screenshotSize);
                    } else {
                        screenshotWidth = (int)(k * screenshotSize);
                        screenshotHeight = screenshotSize;
                    }
                    screenshotView.setLayoutParams(new Gallery.GalleryLayoutParams(screenshotWidth, screenshotHeight));
                }
                convertView2 = screenshotView;
            }
            return convertView2;
        }

        @Override
        public void notifyDataSetChanged() {
            if (pendingItems != null) {
                items = pendingItems;
                pendingItems = null;
            }
            super.notifyDataSetChanged();
        }

    }

}
