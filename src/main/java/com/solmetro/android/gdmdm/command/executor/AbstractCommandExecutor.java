/*
 * Base for command executors that wraps each subclass's executeCommand in one shared flow and
 * stores exactly one result per call through the CommandManager singleton. On a device that is
 * standard Knox compatible but not yet enrolled, the subclass is skipped and a LATER result is
 * stored instead. Otherwise any exception is turned into an ERROR result that carries its message.
 */
package com.solmetro.android.gdmdm.command.executor;

import android.content.Context;

import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.platforms.Platform;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.braroria.dm.enrollment.EnrollmentManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCommandExecutor implements ICommandExecutor {

    /**
     * The application context must be an AppSharedState, or the cast in execute fails.
     */
    protected Context context;

    public AbstractCommandExecutor(Context context) {
        this.context = context;
    }


    @Override
    public void execute(Command command) {
        Log.debug("command being handled by " + this.getClass().getName());

        CommandResult commandResult;

        // If we are Knox, and the knox need to be activated for the policy to be applied
        // we don't want to execute any command until the full provisioning of the device is done.
        if (shouldDeferTillFullKnoxActivation() && ((AppSharedState)context.getApplicationContext()).getSetupState().isDeviceStandardKnoxCompatible() && EnrollmentManager.getEnrollState(context) != EnrollmentState.ENROLLED) {
            // All three checks must hold to defer, and shouldDeferTillFullKnoxActivation is
            // checked first, so a subclass returning false never reaches the state lookups.
            commandResult = CommandManager.newCommandResult(command);
            commandResult.setStatus(CommandResult.Status.LATER);
            CommandManager.getInstance().addResultToStorageProvider(commandResult);
        }
        else {
            try {
                commandResult = executeCommand(command);
                Log.debug("Status " + commandResult.getStatus() + ", Result: " + commandResult.getResult());
            } catch (Exception ex) {
                Log.warning(ex);
                commandResult = CommandManager.newCommandResult(command);
                commandResult.setStatus(CommandResult.Status.ERROR);
                List<String> errorMessages = commandResult.getErrors();
                // A new result may have no error list yet, so one is created before the message is
                // added.
                if (errorMessages == null)
                    errorMessages = new ArrayList<>();
                errorMessages.add(ex.getMessage());
                commandResult.setErrors(errorMessages);
            }
            // Stored on both success and failure, so a failing executor still reports a result.
            CommandManager.getInstance().addResultToStorageProvider(commandResult);
        }
    }


    /**
     * Any result other than SUCCESS counts as not applied.
     */
    protected boolean isPolicyAppliedSuccessfully(Platform.PlatformResult result) {
        return result.equals(Platform.PlatformResult.SUCCESS);
    }

    /**
     * Subclasses return false to run their command before Knox activation is complete.
     */
    protected boolean shouldDeferTillFullKnoxActivation() {
        return true;
    }


    /**
     * Any Exception thrown here becomes an ERROR result in execute.
     */
    public abstract CommandResult executeCommand(Command command) throws Exception;
}
