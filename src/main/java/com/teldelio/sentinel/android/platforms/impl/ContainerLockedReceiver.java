/*
 * Checks a container-locked broadcast against the first container recorded in the agent's
 * preferences and logs what it finds. Each stored entry maps a container guid to a string that
 * parseContainerEntry splits into one-element out arrays. Reserved knox ids mark containers still
 * being created, being removed or absent, and those are skipped. For any other id, the Knox
 * container manager's status is read, and status 95 is the only one logged as locked by the admin.
 */
package com.teldelio.sentinel.android.platforms.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.solmetro.android.goodagent.core.log.Log;
import com.sec.enterprise.knox.EnterpriseContainerManager;
import com.sec.enterprise.knox.EnterpriseKnoxManager;

import java.util.Iterator;

public final class ContainerLockedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context ctx, Intent intent)
    {
        if (!"enterprise.container.locked".equals(intent.getAction()))
        {
            Log.warning(String.format("unknown intent ignored: %s", intent.getAction()));
            return;
        }

        try
        {
            // One-element arrays act as out parameters for parseContainerEntry.
            final int[] knoxId = new int[1];
            final String[] sentinelIdName = new String[1];

            // only the first stored container entry is checked
            Iterator<String> containerGuids = PreferenceHelper.getPrefsByName
                     (ctx, "com.teldelio.sentinel.android.platforms.Samsung", "containerIds")
                     .getAll().keySet().iterator();
            if (containerGuids.hasNext())
            {
                String containerGuid = containerGuids.next();
                parseContainerEntry(ctx, containerGuid, knoxId, sentinelIdName);
                // The reserved ids sit at the bottom of the int range: Integer.MIN_VALUE + 1 for
                // creation, Integer.MIN_VALUE + 2 for removal, and Integer.MIN_VALUE for a missing
                // or unparsable entry.
                if (knoxId[0] == -2147483647)
                {
                    Log.debug(String.format
                              ("container locked but it was still under creation: %s, ignored",
                               containerGuid));
                }
                else if (knoxId[0] == -2147483646)
                {
                    Log.debug(String.format
                              ("container locked but it was still under removal: %s, ignored",
                               containerGuid));
                }
                else if (knoxId[0] == Integer.MIN_VALUE)
                {
                    Log.debug(String.format
                              ("container locked but container does not exist: %s, ignored",
                               containerGuid));
                }
                else
                {
                    // If the service lookup returns null or another type, the resulting exception
                    // ends in the catch block below.
                    EnterpriseContainerManager containerManager =
                            ((EnterpriseKnoxManager)ctx.getSystemService("knox_enterprise_policy"))
                            .getEnterpriseContainerManager(knoxId[0]);
                    if (containerManager == null)
                    {
                        Log.warning(String.format
                                    ("Container with id=%s (knox id=%d) does not exist.",
                                        containerGuid, knoxId[0]));
                    }
                    else if (95 == containerManager.getStatus())
                    {
                        Log.debug(String.format
                                  ("container %s locked by admin!  notifying server...",
                                   containerGuid));
                    }
                    else
                    {
                        Log.debug(String.format("container %s is not locked - false alarm?", containerGuid));
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.warning("error handling container lock", e);
        }
    }

    // stored entries have the form "<knox id>:<name>"
    private synchronized void parseContainerEntry(Context ctx,
            String ctrGuid, int[] knoxId, String[] sentinelIdName)
    {
        // A missing guid yields the default "-2147483648:". split with limit -1 keeps the trailing
        // empty name, giving knox id Integer.MIN_VALUE and name "". For "12:a:b" the id is 12 and
        // the name only "a". An entry with no colon has no second element and throws
        // ArrayIndexOutOfBoundsException, which onReceive catches.
        String[] val =
                PreferenceHelper.getPrefsByName
                (ctx, "com.teldelio.sentinel.android.platforms.Samsung", "containerIds")
                .getString
                (ctrGuid, String.format("%d:%s", Integer.MIN_VALUE, ""))
                .split(":", -1);

        // Arrays that are null or not exactly one element long are left untouched, so the caller
        // keeps whatever it preset.
        if (knoxId != null && knoxId.length == 1)
        {
            try
            {
                knoxId[0] = Integer.parseInt(val[0]);
            }
            catch (NumberFormatException e)
            {
                // A non-numeric id is treated like a missing container rather than failing the
                // broadcast.
                knoxId[0] = Integer.MIN_VALUE;
            }
        }

        if (sentinelIdName != null && sentinelIdName.length == 1)
            sentinelIdName[0] = val[1];
    }
}
