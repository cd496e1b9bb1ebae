/*
 * Applies two Android restrictions from the payload, storage encryption and disabling the camera.
 * For each one it calls the platform and passes the platform result and the requested value to a
 * shared helper. That helper stores the boolean in the Android restrictions preferences and sets
 * the result status. A payload without a config gives INVALID.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.restriction.command.SetAndroidRestrictionsCmd;
import com.solmetro.mdm.api.admin.config.android.AndroidRestrictionsConfig;
import com.google.gson.Gson;

public class SetAndroidRestrictionsCmdExecutor extends AbstractCommandExecutor {
    public SetAndroidRestrictionsCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command cmd) {
        Gson gson = new Gson();
        SetAndroidRestrictionsCmd androidRestrictionsCmd = gson.fromJson(cmd.getPayload(), SetAndroidRestrictionsCmd.class);
        AndroidRestrictionsConfig androidRestrictionsConfig = androidRestrictionsCmd.getConfig();

        CommandResult commandResult = CommandManager.newCommandResult(cmd);

        // Both helper calls receive the same result object, so how the two outcomes combine into
        // one status is up to that helper.
        if (androidRestrictionsConfig != null) {
            Platform platform = SentinelISProvider.getManager().getPlatform(context);

            SharedPreferences androidRestrictionsPreferences = AdministrationPreferences.androidRestrictionsPreferences(context);

            Log.debug("encryptInternalStorage: " + androidRestrictionsConfig.isEncryptInternalStorage());
            Log.debug("disableCamera: " + androidRestrictionsConfig.isDisableCamera());

            // The platform call is evaluated as an argument, so encryption is requested before the
            // helper stores the value under encryptInternalStorage.
            CommandExecutorUtils.storeBooleanAndSetResultStatus(androidRestrictionsPreferences,
                                                     "encryptInternalStorage",
                                                     androidRestrictionsConfig.isEncryptInternalStorage(),
                                                     platform.setStorageEncryption(androidRestrictionsConfig.isEncryptInternalStorage()),
                                                     commandResult);

            // The stored value is the disable flag, while the platform receives its negation. For
            // example, disableCamera true stores true and calls setCameraEnabled(false).
            CommandExecutorUtils.storeBooleanAndSetResultStatus(androidRestrictionsPreferences,
                                                     "disableCamera",
                                                     androidRestrictionsConfig
                                                             .isDisableCamera(),
                                                     platform.setCameraEnabled(!androidRestrictionsConfig.isDisableCamera()),
                                                     commandResult);
        } else {
            commandResult.setStatus(CommandResult.Status.INVALID);
        }

        return commandResult;
    }
}
