// Stand-in for the GD secure-container SDK's com.solmetro.gd.GDIccReceivingActivity (SDK not served by any registry).
package com.solmetro.gd;

import android.app.Activity;

/**
 * The activity through which other GD applications' ICC requests enter an application. In the
 * stand-in container requests are delivered in-process, so it only finishes.
 */
public class GDIccReceivingActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
