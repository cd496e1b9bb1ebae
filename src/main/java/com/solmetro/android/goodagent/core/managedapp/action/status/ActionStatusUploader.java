package com.solmetro.android.goodagent.core.managedapp.action.status;

import android.content.Context;

import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;
import com.google.gson.Gson;

/**
 * Uploads information about action state to the server.
 * It can be disabled by calling disable().
 * Once disabled, it cannot be enabled back.
 */
public class ActionStatusUploader {

    private Context mContext;

    /**
     * One-way flag: disable() sets it and nothing clears it, so every later upload is dropped.
     */
    private boolean mIsDisabled;

    public ActionStatusUploader(Context context) {
        mContext = context;
    }

    /**
     * Creates command used to send status back to the server.
     *
     * @param statusCmd Managed app status command.
     *
     * @return Command used to send status back to the server.
     */
    private static Command createStatusCommand(ManagedAppStatusCmd statusCmd) {
        // The type names ManagedAppStatusCmd and the payload is that object serialised by Gson, so
        // both describe the same class.
        Command cmd = new Command();
        cmd.setType(ManagedAppStatusCmd.class.getName());
        cmd.setPayload(new Gson().toJson(statusCmd));

        return cmd;
    }

    /**
     * Uploads action status to the server.
     *
     * @param action Action to read the info from.
     */
    public void upload(Action action) {
        // Action.convert maps the stored status and error to the ManagedAppStatusCmd enums before
        // sending.
        upload(new ActionStatus(
                action.getPackageName(),
                Action.convert(action.getStatus()),
                Action.convert(action.getError())
        ));
    }

    /**
     * Disables status uploading.
     * When disabled, ActionStatusUploader cannot be enabled.
     */
    public void disable() {
        mIsDisabled = true;
    }

    /**
     * Uploads given status to the server.
     *
     * @param actionStatus Status to be uploaded.
     */
    private void upload(ActionStatus actionStatus) {

        // If disabled, do not continue.
        if (mIsDisabled) {
            Log.debug("MANAGED_APPS", "Status uploading canceled - disabled");
            return;
        }

        // Any failure while building or sending the command is logged and swallowed, so callers
        // get no signal that the upload failed.
        try {

            Log.debug("MANAGED_APPS", "Uploading status " + actionStatus.getStatus() + " for " + actionStatus.getPackageName()
                    + " (error = " + actionStatus.getErrorCode() + ")");

            ManagedAppStatusCmd statusCmd = new ManagedAppStatusCmd();
            statusCmd.setPackageName(actionStatus.getPackageName());
            statusCmd.setStatus(actionStatus.getStatus());
            statusCmd.setErrorCode(actionStatus.getErrorCode());

            Command cmd = createStatusCommand(statusCmd);
            CommandManager.getInstance().sendCommandToServer(cmd);

        } catch (Exception e) {
            Log.error("MANAGED_APPS", e);
        }
    }
}
