/*
 * Looks up stored Wi-Fi profiles for one SSID taken from a GetWiFiProfileCmd payload and returns
 * them as JSON produced from CommandExecutorUtils.getWifiProfilesForSsid. A missing command, a
 * null SSID or an empty SSID gives INVALID. A failed lookup gives ERROR with an entry in the error
 * list.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.teldelio.sentinel.android.installer.ValidationException;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.wifi.command.GetWiFiProfileCmd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GetWifiProfileCmdExecutor extends AbstractCommandExecutor {
    public GetWifiProfileCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        Gson gson = new Gson();
        GetWiFiProfileCmd getWiFiProfileCmd =
                gson.fromJson(command.getPayload(), GetWiFiProfileCmd.class);

        String ssid = getWiFiProfileCmd != null ? getWiFiProfileCmd.getSsid() : null;

        CommandResult commandResult = CommandManager.newCommandResult(command);

        // Both null and the empty string are rejected before any lookup; for example, a payload
        // whose ssid is "" ends in INVALID and no errors list is set.
        if (ssid != null && !ssid.equals("")) {
            commandResult.setStatus(CommandResult.Status.OK);
            List<String> errorList = new ArrayList<String>();
            try {
                commandResult.setResult(gson.toJson(CommandExecutorUtils.getWifiProfilesForSsid(ssid, context)));

            } catch (ValidationException vex) {
                errorList.add("error_no_such_profile");
                commandResult.setStatus(CommandResult.Status.ERROR);
                Log.warning("Error no such profile", vex);
            } catch (Exception ex) {
                // Any other failure is reported by its fully qualified class name, for example
                // java.lang.IllegalStateException, so the server sees the exception type.
                errorList.add(ex.getClass().getName());
                commandResult.setStatus(CommandResult.Status.ERROR);
                Log.warning("Error retrieving profile", ex);
            }

            commandResult.setErrors(errorList);
        }
        else {
            commandResult.setStatus(CommandResult.Status.INVALID);
        }

        return commandResult;
    }
}
