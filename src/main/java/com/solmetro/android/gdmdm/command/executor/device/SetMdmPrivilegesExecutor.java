/*
 * Records which MDM privileges the server grants, as boolean flags in the MDM privileges
 * preferences. executeCommand parses the payload, marks that privileges were set, and writes true
 * for each privilege in the set; a missing set yields INVALID and writes nothing.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.device.SetMdmPrivileges;
import com.solmetro.mdm.api.admin.config.MdmPrivilege;
import com.google.gson.Gson;

import java.util.Set;

public class SetMdmPrivilegesExecutor extends AbstractCommandExecutor {

    private static final String TAG = SetMdmPrivilegesExecutor.class.getSimpleName();

    public SetMdmPrivilegesExecutor(Context context) {
        super(context);
    }

    /**
     * A null payload makes Gson return null, and getMdmPrivileges() then throws
     * NullPointerException before any result is built.
     */
    @Override
    public CommandResult executeCommand(Command command) {
        Gson gson = new Gson();
        SetMdmPrivileges setMdmPrivileges = gson.fromJson(command.getPayload(), SetMdmPrivileges.class);
        Set<MdmPrivilege> payload = setMdmPrivileges.getMdmPrivileges();
        CommandResult cmdResult = CommandManager.newCommandResult(command);
        // Example: a payload with an empty set still passes this check and gives OK, writing only
        // the privileges_set marker.
        if (payload != null) {
            cmdResult.setStatus(CommandResult.Status.OK);
            SharedPreferences prefs = DMPrefs.getMdmPrivilegesPrefs(context);
            // The marker is written before any flag, as its own commit, whatever the set contains.
            prefs.edit().putBoolean("privileges_set", true).commit();
            // Only true values are written, each with its own commit; a privilege absent from this
            // payload keeps any flag an earlier command stored, so grants accumulate. A privilege
            // without a case below writes nothing.
            for (MdmPrivilege e : payload) {
                switch (e) {
                    case AllowDeviceLockAndPasscodeRemoval:
                        prefs.edit().putBoolean("allow_device_lock_passcode_removal", true).commit();
                        break;
                    case AllowEraseDevice:
                        prefs.edit().putBoolean("allow_erase_device", true).commit();
                        break;
                    case AllowQueryDeviceInformation:
                        prefs.edit().putBoolean("allow_query_device_info", true).commit();
                        break;
                    case AllowQueryNetworkInformation:
                        prefs.edit().putBoolean("allow_query_network_info", true).commit();
                        break;
                    case AllowInspectInstalledApplication:
                        prefs.edit().putBoolean("allow_inspect_installed_application", true).commit();
                        break;
                    case AllowRestrictionRelatedQuery:
                        prefs.edit().putBoolean("allow_restriction_related_query", true).commit();
                        break;
                    case AllowSecurityRelatedQuery:
                        prefs.edit().putBoolean("allow_security_related_query", true).commit();
                        break;
                    case AllowAppManagement:
                        prefs.edit().putBoolean("allow_app_management", true).commit();
                        break;
                }
            }

        } else {
            // INVALID leaves every preference, including the privileges_set marker, unchanged.
            cmdResult.setStatus(CommandResult.Status.INVALID);
        }
        return cmdResult;
    }
}
