/*
 * Wraps the static unenroll call in an instance method, so GoodAppsSwitch can be given a
 * substitute through its package-private constructor.
 */
package com.solmetro.android.goodagent.core.enforceGoodForKnox;

import android.content.Context;

import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;

public class DeactivationUtilsProxy {
    public void deactivateDevice(Context context) {
        DeactivationUtils.unenrollAgent(context, false);
    }
}
