/*
 * Installs a Wi-Fi profile sent by the server. The payload is decoded with the shared GsonHelper
 * instance into an AddWiFiProfileCmd, and its WiFiConfiguration is turned into plain strings and
 * an optional CertificateBundle for the platform's addWifiProfile call. The configuration is also
 * serialized back to JSON and kept in the wifi settings SharedPreferences, keyed by SSID. It is
 * written when the platform reports success and, on a LicenseException, only when no entry for
 * that SSID exists yet. Failures end as INVALID, as a status derived from the platform result, or
 * as ERROR with a string key in the result's error list.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.installer.CertificateBundle;
import com.teldelio.sentinel.android.installer.InstallException2;
import com.teldelio.sentinel.android.installer.LicenseException;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.utils.GsonHelper;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.wifi.command.AddWiFiProfileCmd;
import com.solmetro.mdm.android.wifi.command.WiFiConfiguration;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AddWifiProfileCmdExecutor extends AbstractCommandExecutor {
    public AddWifiProfileCmdExecutor(Context context) {
        super(context);
    }

    @Override
    public CommandResult executeCommand(Command command) {

        Gson gson = GsonHelper.getGson();

        AddWiFiProfileCmd addWiFiProfileCmd =
                gson.fromJson(command.getPayload(), AddWiFiProfileCmd.class);

        // A null parsed command and a command without a config both lead to INVALID below, so the
        // else branch can dereference both addWiFiProfileCmd and wiFiConfig.
        WiFiConfiguration wiFiConfig = (addWiFiProfileCmd == null) ? null : addWiFiProfileCmd.getConfig();
        CommandResult commandResult = CommandManager.newCommandResult(command);

        if (wiFiConfig == null) {
            commandResult.setStatus(CommandResult.Status.INVALID);

        } else {

            Platform sentinel = SentinelISProvider.getManager().getPlatform(context);

            SharedPreferences wifisettings = AdministrationPreferences.wifiSettingsPreferences(context);
            String ssid = addWiFiProfileCmd.getSsid();
            String securityType = CommandExecutorUtils.getWifiSecurityString(wiFiConfig.getSecurity());
            // The configuration is serialized before the platform call so that the same string can
            // be stored on both the success path and the LicenseException path.
            String newProfileJsonObject = gson.toJson(wiFiConfig, WiFiConfiguration.class);
            List<String>errorList = new ArrayList<String>();

            // Missing optional values become empty strings rather than null before they reach the
            // platform call, and enum-like values are mapped to strings only when they are
            // present.
            String preSharedKey = (wiFiConfig.getPreSharedKey() == null) ? "" : wiFiConfig.getPreSharedKey();
            String identity = (wiFiConfig.getUserId() == null) ? "" : wiFiConfig.getUserId();
            String anonymousIdentity = (wiFiConfig.getAnonymousId() == null) ? "" : wiFiConfig.getAnonymousId();
            String eapMethod = (wiFiConfig.getEapMethod() == null) ? "" : CommandExecutorUtils.getEapMethodString(wiFiConfig.getEapMethod());
            String phase2Auth = wiFiConfig.getPhase2Method() == null ? "" : CommandExecutorUtils.getPhase2AuthString(wiFiConfig.getPhase2Method());
            CertificateBundle cert = null;
            // A certificate bundle is built only when certificate data is present, with its name
            // and password defaulting to empty strings; otherwise cert stays null.
            if(wiFiConfig.getCertificate()!=null) {

                String certFileName = wiFiConfig.getCertificateName() == null ? "" : wiFiConfig.getCertificateName();
                String certPassword = wiFiConfig.getCertificatePwd() == null ? "" : wiFiConfig.getCertificatePwd();

                cert = new CertificateBundle(certFileName, certPassword, wiFiConfig.getCertificate());
            }

            try {
               Platform.PlatformResult result = sentinel.addWifiProfile(ssid, wiFiConfig.isHiddenSsid(), wiFiConfig.isAutoJoin(),
                        securityType, preSharedKey, eapMethod, phase2Auth, cert, identity, anonymousIdentity);
               // isPolicyAppliedSuccessfully is inherited from AbstractCommandExecutor. The
               // profile is persisted only on this branch, so a profile the platform rejected gets
               // no preference entry.
               if (isPolicyAppliedSuccessfully(result)) {
                        // commit() writes synchronously, so the entry is stored before the OK
                        // result is returned.
                        wifisettings.edit().putString(ssid, newProfileJsonObject).commit();
                        commandResult.setStatus(CommandResult.Status.OK);
               } else {
                 // A platform result that is not a success is translated by CommandExecutorUtils
                 // instead of being reported as a fixed ERROR.
                 commandResult.setStatus(CommandExecutorUtils.getResultStatusforPlatformResult(result));
                }

            } catch (LicenseException e) {
                // An existing entry for this SSID is left unchanged; only an SSID not yet stored
                // gets the new JSON.
                if(!wifisettings.getAll().containsKey(ssid)) // Adding a profile with the same ssid
                {
                    wifisettings.edit().putString(ssid, newProfileJsonObject).commit();
                }
                errorList.add("error_profile_already_exists");
                commandResult.setStatus(CommandResult.Status.ERROR);
                Log.warning("Error profile exists", e.getMessage());
            } catch (InstallException2 e){
                errorList.add("error_keystore_not_ready");
                commandResult.setStatus(CommandResult.Status.ERROR);
                Log.warning("KeyStore Error", e.getMessage());
            }
            // The error list is set on every path except INVALID, so a successful result carries
            // an empty list rather than none.
            commandResult.setErrors(errorList);
        }
        return commandResult;
    }
}
