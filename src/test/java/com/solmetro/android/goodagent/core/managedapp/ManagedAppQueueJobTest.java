package com.solmetro.android.goodagent.core.managedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.gdmdm.command.CommandChannel;
import com.solmetro.android.gdagent.NetworkConnectivityChangeReceiver;
import com.solmetro.android.gdagent.OnConnectivityChangedService;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.gdmdm.command.executor.commandhandlers.blackwhitelist.BlackWhiteListCallback;
import com.solmetro.android.gdmdm.command.storage.DMCommandStorageUtils;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.solmetro.android.goodagent.core.managedapp.action.util.uninstall.DeactivationAppsUninstaller;
import com.solmetro.android.goodagent.core.managedapp.db.IStorage;
import com.solmetro.android.goodagent.core.managedapp.db.dao.ManagedApp;
import com.solmetro.mdm.android.app.command.QueryAppInfoCmd;
import com.solmetro.mdm.api.admin.config.BlackWhitelistSettingEnum;
import com.braroria.dm.platform.DeviceManager3LM;
import com.solmetro.android.goodagent.core.managedapp.action.InstallFromUri;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.download.ApkDownloader;
import com.solmetro.android.goodagent.core.managedapp.db.dao.Action;
import com.solmetro.android.goodagent.core.managedapp.rx.event.ManagedAppReceived;
import com.solmetro.mdm.android.app.command.ManagedAppStatusCmd;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.MdmCommandServer;

/**
 * The managed-app queue on a stock device, enrolled as enrollment leaves it: actions come in on
 * the app's event bus as the install/uninstall command executors put them, the user is asked
 * through ManagedAppsActivity and the system installer/uninstaller, and every status reaches the
 * MDM server as a ManagedAppStatusCmd.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagedAppQueueJobTest {

    private static final String PACKAGE = "com.example.mail";
    private static final byte[] APK = "PK-not-really-an-apk".getBytes();

    private Application app;
    private MdmCommandServer server;
    private HttpServer apkHost;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CommandChannel.startServer(app);
        DMPrefs.setAppEnrollmentFinished(app, true);
        DeviceManager3LM.getInstance().getApplication().getSetupState().setGdEnrolled(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);

        apkHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        apkHost.createContext("/mail.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        apkHost.start();
    }

    /**
     * Lets the queued commands reach the server, then resets the prefs this test set through the
     * code's own unenroll resets (the encrypted prefs stay in memory for later tests of this JVM).
     */
    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < 50 && !DMCommandStorageUtils.getInstance(app).readCommandStore().isEmpty(); i++) {
            Thread.sleep(100);
        }
        DeviceManager3LM.getInstance().getApplication().getSetupState().setGdEnrolled(false);
        DMPrefs.clearAllDmPrefs(app);
        AdministrationPreferences.clearAll(app);
        apkHost.stop(0);
        server.stop();
    }

    @Test
    public void installFromUrlEndsInstalledAfterTheSystemInstaller() throws Exception {
        String url = apkUrl();
        String apkPath = ApkDownloader.newDefaultDownloadInfo(app, url, InstallFromUri.MANAGED_APP_FILENAME)
                .getDownloadedFileUri().getPath();

        bus(ManagedAppReceived.createEvent(Action.fromInstallCmd(PACKAGE, url, "2.0", true)));

        Activity prompt = openPrompt(ManagedAppsActivity.APP_INSTALL_ACTION);
        prompt.findViewById(com.solmetro.android.gdagent.R.id.btAction).performClick();
        Intent installer = shadowOf(prompt).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        assertEquals(apkPath, installer.getData().getPath());

        // The system installer installs the package, Android broadcasts it, the installer returns.
        shadowOf(app.getPackageManager()).installPackage(packageInfo(PACKAGE));
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        shadowOf(prompt).receiveResult(installer, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        awaitStatus("apkFromUriInstalled/noError");
        assertEquals(List.of("downloadFromUriStarted/noError", "downloadFromUriFinished/noError",
                "apkFromUriInstallInitiated/noError", "apkFromUriInstalled/noError"), statuses());
        assertNotNull(server.awaitCommand(QueryAppInfoCmd.class.getName(), 5000));
        awaitQueueEmpty();
        assertTrue(storage().getManagedAppByPackageName(PACKAGE).isAutoRemoveEnabled());
    }

    @Test
    public void installFromGooglePlayOpensTheStoreAndWaitsForThePackage() throws Exception {
        PackageInfo store = packageInfo("com.android.vending");
        store.applicationInfo.sourceDir = store.applicationInfo.publicSourceDir = "/system/priv-app/Phonesky/Phonesky.apk";
        store.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);

        bus(ManagedAppReceived.createEvent(Action.fromInstallCmd(PACKAGE, "market://details?id=" + PACKAGE, "2.0", false)));

        Activity prompt = openPrompt(ManagedAppsActivity.APP_INSTALL_FROM_GOOGLE_PLAY_ACTION);
        prompt.findViewById(com.solmetro.android.gdagent.R.id.btAction).performClick();
        assertEquals("market://details?id=" + PACKAGE, shadowOf(app).getNextStartedActivity().getDataString());
        awaitStatus("apkByPackageInstallInitiated/noError");

        // The queue holds until the store has installed the package; the next action then runs.
        bus(ManagedAppReceived.createEvent(Action.fromUninstallCmd(PACKAGE)));
        shadowOf(app.getPackageManager()).installPackage(packageInfo(PACKAGE));
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        openPrompt(ManagedAppsActivity.APP_UNINSTALL_ACTION);
        assertEquals(List.of("apkByPackageInstallInitiated/noError"), statuses());
    }

    @Test
    public void uninstallAsksTheSystemUninstaller() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(packageInfo(PACKAGE));

        bus(ManagedAppReceived.createEvent(Action.fromUninstallCmd(PACKAGE)));

        Activity prompt = openPrompt(ManagedAppsActivity.APP_UNINSTALL_ACTION);
        prompt.findViewById(com.solmetro.android.gdagent.R.id.btAction).performClick();
        Intent uninstaller = shadowOf(prompt).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstaller.getAction());
        assertEquals(PACKAGE, uninstaller.getData().getSchemeSpecificPart());

        shadowOf(app.getPackageManager()).removePackage(PACKAGE);
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE)));
        shadowOf(prompt).receiveResult(uninstaller, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        awaitStatus("uninstalled/noError");
        assertEquals(List.of("uninstalled/noError"), statuses());
    }

    @Test
    public void downloadWithoutNetworkIsRetriedWhenTheNetworkReturns() throws Exception {
        String url = apkUrl();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        bus(ManagedAppReceived.createEvent(Action.fromInstallCmd(PACKAGE, url, "2.0", true)));
        awaitStatus("apkFromUriInstallFailed/networkError");

        // The network returns: Android broadcasts the change to the receiver enrollment enabled.
        shadowOf(cm).setActiveNetworkInfo(network);
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, NetworkConnectivityChangeReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!OnConnectivityChangedService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(OnConnectivityChangedService.class, service).create().startCommand(0, 1);

        awaitStatus("apkFromUriInstallInitiated/noError");
        assertEquals(List.of("downloadFromUriStarted/noError", "apkFromUriInstallFailed/networkError",
                "downloadFromUriStarted/noError", "downloadFromUriFinished/noError",
                "apkFromUriInstallInitiated/noError"), statuses());
        openPrompt(ManagedAppsActivity.APP_INSTALL_ACTION);
    }

    @Test
    public void denyListedPackageGetsTheNotification() throws Exception {
        BlackWhiteListCallback lists = AppSharedState.getGoodAgentComponent().provideBlackWhiteListCallback();
        lists.onBlackWhiteListSettingReceived(BlackWhitelistSettingEnum.BLACKLIST);
        lists.onBlackListReceived(Collections.singleton(PACKAGE));

        shadowOf(app.getPackageManager()).installPackage(packageInfo(PACKAGE));
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(4);
        assertNotNull(shown);
        assertEquals(app.getString(com.solmetro.android.gdagent.R.string.notification_blacklist_summary_text),
                shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(server.awaitCommand(QueryAppInfoCmd.class.getName(), 5000));
    }

    @Test
    public void unenrollRemovesTheAutoRemoveApps() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(packageInfo(PACKAGE));
        storage().createOrUpdateByPackageName(new ManagedApp(Action.fromInstallCmd(PACKAGE, "http://127.0.0.1/x.apk", "2.0", true)));
        storage().createOrUpdateByPackageName(new ManagedApp(Action.fromInstallCmd("com.example.kept", "http://127.0.0.1/y.apk", "1.0", false)));
        DMPrefs.setUnenrollmentStage(app, DeactivationUtils.DeactivationStage.uninstallManagedApps);
        final boolean[] finished = new boolean[1];
        DeactivationAppsUninstaller uninstaller = AppSharedState.getGoodAgentComponent().getDeactivationAppsUninstaller();
        uninstaller.setOnAppsUninstallFinishedListener(new DeactivationAppsUninstaller.IOnAppsUninstallFinishedListener() {
            @Override
            public void onAppsUninstallFinished() {
                finished[0] = true;
            }

            @Override
            public void onAppsUninstallError() {
            }
        });
        uninstaller.executePendingTask(true);

        Activity prompt = openPrompt(ManagedAppsActivity.APP_UNINSTALL_ACTION);
        prompt.findViewById(com.solmetro.android.gdagent.R.id.btAction).performClick();
        Intent uninstall = shadowOf(prompt).getNextStartedActivityForResult().intent;
        shadowOf(app.getPackageManager()).removePackage(PACKAGE);
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE)));
        shadowOf(prompt).receiveResult(uninstall, Activity.RESULT_OK, null);
        for (int i = 0; i < 100 && !finished[0]; i++) {
            Thread.sleep(100);
        }

        assertTrue(finished[0]);
        assertEquals(1, storage().getAllManagedApps().size());
        assertEquals("com.example.kept", storage().getAllManagedApps().get(0).getPackageName());
        // Status uploads stop once deactivation has begun.
        assertEquals(List.of(), statuses());
    }

    private static IStorage storage() {
        return AppSharedState.getGoodAgentComponent().provideManagedAppsStorage();
    }

    /** Waits until the queue has no stored action left. */
    private static void awaitQueueEmpty() throws Exception {
        for (int i = 0; i < 100 && storage().getFirstAction() != null; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Delivers a broadcast to the app's manifest receivers whose filters match it, data scheme
     * included, as Android does (Robolectric registers manifest receivers with their actions only).
     */
    private void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertTrue("no receiver for " + intent, !receivers.isEmpty());
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
    }

    /** The APK's URL on the download host; what the file holds, as the PackageManager reads it from the archive. */
    private String apkUrl() {
        String url = "http://127.0.0.1:" + apkHost.getAddress().getPort() + "/mail.apk";
        String apkPath = ApkDownloader.newDefaultDownloadInfo(app, url, InstallFromUri.MANAGED_APP_FILENAME)
                .getDownloadedFileUri().getPath();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkPath, packageInfo(PACKAGE));
        return url;
    }

    /** An app as an installed (or archived) package shows it, version 2.0. */
    private static PackageInfo packageInfo(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = "Mail";
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "-1/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        info.signatures = new Signature[] {new Signature("30820122")};
        return info;
    }

    private void bus(com.solmetro.android.goodagent.core.managedapp.rx.event.EventBase event) {
        AppSharedState.getGoodAgentComponent().provideRxEventBus().emit(event);
    }

    /** The confirmation screen the queue started, built as Android would start it. */
    private Activity openPrompt(String action) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no prompt started", started);
        assertEquals(action, started.getAction());
        return Robolectric.buildActivity(ManagedAppsActivity.class, started).setup().get();
    }

    private void awaitStatus(String status) throws InterruptedException {
        for (int i = 0; i < 100 && !statuses().toString().contains(status); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(status + " not in " + statuses(), statuses().contains(status));
    }

    /** status/errorCode of every ManagedAppStatusCmd the server received, in order. */
    private List<String> statuses() {
        List<String> out = new ArrayList<>();
        for (String json : server.receivedCommands()) {
            JsonObject cmd = new JsonParser().parse(json).getAsJsonObject();
            if (ManagedAppStatusCmd.class.getName().equals(cmd.get("type").getAsString())) {
                JsonObject p = new JsonParser().parse(cmd.get("payload").getAsString()).getAsJsonObject();
                out.add(p.get("status").getAsString() + "/" + p.get("errorCode").getAsString());
            }
        }
        return out;
    }
}
