package com.solmetro.mam.ui.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.solmetro.mam.R;

/**
 * The screenshot strip of the application details (R.id.screenshots). Reads the gallery attributes
 * spacing, gravity, animationDuration and unselectedAlpha from the App Store's own styleable.
 */
public class Gallery extends AbstractGallery {

    /**
     * Layout params of one item of the strip, in pixels.
     */
    public static class GalleryLayoutParams extends android.widget.Gallery.LayoutParams {
        public GalleryLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.screenshotGalleryStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Gallery, R.attr.screenshotGalleryStyle, 0);
        if (a.hasValue(R.styleable.Gallery_spacing)) {
            setSpacing(a.getDimensionPixelOffset(R.styleable.Gallery_spacing, 0));
        }
        if (a.hasValue(R.styleable.Gallery_gravity)) {
            setGravity(a.getInt(R.styleable.Gallery_gravity, 0));
        }
        if (a.hasValue(R.styleable.Gallery_animationDuration)) {
            setAnimationDuration(a.getInt(R.styleable.Gallery_animationDuration, 0));
        }
        if (a.hasValue(R.styleable.Gallery_unselectedAlpha)) {
            setUnselectedAlpha(a.getFloat(R.styleable.Gallery_unselectedAlpha, 1.0f));
        }
        a.recycle();
    }
}
