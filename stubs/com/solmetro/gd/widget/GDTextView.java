// Stand-in for the GD secure-container SDK's com.solmetro.gd.widget.GDTextView (SDK not served by any registry).
package com.solmetro.gd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The SDK's TextView, whose copy to the clipboard follows the container's data-leakage policy. The
 * stand-in container sets no such policy, so it is a plain TextView.
 */
public class GDTextView extends TextView {

    public GDTextView(Context context) {
        super(context);
    }

    public GDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GDTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
