/*
 * Applies an enforcement flag sent by the server. The payload is parsed with Gson into
 * EnforceGoodForKnoxModeCmd, its isEnable value is saved through DMPrefs, and
 * GoodAppsSwitch.toggleGoodAppsIfNeeded runs afterwards. The result always reports OK because the
 * outcome of no step is checked.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.enforceGoodForKnox.GoodAppsSwitch;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.device.EnforceGoodForKnoxModeCmd;
import com.google.gson.Gson;

public class EnforceGoodForKnoxModeCmdExecutor extends AbstractCommandExecutor {
    public EnforceGoodForKnoxModeCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {

        boolean enforcementEnabled = isEnforcementEnabled(command);

        Log.debug("ENFORCE_G4K", "Device got = " + enforcementEnabled);

        // The preference is written before GoodAppsSwitch runs, and toggleGoodAppsIfNeeded is
        // passed only the context, not the flag itself.
        DMPrefs.setEnforceGoodForKnoxModeEnabled(context, enforcementEnabled);

        new GoodAppsSwitch().toggleGoodAppsIfNeeded(context);

        return getCommandResult(command);
    }

    private CommandResult getCommandResult(Command command) {
        CommandResult commandResult = CommandManager.newCommandResult(command);
        commandResult.setStatus(CommandResult.Status.OK);

        return commandResult;
    }

    private boolean isEnforcementEnabled(Command command) {
        // Only the enable flag is read; the rest of the parsed command is discarded.
        return new Gson()
                .fromJson(command.getPayload(), EnforceGoodForKnoxModeCmd.class)
                .isEnable();
    }
}
