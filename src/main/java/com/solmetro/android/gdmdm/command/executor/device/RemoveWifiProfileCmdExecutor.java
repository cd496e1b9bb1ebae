/*
 * Removes a Wi-Fi profile by SSID through the platform. Only when the platform reports success
 * does it drop that SSID's entry from the Wi-Fi settings preferences. A missing SSID gives
 * INVALID. A failed platform result is mapped to a status by the shared helper, and a
 * ValidationException becomes ERROR with an error code.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.installer.ValidationException;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.wifi.command.RemoveWiFiProfileCmd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RemoveWifiProfileCmdExecutor extends AbstractCommandExecutor {

    public RemoveWifiProfileCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command cmd) {
        String payload = cmd.getPayload();
        Gson gson = new Gson();
        RemoveWiFiProfileCmd removeWiFiProfileCmd = gson.fromJson(payload, RemoveWiFiProfileCmd.class);
        // A null parse, as from a null or empty payload, and a payload without an SSID both lead
        // to INVALID below.
        String ssid = (removeWiFiProfileCmd == null) ? null : removeWiFiProfileCmd.getSsid();
        CommandResult commandResult = CommandManager.newCommandResult(cmd);
        if (ssid != null) {
            // OK is set up front and is only overwritten on one of the failure paths.
            commandResult.setStatus(CommandResult.Status.OK);
            Platform platform = SentinelISProvider.getManager().getPlatform(context);
            SharedPreferences wifiSettingsPreferences = AdministrationPreferences.wifiSettingsPreferences(context);

            // This list is filled only in the ValidationException case.
            List<String> wifiRemoveList = new ArrayList<String>();

            try {
                Platform.PlatformResult result = platform.removeWifiProfile(ssid);
                // The stored entry is keyed by the SSID itself. It is removed only on success, so
                // after a failed removal the preference still lists the profile.
                if (isPolicyAppliedSuccessfully(result)) {
                    wifiSettingsPreferences.edit().remove(ssid).commit();
                } else {
                    commandResult.setStatus(CommandExecutorUtils.getResultStatusforPlatformResult(result));
                }
            } catch (ValidationException e) {
                // The server receives this fixed error code; the exception itself only goes to the
                // log.
                wifiRemoveList.add("error_no_such_profile");
                commandResult.setErrors(wifiRemoveList);
                commandResult.setStatus(CommandResult.Status.ERROR);
                Log.warning("Error no such profile", e);
            }
        } else {
            commandResult.setStatus(CommandResult.Status.INVALID);
        }

        return commandResult;
    }
}
