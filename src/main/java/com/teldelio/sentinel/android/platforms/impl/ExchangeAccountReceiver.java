/*
 * Matches Exchange account creation results to the command that requested them and reports each as
 * a CMD_RESULT to the integrity service callback. The pending command guid is looked up in the
 * exch_creating preferences under a "server:email" key. The result is reported as success only for
 * code 0, and the entry is then removed. Delete results are only logged.
 */
package com.teldelio.sentinel.android.platforms.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.installer.IoUtils;
import com.teldelio.sentinel.android.messages.CmdResultMessage;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.goodagent.core.log.Log;

import java.io.File;

public final class ExchangeAccountReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context ctx, Intent intent)
    {

        if ("edm.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT".equals(intent.getAction()))
        {
            // A missing result extra defaults to 8, which is non-zero and so is reported as ERROR.
            int result = intent.getIntExtra("result", 8);
            String emailId = intent.getStringExtra("email_id");
            String serverName = intent.getStringExtra("server_host");
            long accountId = intent.getLongExtra("account_id", -1L);
            // Null extras become the text "null" in the key, so a result missing its host looks up
            // "null:<email>".
            String key = String.format("%s:%s", serverName, emailId);

            Log.debug(String.format("Received exchange account creation result: %d:%s:%s:%d",
                                    result, emailId, serverName, accountId));

            String guid = PreferenceHelper.getPrefs(ctx, ExchangeAccountReceiver.class,
                                                    "exch_creating").getString(key, null);

            // Results with no pending entry under the key are ignored.
            if (guid != null)
            {
                try
                {
                    CmdResultMessage cmdResult = new CmdResultMessage(ctx, guid,
                            result == 0 ? CmdResultMessage.Status.SUCCESS : CmdResultMessage.Status.ERROR);
                    if (SentinelISProvider.getManager().getCallback(ctx) != null)
                    {
                        File file = IoUtils.writeToTempFile(cmdResult);
                        SentinelISProvider.getManager().getCallback(ctx).deliverResult
                            (
                                guid,
                                "CMD_RESULT",
                                file);
                    }
                    else
                    {
                        Log.error("Missing integrity service command callback!");
                    }
                }
                finally
                {
                    // Removing in finally drops the entry even if building or delivering the
                    // result throws, so a repeated broadcast for the same key is ignored rather
                    // than reported twice. commit writes synchronously before onReceive returns.
                    PreferenceHelper.getPrefs(ctx, ExchangeAccountReceiver.class,
                                              "exch_creating").edit().remove(key).commit();
                }
            }
        }
        // Know when account was deleted
        else if ("edm.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT".equals(intent.getAction()))
        {
            Log.debug("Exchange account deleted");
        }
    }
}
