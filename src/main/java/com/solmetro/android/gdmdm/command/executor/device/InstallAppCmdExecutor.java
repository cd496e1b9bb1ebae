/*
 * Turns an install-app command into an Action and publishes it on an RxEventBus as a
 * ManagedAppReceived event, leaving the installation to whatever subscribes. While
 * DeactivationUtils reports a pending deactivation, the payload is not parsed and the result is
 * ERROR.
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
import com.solmetro.mdm.android.app.command.InstallAppCmd;
import com.google.gson.Gson;

public class InstallAppCmdExecutor extends AbstractCommandExecutor {

    private RxEventBus mRxEventBus;

    /**
     * Package-private constructor that takes the bus directly; the public constructor obtains it
     * from the component held by AppSharedState.
     */
    InstallAppCmdExecutor(Context context, RxEventBus rxEventBus) {
        super(context);
        mRxEventBus = rxEventBus;
    }

    public InstallAppCmdExecutor(Context context) {
        this(context, AppSharedState.getGoodAgentComponent().provideRxEventBus());
    }

    @Override
    public CommandResult executeCommand(Command command) {
        CommandResult commandResult = CommandManager.newCommandResult(command);

        if (DeactivationUtils.isDeactivationPending(context)) {
            commandResult.setStatus(CommandResult.Status.ERROR);
        } else {
            Action action = createActionFromCommand(command);
            // The emit call returns nothing that is checked, so OK only reflects that the event
            // was handed to the bus, not that the app was installed.
            mRxEventBus.emit(ManagedAppReceived.createEvent(action));
            commandResult.setStatus(CommandResult.Status.OK);
        }

        return commandResult;
    }

    private Action createActionFromCommand(Command command) {
        // The package name, source, version and auto-remove flag are the only payload fields
        // carried into the Action.
        InstallAppCmd installAppCmd = new Gson().fromJson(command.getPayload(), InstallAppCmd.class);

        return Action.fromInstallCmd(installAppCmd.getPackageName(),
                installAppCmd.getSource(),
                installAppCmd.getVersion(),
                installAppCmd.isAutoRemove());
    }
}
