/*
 * Stores the ELM and KLMS licence keys sent by the server and builds a result from the setup
 * state's activation outcomes. The constructor binds the application, its setup state and the Knox
 * settings preferences once. Each command then takes the same path. execute moves the inherited
 * processing onto a named thread. There setLicenses stores any changed key and clears the matching
 * activation result. It may block in ApiChecker.waitForLicense, then reads the ELM outcome and
 * looks at the KLMS outcome only when ELM is not invalid.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.device.SetELMLicense;
import com.solmetro.mdm.android.device.SetKLMLicense;
import com.google.gson.Gson;
import com.braroria.dm.platform.ApiChecker;
import com.braroria.dm.platform.DeviceManager3LM;

import java.util.ArrayList;

/**
 * Handles SetELMLicense and SetKLMLicense commands: it stores any new license keys, waits on its own thread until
 * ELM activation unless ELM is already active, then reports the ELM and KLMS activation outcome to
 * the server.
 */
public class KnoxLicensesReceiverExecutor extends AbstractCommandExecutor {
    /**
     * These three are fetched once in the constructor and shared by every command this executor
     * handles, so the setup state read after the wait is the application's live one.
     */
    private GoodAgentApplication applicationContext;
    private SetupStateHandler setupState;
    private SharedPreferences knoxSettingsPreferences;

    public KnoxLicensesReceiverExecutor(Context context) {
        super(context);
        applicationContext = DeviceManager3LM.getInstance().getApplication();
        setupState = applicationContext.getSetupState();
        knoxSettingsPreferences = AdministrationPreferences.knoxSettingsPreferences(applicationContext);
    }

    /**
     * Returning false opts these commands out of the base class's deferral until full Knox
     * activation.
     */
    @Override
    protected boolean shouldDeferTillFullKnoxActivation() {
        return false;
    }

    /**
     * The licence wait below may last until the user activates the licences, so it runs on its own
     * thread and the single command thread goes on; the stored result is then uploaded from the
     * command thread.
     */
    @Override
    public void execute(final Command command) {
        new Thread(() -> {
            // Runs the inherited execute on this thread, so a long licence wait inside it blocks
            // only this thread.
            KnoxLicensesReceiverExecutor.super.execute(command);
            // The upload is queued onto the command manager instead of being sent from this
            // thread, and only after the inherited execute has returned.
            CommandManager.getInstance().enqueueRunnable(() -> CommandManager.getInstance().putCommandResultToServer());
        }, "KnoxLicenses").start();
    }

    /**
     * Delegates entirely to setLicenses, so any wait happens inside this call.
     */
    @Override
    public CommandResult executeCommand(Command cmd) {
        CommandResult results;
        results = setLicenses(cmd);
        return results;
    }

    /**
     * The payload is parsed according to the command type. A type that matches neither class
     * stores no key but still goes through the wait and result steps.
     */
    private CommandResult setLicenses(Command cmd) {
        String payload = cmd.getPayload();
        Gson gson = new Gson();

        // The ELM command can carry a KLMS key as well. A null key in either slot leaves the
        // stored key untouched.
        if (cmd.getType().equals(SetELMLicense.class.getName())) {
            SetELMLicense setELMLicense = gson.fromJson(payload, SetELMLicense.class);
            setElmLicense(setELMLicense.getElmLicense());
            setKlmsLicense(setELMLicense.getKlmLicense());
            // Records that an ELM command arrived and whether it held a KLMS key; a payload with
            // only an ELM key stores false for the second flag.
            DMPrefs.setElmCommandReceived(applicationContext, true);
            DMPrefs.setElmCommandKlmsLicense(applicationContext, (setELMLicense.getKlmLicense() != null));
        } else if (cmd.getType().equals(SetKLMLicense.class.getName())) {
            SetKLMLicense setKLMLicense = gson.fromJson(payload, SetKLMLicense.class);
            setKlmsLicense(setKLMLicense.getKlmLicense());
        }

        // Once ELM is activated, later license commands return at once instead of waiting.
        if (!setupState.isElmActivated()) {
            Log.debug("waiting for activation");
            ApiChecker.waitForLicense();
            Log.debug("thread unblocked");
        } else {
            Log.debug("ELM license activated before. Will not block the thread.");
        }

        CommandResult cmdResult = CommandManager.newCommandResult(cmd);

        // error first holds the ELM result and is reused for the KLMS result further down.
        Constants.GoodKnoxLicenseResult error = setupState.getElmActivationResult();
        // An invalid ELM result ends the check with ERROR and one error entry. KLMS is not
        // examined in that case.
        if(setupState.isElmInvalid()) {
            //ELM invalid, an error was encountered
            cmdResult.setStatus(CommandResult.Status.ERROR);
            ArrayList<String> errorList = new ArrayList<String>();
            errorList.add(error.toString());
            cmdResult.setErrors(errorList);
            Log.debug("sending error response to server: " + error.toString());
        } else {
            // A result that is not invalid but is also not ERROR_NONE is only logged and leaves
            // the status unchanged.
            if (error != Constants.GoodKnoxLicenseResult.ERROR_NONE) {
                Log.debug("recoverable elm activation error "+ error);
            }

            error = setupState.getKlmsActivationResult();
            if(setupState.isKlmsInvalid()) {
                //Klms invalid, an error was encountered
                cmdResult.setStatus(CommandResult.Status.ERROR);
                ArrayList<String> errorList = new ArrayList<String>();
                errorList.add(error.toString());
                cmdResult.setErrors(errorList);
                Log.debug("sending error response to server: " + error.toString());
            } else {
                if (error != Constants.GoodKnoxLicenseResult.ERROR_NONE) {
                    Log.debug("recoverable klms activation error "+ error);
                }
                // The compatibility check runs only when neither ELM nor KLMS is invalid, right
                // before OK is set.
                ApiChecker.checkCompatibility(context, setupState);
                cmdResult.setStatus(CommandResult.Status.OK);
            }
        }

        return cmdResult;
    }

    /**
     * Writes the key only when it differs from the stored one, using a synchronous commit. A
     * change clears the stored ELM activation result. Re-sending the same key keeps both the key
     * and the old result.
     */
    private void setElmLicense(String license) {
        if (license != null) {
            if (!license.equals(knoxSettingsPreferences.getString("good_knox_elm_key", null))) {
                knoxSettingsPreferences.edit().putString("good_knox_elm_key", license).commit();
                setupState.setElmActivatonResult(null);
            }
        }
    }

    /**
     * Same rule for KLMS: a new key is committed and clears the KLMS activation result, while a
     * repeated or null key changes nothing.
     */
    private void setKlmsLicense(String license) {
        if (license != null) {
            if (!license.equals(knoxSettingsPreferences.getString("good_knox_klms_key", null))) {
                knoxSettingsPreferences.edit().putString("good_knox_klms_key", license).commit();
                setupState.setKlmsActivatonResult(null);
            }
        }
    }
}
