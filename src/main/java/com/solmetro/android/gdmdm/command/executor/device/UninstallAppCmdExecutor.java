/*
 * Turns an uninstall command into a ManagedAppReceived event on an RxEventBus. If a device
 * deactivation is pending, it refuses with ERROR instead.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.managedapp.rx.RxEventBus;
import com.solmetro.android.goodagent.core.managedapp.rx.event.ManagedAppReceived;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.app.command.UninstallAppCmd;
import com.google.gson.Gson;

public class UninstallAppCmdExecutor extends AbstractCommandExecutor {

    private RxEventBus mRxEventBus;

    /**
     * This package-private constructor takes the bus directly, while the public constructor below
     * pulls it from the agent component.
     */
    UninstallAppCmdExecutor(Context context, RxEventBus rxEventBus) {
        super(context);
        mRxEventBus = rxEventBus;
    }

    public UninstallAppCmdExecutor(Context context) {
        this(context, AppSharedState.getGoodAgentComponent().provideRxEventBus());
    }


    @Override
    public CommandResult executeCommand(Command command) {

        CommandResult result = CommandManager.newCommandResult(command);

        // The pending-deactivation check comes first, so in that case the payload is never parsed
        // and no event is emitted.
        if (DeactivationUtils.isDeactivationPending(context)) {
            result.setStatus(CommandResult.Status.ERROR);
        } else {
            UninstallAppCmd uninstallAppCmd = new Gson().fromJson(command.getPayload(), UninstallAppCmd.class);

            Action action = Action.fromUninstallCmd(uninstallAppCmd.getPackageName());
            mRxEventBus.emit(ManagedAppReceived.createEvent(action));

            // OK is set right after emitting, so it reports that the uninstall request was placed
            // on the bus, not that the app was removed.
            result.setStatus(CommandResult.Status.OK);
        }
        return result;
    }
}
