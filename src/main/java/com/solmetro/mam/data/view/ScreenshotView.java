/*
 * Displays one Screenshot's bitmap and reacts to its loading callbacks: a progress layout while
 * loading, the image when ready, and an error layout on failure. setScreenshot registers the view
 * as the screenshot's listener, and only weak references to the screenshot and bitmap are kept.
 * The placeholder flag is set whenever the image is cleared and reset once a real bitmap is shown.
 */
package com.solmetro.mam.data.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solmetro.mam.R;
import com.solmetro.mam.data.model.Screenshot;
import com.solmetro.mam.ui.ViewSwitcher;

import java.lang.ref.WeakReference;

public class ScreenshotView extends FrameLayout implements Screenshot.ScreenshotListener {

    private ImageView imageView;

    private ViewSwitcher loader;

    private WeakReference<Bitmap> bitmapRef;
    private WeakReference<Screenshot> screenshotRef;

    private boolean placeholder;

    public ScreenshotView(Context context) {
        super(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, layoutParams);

        loader = new ViewSwitcher(this);
    }

    private void showLoading() {
        loader.showLayout(R.layout.applications_screenshots_progress_item);
    }

    private void clearImage() {
        imageView.setImageBitmap(null);
        bitmapRef = null;
        placeholder = true;
    }

    @Override
    public void onIconLoading() {
        clearImage();
    }

    @Override
    public void onIconReady(Bitmap bitmap) {
        loader.showContent();
        // The image is replaced only for a non-null bitmap different from the one shown, so a
        // repeated ready callback with the same bitmap only hides the progress layout.
        if (bitmap != null && (bitmapRef == null || bitmapRef.get() != bitmap)) {
            clearImage();
            imageView.setImageBitmap(bitmap);
            bitmapRef = new WeakReference<Bitmap>(bitmap);
            placeholder = false;
        }
    }

    @Override
    public void onIconError(Throwable exception) {
        loader.showLayout(R.layout.no_screenshots_widget);
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // The guard covers calls made before imageView is assigned in the constructor.
        if (imageView != null) {
            imageView.setContentDescription(contentDescription);
        }
    }

    public void setScreenshot (Screenshot screenshot) {
        if (screenshotRef != null) {
            Screenshot screenshot2 = screenshotRef.get();
            if (screenshot2 != null) {
                screenshot2.addListener((Screenshot.ScreenshotListener) null);
            }
        }
        screenshotRef = new WeakReference<Screenshot>(screenshot);
        // The screenshot must be non-null, because the weak reference is dereferenced right away;
        // the progress layout appears only if loading has already begun.
        if (screenshotRef.get().isLoading()) {
            showLoading();
        }
        screenshotRef.get().addListener(this);
    }

}
