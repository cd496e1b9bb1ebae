// Stand-in for the GD secure-container SDK's com.solmetro.gd.ui.GDInternalActivity (SDK not served by any registry).
package com.solmetro.gd.ui;

import android.app.Activity;

/**
 * The activity that shows the SDK's own screens (sign-in, unlock). The stand-in sign-in needs no
 * screen, so it only finishes.
 */
public class GDInternalActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
