/*
 * On tablets, narrows this frame's measured width to the left panel's share of a left-to-right
 * ratio taken from integer resources; on phones it measures normally.
 */
package com.solmetro.mam.data.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.solmetro.mam.R;
import com.solmetro.mam.util.ScreenUtils;

public class LeftPanelLayout extends FrameLayout {

    public LeftPanelLayout(Context context) {
        super(context);
    }

    public LeftPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        if (ScreenUtils.isTablet(getContext())) {
            int mode = View.MeasureSpec.getMode(widthMeasureSpec);
            Resources resources = getResources();
            int leftPanelSize = resources.getInteger(R.integer.left_panel_size);
            int rightPanelSize = resources.getInteger(R.integer.right_panel_size);
            // The original mode is kept and only the size is scaled; for example, 1200 px with
            // left 1 and right 2 gives 1200 / 3 × 1 = 400 px. Float math keeps the ratio from
            // truncating to 0 as integer division would.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((float) size / (float) (leftPanelSize + rightPanelSize) * leftPanelSize), mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
