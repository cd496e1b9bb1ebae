/*
 * Background service, started on connectivity changes, that asks the command manager to resume if
 * the device is connected; it runs on the IntentService worker thread and logs any exception
 * instead of rethrowing it.
 */
package com.solmetro.android.gdagent;

import android.app.IntentService;
import android.content.Intent;

import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;

public class ConnectionCheckService extends IntentService {

    public ConnectionCheckService() {
        super(ConnectionCheckService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.debug("Connection check service started");
        try {
            CommandManager.getInstance().checkForConnectionAndResumeIfConnected();
        } catch (Exception e) {
            Log.debug("Cannot resume command's executor", e);
        }
    }

}
