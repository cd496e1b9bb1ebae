/*
 * Configures a Wi-Fi network on the device from the command's WiFiConfiguration and, on success,
 * keeps that configuration as JSON in the Wi-Fi preferences keyed by SSID. Missing optional fields
 * are replaced with empty strings, and a certificate bundle is built only when a certificate is
 * supplied. Everything then goes to Platform.configureWifiProfile in a single call, whose result
 * either leads to the preference write or is translated into the returned status.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.installer.CertificateBundle;
import com.teldelio.sentinel.android.installer.InstallException2;
import com.teldelio.sentinel.android.installer.LicenseException;
import com.teldelio.sentinel.android.installer.ValidationException;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.utils.GsonHelper;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.wifi.command.UpdateWiFiProfileCmd;
import com.solmetro.mdm.android.wifi.command.WiFiConfiguration;
import com.google.gson.Gson;

import java.util.ArrayList;

public class UpdateWifiProfileCmdExecutor extends AbstractCommandExecutor {

    public UpdateWifiProfileCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command)
            throws InstallException2, ValidationException, LicenseException {

        Gson gson = GsonHelper.getGson();
        UpdateWiFiProfileCmd cmd =
                gson.fromJson(command.getPayload(), UpdateWiFiProfileCmd.class);

        // A null command, from a null or empty payload, and a command without a config both end as
        // INVALID.
        WiFiConfiguration config = (cmd == null) ? null : cmd.getConfig();
        CommandResult result = CommandManager.newCommandResult(command);
        if (config != null){
            result.setStatus(CommandResult.Status.OK);
            Platform pf = SentinelISProvider.getManager().getPlatform(context);
            SharedPreferences pref = AdministrationPreferences.wifiSettingsPreferences(context);
            String securitySettings = CommandExecutorUtils.getWifiSecurityString(config.getSecurity());
            // The configuration is serialized before the platform call, so the stored JSON is the
            // object as received in the command.
            String config2save = gson.toJson(config, WiFiConfiguration.class);
            ArrayList<String> errors = new ArrayList<>();
            // Missing pre-shared key, user id, anonymous id, EAP method and phase-2 method are
            // passed to the platform as empty strings instead of null.
            String passPhrase = config.getPreSharedKey() != null ? config.getPreSharedKey() : "";
            String username = config.getUserId() != null ? config.getUserId() : "";
            String anonymousID = config.getAnonymousId() != null ? config.getAnonymousId() : "";
            String eapMethod = config.getEapMethod() != null
                    ? CommandExecutorUtils.getEapMethodString(config.getEapMethod()) : "";
            String phase2AuthMethod = config.getPhase2Method() != null
                    ? CommandExecutorUtils.getPhase2AuthString(config.getPhase2Method()) : "";
            // certBundle stays null when no certificate is supplied; the certificate name and
            // password default to empty strings only inside this branch.
            CertificateBundle certBundle = null;
            if (config.getCertificate() != null) {
                String certificateName = config.getCertificateName() != null
                        ? config.getCertificateName() : "";
                String certificatePwd = config.getCertificatePwd() != null
                        ? config.getCertificatePwd() : "";
                certBundle =
                        new CertificateBundle(certificateName, certificatePwd, config.getCertificate());
            }

            // The SSID is taken from the command itself, not from the WiFiConfiguration.
            Platform.PlatformResult retval = pf.configureWifiProfile(cmd.getSsid(), config.isHiddenSsid(),
                    config.isAutoJoin(), securitySettings, passPhrase,
                    eapMethod, phase2AuthMethod, certBundle, username, anonymousID);

            if (isPolicyAppliedSuccessfully(retval)) {
                // The old entry is removed and the new one written in two separate commits. On a
                // failed platform call neither happens, so the previously stored profile is kept.
                pref.edit().remove(cmd.getSsid()).commit();
                pref.edit().putString(cmd.getSsid(), config2save).commit();
            } else {
                // The OK set earlier is replaced here by the status derived from the platform
                // result.
                result.setStatus(CommandExecutorUtils.getResultStatusforPlatformResult(retval));
            }
            // The error list is attached on every path that is not INVALID; nothing is added to it
            // in this method.
            result.setErrors(errors);
        } else {
            result.setStatus(CommandResult.Status.INVALID);
        }

        return result;
    }
}
