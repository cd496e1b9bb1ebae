// Stand-in for the GD secure-container SDK's com.solmetro.gd.ui.GDInternalActivity (SDK not served by any registry).
package com.solmetro.gd.ui;

import android.app.Activity;

import com.solmetro.gd.GDAndroid;

/**
 * The activity that shows the SDK's own screens (sign-in, unlock). The stand-in sign-in asks nothing:
 * it closes as soon as it is shown, and the user is then authorized (GDAndroid.signInClosed).
 */
public class GDInternalActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        finish();
        GDAndroid.getInstance().signInClosed();
    }
}
