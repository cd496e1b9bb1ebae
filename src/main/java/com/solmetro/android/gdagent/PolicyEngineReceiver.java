/*
 * Receiver that logs each broadcast and hands the intent unchanged to
 * PolicyEngineService.sendSystemEvent, leaving every decision about the event to that service.
 */
package com.solmetro.android.gdagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.PolicyEngineService;
import com.solmetro.android.goodagent.core.log.Log;

public final class PolicyEngineReceiver extends BroadcastReceiver{

    public PolicyEngineReceiver() {
    }

    @Override 
    public void onReceive(Context context, Intent intent) {
    	Log.info();
    	PolicyEngineService.sendSystemEvent(context, intent);
    }
}
