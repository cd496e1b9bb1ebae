/*
 * Moves managed apps between Knox spaces as the server's app list directs. If the setup
 * preferences do not yet allow processing, the raw payload is saved under a postponed key and OK
 * is returned with nothing else done. Otherwise the agent's own package is removed from the list.
 * Each remaining app's current space is compared with the space its domain maps to, and an app
 * that differs is stopped, removed and, unless its target is personal space, added to the target.
 * Personal-domain apps are also passed to the injected black/white list callback, and a broadcast
 * finally lists every package processed.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdagent.PackageChangeReceiver;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppControl;
import com.solmetro.gd.goodknoxcorelib.DomainControl.AppResult;
import com.solmetro.gd.goodknoxcorelib.DomainControl.impl.AppDomainHelper;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.app.command.SetAppInfoCmd;
import com.solmetro.mdm.api.admin.config.Domain;
import com.solmetro.mdm.api.admin.config.DomainAppConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SetAppInfoCmdExecutor extends AbstractCommandExecutor {

    private final AppControl appControl;

    /**
     * Public so the members injector can assign it; it is set during the constructor's inject
     * call.
     */
    public BlackWhiteListCallback mBlackWhiteListCallback;

    public SetAppInfoCmdExecutor(Context context) {
        super(context);
        appControl = AppControl.getInstance(context);
        AppSharedState.getGoodAgentComponent().inject(this);
    }

    /**
     * Opts out of the base class's deferral until full Knox activation.
     */
    @Override protected boolean shouldDeferTillFullKnoxActivation() {
        return false;
    }

    @Override
    public CommandResult executeCommand(Command cmd) throws UnsupportedDeviceException {
        CommandResult commandResult = CommandManager.newCommandResult(cmd);

        Gson gson = new Gson();
        CommandResult.Status status = CommandResult.Status.OK;
        // The payload is stored raw under a single key, so a later postponed command replaces an
        // earlier one. The status returned on this path is always the initial OK.
        if (!DMPrefs.getAllowToProcessSetAppInfoCmd(context)) {
            Log.debug("Application was not restarted while enrollment. SetAppInfoCmd uninstallManagedAppsPostponed with status: " + status);

            SharedPreferences setupAndStatePrefs = DMPrefs.getSetupAndStatesPrefs(context);
            String payload = cmd.getPayload();
            setupAndStatePrefs.edit().putString("postponed_set_app_info_cmd_payload", payload).commit();
            commandResult.setStatus(status);
        } else {
            SetAppInfoCmd setAppInfoCmd = gson.fromJson(cmd.getPayload(), SetAppInfoCmd.class);

            Set<DomainAppConfig> apps = setAppInfoCmd.getApps();
            Log.debug("setAppInfoCmd.getApps()[" + apps.size() + "] - " + apps);

            List<String> apkListToExclude = new ArrayList<String>();
            // Only the agent's own package is excluded. The iterator's remove is used because
            // removing from the set inside a for-each loop would throw
            // ConcurrentModificationException. This also removes the package from the set that the
            // final broadcast reads.
            apkListToExclude.add(context.getApplicationContext().getPackageName());

            for (Iterator<DomainAppConfig> i = apps.iterator(); i.hasNext(); ) {
                final DomainAppConfig appItem = i.next();
                final String apkName = appItem.getIdentifier();
                if (apkListToExclude.contains(apkName)) {
                    i.remove();
                }
            }

            //Process remaining apps according to their new enterprise space specification from the server
            for (DomainAppConfig appItem : apps) {
                // A single status is shared by all apps. A personal app whose list callback fails
                // sets ERROR and an unrecognised domain sets INVALID; a later success keeps it.
                final String apkName = appItem.getIdentifier();
                Domain domain = appItem.getDomain();
                // from is the package's current space; comparing it with to decides whether a move
                // happens.
                Constants.GoodKnoxSpace from = appControl.getGoodKnoxSpaceFromPackageName(apkName);
                Constants.GoodKnoxSpace to = null;

                //Assign new spaces
                if (domain.equals(Domain.secureDomain)) {
                    to = Constants.GoodKnoxSpace.ENTERPRISE_SPACE;
                    Log.debug(apkName + " in PACKAGE_SECURE_DOMAIN");
                    Log.debug(apkName + " in PACKAGE_SECURE_DOMAIN - " + status);
                } else if (domain.equals(Domain.sharedDomain)) {
                    to = Constants.GoodKnoxSpace.SHARED_SPACE;
                    Log.debug(apkName + " in PACKAGE_SHARED_DOMAIN");
                    Log.debug(apkName + " in PACKAGE_SHARED_DOMAIN - " + status);
                } else if (domain.equals(Domain.personalDomain)) {
                    to = Constants.GoodKnoxSpace.PERSONAL_SPACE;
                    Log.debug(apkName + " in PACKAGE_PERSONAL_DOMAIN");

                    // A callback failure downgrades the shared status to ERROR, but the app is
                    // still compared and moved below.
                    try {
                        mBlackWhiteListCallback.onAppInfoReceived(apkName);
                    } catch (Exception e) {
                        status = CommandResult.Status.ERROR;
                        Log.warning("BLACK_WHITE_LIST", e.getMessage());
                    }

                    Log.debug(apkName + " in PACKAGE_PERSONAL_DOMAIN - " + status);
                } else {
                    status = CommandResult.Status.INVALID;
                }

                //Move the app if necessary
                if (from != to) {
                    if (from == Constants.GoodKnoxSpace.SYSTEM_SPACE) {
                        Log.debug("Trying to move SYSTEM_SPACE app, ignored");
                        // System apps are not moved, only their recorded domain is refreshed
                        AppControl.getInstance(context).updateDomainAfterPackageChange(apkName);
                    } else {
                        Log.debug("moving " + apkName + " from " + from + " to " + to);
                        AppDomainHelper.stopAppIfRunning(context, apkName);
                        // The app is always removed from its current space first. For a move to
                        // personal space the removal is the whole move, and its result is the one
                        // checked.
                        AppResult appResult = appControl.removeAppFromSpace(apkName, appItem.getPemCertificate());

                        if (to != Constants.GoodKnoxSpace.PERSONAL_SPACE) {
                            // For enterprise or shared targets the add result replaces the remove
                            // result, so only the add's outcome is logged.
                            appResult = appControl.addAppToSpace(to, apkName, appItem.getPemCertificate());
                        }

                        // Move failures are only logged and never change the command status.
                        if (appResult.success) {
                            Log.debug("success!");
                        } else {
                            Log.debug("" + appResult.failurereason);
                        }
                    }
                }
            }

            // The status reflects only callback errors and unrecognised domains, not move
            // outcomes.
            commandResult.setStatus(status);

            // Notify listeners about the apps whose domain was updated
            Intent intent = new Intent("com.solmetro.android.goodagent.package.moved.domain");
            // Built from the set after the agent's own package was removed, so the agent is never
            // named in the broadcast.
            intent.setData(Uri.parse("package:" + getAppsPackageString(apps)));
            context.sendBroadcast(intent);
        }

        return commandResult;
    }

    /**
     * Each identifier is followed by the separator, including the last. For example, apps a and b
     * give a, separator, b, separator. An empty set gives an empty string, so the data becomes
     * just package:.
     */
    private String getAppsPackageString(Set<DomainAppConfig> apps) {
        StringBuilder sb = new StringBuilder();
        for (DomainAppConfig appItem : apps) {
            sb.append(appItem.getIdentifier());
            sb.append(PackageChangeReceiver.PACKAGE_SEPARATOR);
        }
        return sb.toString();
    }
}
