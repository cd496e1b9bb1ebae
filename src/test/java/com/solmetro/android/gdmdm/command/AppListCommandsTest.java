package com.solmetro.android.gdmdm.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListHandler;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.managedapp.rx.event.EventBase;
import com.solmetro.android.goodagent.core.managedapp.rx.event.ManagedAppReceived;
import com.solmetro.mdm.android.app.command.InstallAppCmd;
import com.solmetro.mdm.android.app.command.InstallPrivateAppCmd;
import com.solmetro.mdm.android.app.command.SetAppInfoCmd;
import com.solmetro.mdm.android.app.command.SetAppListPackages;
import com.solmetro.mdm.android.app.command.SetBlackListPackages;
import com.solmetro.mdm.android.app.command.SetBlacklistWhitelistSettingCmd;
import com.solmetro.mdm.android.app.command.SetWhiteListPackages;
import com.solmetro.mdm.android.app.command.UninstallAppCmd;
import com.solmetro.mdm.android.device.DeviceStatusCmd;
import com.solmetro.mdm.api.admin.config.BlackWhitelistSettingEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Subscription;
import rx.functions.Action1;

/**
 * App list commands from the MDM server on a stock device: the allow/deny list setting and lists are
 * stored and enforced by the stock adapter (a notification listing the forbidden apps), app info is
 * kept until the agent may process it, and install/uninstall are handed to the managed-app queue.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListCommandsTest {

    private static final String BAD_APP = "com.example.forbidden";

    private CommandChannel channel;
    private final List<Action> handedOver = Collections.synchronizedList(new ArrayList<Action>());
    private Subscription subscription;

    @Before
    public void setUp() throws Exception {
        channel = CommandChannel.open();
        subscription = AppSharedState.getGoodAgentComponent().provideRxEventBus().getRxBus()
                .subscribe(new Action1<EventBase>() {
                    @Override
                    public void call(EventBase event) {
                        if (event instanceof ManagedAppReceived) {
                            handedOver.add(((ManagedAppReceived) event).getAction());
                        }
                    }
                });
    }

    @After
    public void tearDown() {
        subscription.unsubscribe();
        channel.close();
    }

    @Test
    public void blacklistFlagsAnInstalledForbiddenApp() throws Exception {
        PackageInfo bad = new PackageInfo();
        bad.packageName = BAD_APP;
        bad.applicationInfo = new ApplicationInfo();
        bad.applicationInfo.packageName = BAD_APP;
        bad.applicationInfo.sourceDir = "/data/app/" + BAD_APP + "/base.apk";
        bad.applicationInfo.publicSourceDir = bad.applicationInfo.sourceDir;
        shadowOf(channel.context.getPackageManager()).installPackage(bad);
        NotificationManager notifications =
                (NotificationManager) channel.context.getSystemService(Context.NOTIFICATION_SERVICE);

        assertEquals("OK", CommandChannel.status(channel.run(SetBlacklistWhitelistSettingCmd.class,
                "{\"setting\":\"BLACKLIST\"}")));
        assertEquals(BlackWhitelistSettingEnum.BLACKLIST, BlackWhiteListHandler.getBlackWhiteListSetting(channel.context));
        assertEquals("OK", CommandChannel.status(channel.run(SetBlackListPackages.class,
                "{\"packageNames\":[\"" + BAD_APP + "\"]}")));
        assertTrue(BlackWhiteListHandler.isOnBlackList(channel.context, BAD_APP));
        assertNotNull(shadowOf(notifications).getNotification(4));
        assertNotNull(channel.server.awaitCommand(DeviceStatusCmd.class.getName(), CommandChannel.TIMEOUT_MS));

        assertEquals("OK", CommandChannel.status(channel.run(SetWhiteListPackages.class,
                "{\"packageNames\":[\"com.example.allowed\"]}")));
        assertTrue(BlackWhiteListHandler.isOnWhiteList(channel.context, "com.example.allowed"));
        assertEquals("OK", CommandChannel.status(channel.run(SetBlacklistWhitelistSettingCmd.class,
                "{\"setting\":\"DISABLED\"}")));
        assertNull(shadowOf(notifications).getNotification(4));

        // SetAppListPackages is only the lists' shared interface, not a command the agent runs.
        assertEquals("ERROR", CommandChannel.status(channel.run(SetAppListPackages.class, "{\"packageNames\":[]}")));
        // Private app installs have no executor on this agent.
        assertEquals("ERROR", CommandChannel.status(channel.run(InstallPrivateAppCmd.class, "{}")));
    }

    @Test
    public void appInfoIsKeptUntilTheAgentMayProcessItThenNeedsKnox() throws Exception {
        String payload = "{\"apps\":[{\"identifier\":\"" + BAD_APP + "\",\"domain\":\"personalDomain\"}]}";
        assertEquals("OK", CommandChannel.status(channel.run(SetAppInfoCmd.class, payload)));
        assertEquals(payload, DMPrefs.getSetupAndStatesPrefs(channel.context)
                .getString("postponed_set_app_info_cmd_payload", null));

        // Once allowed, the apps are moved between Knox spaces, which a stock device doesn't have.
        DMPrefs.setAllowToProcessSetAppInfoCmd(channel.context, true);
        assertEquals("ERROR", CommandChannel.status(channel.run(SetAppInfoCmd.class, payload)));
    }

    @Test
    public void installAndUninstallAreHandedToTheManagedAppQueue() throws Exception {
        assertEquals("OK", CommandChannel.status(channel.run(InstallAppCmd.class,
                "{\"packageName\":\"com.example.app\",\"source\":\"market://details?id=com.example.app\",\"version\":\"1.0\"}")));
        assertEquals("OK", CommandChannel.status(channel.run(UninstallAppCmd.class,
                "{\"packageName\":\"com.example.old\"}")));

        assertEquals(2, handedOver.size());
        assertEquals("com.example.app", handedOver.get(0).getPackageName());
        assertEquals(Action.Type.installFromGooglePlay, handedOver.get(0).getType());
        assertEquals("com.example.old", handedOver.get(1).getPackageName());
        assertEquals(Action.Type.uninstall, handedOver.get(1).getType());
    }
}
