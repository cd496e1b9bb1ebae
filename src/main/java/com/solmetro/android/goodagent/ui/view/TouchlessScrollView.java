package com.solmetro.android.goodagent.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView the user cannot scroll. Touches are ignored, so only code moves it, for example
 * through smoothScrollTo.
 */
public class TouchlessScrollView extends ScrollView {

    public TouchlessScrollView(Context context) {
        super(context);
    }

    public TouchlessScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchlessScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
