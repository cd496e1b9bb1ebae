/*
 * Handles an unenroll command by scheduling a delayed device deactivation. A preference flag
 * ensures that only a command arriving while the flag is set triggers scheduling. Every path
 * serializes an UnenrollCmdResult message into the command result as JSON.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.device.UnenrollCmd;
import com.google.gson.Gson;

/**
 * Schedules the deactivation of the device when an unenroll command is received.
 */
public class UnenrollCmdExecutor extends AbstractCommandExecutor {

    public UnenrollCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {
        Gson gson = new Gson();
        // Gson returns null for a null or empty payload, which leads to the INVALID branch.
        UnenrollCmd cmd = gson.fromJson(command.getPayload(), UnenrollCmd.class);
        CommandResult result = CommandManager.newCommandResult(command);

        UnenrollCmdResult unenrollResult = new UnenrollCmdResult();
        if (cmd == null) {
            Log.debug("Invalid command");
            result.setStatus(CommandResult.Status.INVALID);
            unenrollResult.setResultMessage("Invalid command");
            result.setResult(gson.toJson(unenrollResult));
        } else {
            // The status is OK when deactivation is scheduled or already running, and ERROR when
            // scheduling threw. The result message tells the outcomes apart.
            result.setStatus(CommandResult.Status.OK);
            // This flag marks the window in which the preference flag has been cleared but
            // scheduling has not yet returned; the catch block uses it to restore the preference.
            boolean scheduling = false;
            try {
                if (DMPrefs.isAllowToProcessUnenrollCmd(context)){
                    // The flag is cleared before scheduling, so a second unenroll command that
                    // arrives meanwhile takes the else branch and does not schedule again.
                    DMPrefs.setAllowToProcessUnenrollCmd(context, false);
                    scheduling = true;
                    // A fixed delay of 30000 is passed. If this call throws, scheduling is still
                    // true and the catch re-enables the flag. An exception from the flag read, or
                    // from the serialization after it, leaves the flag as the try left it.
                    DeactivationUtils.unenrollDelayed(30000L, context, true);
                    scheduling = false;
                    unenrollResult.setResultMessage("Deactivation has been scheduled");
                    result.setResult(gson.toJson(unenrollResult));
                }else {
                    Log.debug("Got Unenrollment command during Unenrollment process");
                    unenrollResult.setResultMessage("Got Unenrollment command during Unenrollment process");
                    result.setResult(gson.toJson(unenrollResult));
                }
            } catch (Exception e) {
                Log.warning("UNENROLLMENT", "Exception executing UnenrollCmd", e);
                if (scheduling) {
                    DMPrefs.setAllowToProcessUnenrollCmd(context, true);
                }
                result.setStatus(CommandResult.Status.ERROR);
                unenrollResult.setResultMessage("Exception executing UnenrollCmd");
                result.setResult(gson.toJson(unenrollResult));
            }
        }

        return result;
    }

    /**
     * Default Gson serializes this class through its field, so the JSON key is mResultMessage, and
     * a null message is left out of the JSON.
     */
    public static class UnenrollCmdResult {
        String mResultMessage;

        public String getResultMessage() {
            return mResultMessage;
        }

        public void setResultMessage(String resultMessage) {
            mResultMessage = resultMessage;
        }
    }

}
