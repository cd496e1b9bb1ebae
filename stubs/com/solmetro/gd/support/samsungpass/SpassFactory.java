// Stand-in for the GD secure-container SDK's com.solmetro.gd.support.samsungpass.SpassFactory (SDK not served by any registry).
package com.solmetro.gd.support.samsungpass;

import android.content.Context;

/**
 * Makes the wrappers around the Samsung Pass SDK.
 */
public interface SpassFactory {

    Spass createSpass();

    SpassFingerprint createSpassFingerprint(Context context);
}
