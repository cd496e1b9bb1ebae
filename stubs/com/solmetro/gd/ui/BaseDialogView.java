// Stand-in for the GD secure-container SDK's com.solmetro.gd.ui.BaseDialogView (SDK not served by any registry).
package com.solmetro.gd.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Base of the SDK's dialog screens: a view shown inside the SDK's activity.
 */
public class BaseDialogView extends FrameLayout {

    /**
     * Lifecycle of the fragment hosting the dialog view, passed on by the hosting activity.
     */
    public static class FragmentCallbacks {

        public FragmentCallbacks() {
        }

        public void onCreate(Bundle savedInstanceState) {
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onSaveInstanceState(Bundle outState) {
        }
    }

    public BaseDialogView(Context context, DialogOptions options) {
        super(context);
    }
}
