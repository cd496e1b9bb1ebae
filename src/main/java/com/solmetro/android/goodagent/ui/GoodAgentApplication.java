/*
 * Application subclass that prepares app-wide state at process start. onCreate forces an English
 * locale, publishes the singleton, and builds the SetupStateHandler from device compatibility,
 * Knox status and the database. On Premium Knox compatible devices it also subscribes to input
 * method changes. It then initialises the GD runtime and its ICC listeners, sets up the launcher,
 * and starts a background thread. Under sStartupLock, that thread logs SEAndroid data on Knox
 * devices, reads the current launcher and input method, and scans installed packages.
 */
package com.solmetro.android.goodagent.ui;

import android.app.Application;
import android.content.res.Configuration;
import android.os.AsyncTask;

import com.teldelio.state.DeviceStateListener;
import com.teldelio.sentinel.android.platforms.KnoxDeviceCheck;
import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.icc.GDIccServiceListener;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.log.GoodSeamsLog;
import com.solmetro.android.goodagent.ui.activity.ApplicationDetailsActivity;
import com.solmetro.android.goodagent.ui.activity.HelpActivity;
import com.solmetro.android.goodagent.ui.activity.MainActivity;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.android.goodagent.ui.utils.NotificationsUtils;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.App;
import com.solmetro.gd.goodknoxcorelib.DomainControl.Device;
import com.solmetro.gd.goodknoxcorelib.DomainControl.DeviceMonitorObserver;
import com.solmetro.gd.icc.GDService;
import com.solmetro.gd.icc.GDServiceClient;
import com.solmetro.gd.icc.GDServiceException;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.LauncherButton;
import com.solmetro.mam.MAMStoreLauncher;
import com.braroria.dm.platform.DeviceManager3LM;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class GoodAgentApplication extends Application implements DeviceMonitorObserver, MAMStoreLauncher.Callback {

    /**
     * Passed to HostingApp as the request code for this hosting app.
     */
    public static final int GOODAGENT_APP_ID = 1991;

    /**
     * Held by the startup thread for its whole run; other code synchronizing on it waits until
     * startup work finishes. initActiveApplications takes it again from inside that thread, which
     * is allowed because Java monitors are re-entrant.
     */
    public static Object sStartupLock = new Object();

    /**
     * Assigned in onCreate, so getInstance returns null until then.
     */
    private static GoodAgentApplication instance;

    private SetupStateHandler setupState;
    private String currentLauncher;
    private String currentInputMethod;

    public static GoodAgentApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.info();

        // The locale is forced to English whatever the device language, both as the JVM default
        // and in the resources' configuration.
        Configuration config = new Configuration(getBaseContext().getResources().getConfiguration());
        final Locale savedSystemLocale = new Locale("en");
        Locale.setDefault(savedSystemLocale);
        config.locale = savedSystemLocale;

        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // Set before SetupStateHandler is built, so code reached from the constructor already sees
        // the instance through getInstance, though setupState itself is still null at that point.
        instance = this;

        //Prepare States
        setupState = new SetupStateHandler(this);
        DeviceManager3LM.getInstance(this).setApplication(this);
        CommandManager.init(this);

        setupState.updateDeviceCompatibility(this);
        // The device status update runs only when the compatibility check made just above reports
        // Premium Knox support. An UnsupportedDeviceException is logged as a warning and startup
        // continues.
        if (setupState.isDevicePremiumKnoxCompatible()) {
            try {
                setupState.updateDeviceStatus(this);
            } catch (UnsupportedDeviceException e) {
                Log.warning(e.getMessage());
            }
        }
        // Runs on every device, after any live status update.
        setupState.updateStatusFromDatabase(this);



        if (setupState.isDevicePremiumKnoxCompatible()) {
            try {
                // Registers this object as DeviceMonitorObserver and pushes the current input
                // method once. Skipped on devices that are not compatible.
                handleInputMethodChanges();
            } catch (UnsupportedDeviceException e) {
                Log.warning(e.getMessage());
            }
        }

        initGd();
        initLauncher();
        // Started last, so the background work runs after the GD runtime and launcher are set up.
        initAppAsync();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = new Configuration(newConfig);
        // Applied on every configuration change, so resources keep the English locale after the
        // system configuration changes.
        config.locale = Locale.ENGLISH;
        Locale.setDefault(config.locale);
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public SetupStateHandler getSetupState() {
        return setupState;
    }

    @Override
    public void onInputMethodChanged(App app) {
        try {
            // The notification is shown only when Knox is activated and the input method belongs
            // to the personal space. Any other case cancels it, including when isKnoxActivated
            // throws.
            if (setupState.isKnoxActivated() && app.app_space == Constants.GoodKnoxSpace.PERSONAL_SPACE) {
                NotificationsUtils.displayInputMethodNotification(GoodAgentApplication.this);
            } else {
                NotificationsUtils.cancelInputMethodNotification(GoodAgentApplication.this);
            }
        } catch (UnsupportedDeviceException e) {
            Log.warning(e.getMessage());
            NotificationsUtils.cancelInputMethodNotification(GoodAgentApplication.this);
        }
    }

    public String getCurrentLauncher() {
        return this.currentLauncher;
    }

    public String getCurrentInputMethod() {
        return this.currentInputMethod;
    }

    public void initActiveApplications() throws UnsupportedDeviceException {
        synchronized (sStartupLock) {
            // Both fields stay null until Knox is activated and this has run.
            if (setupState.isKnoxActivated()) {
                Device device = Device.getInstance(this);

                this.currentLauncher = device.getCurrentHomeScreen().package_name;
                this.currentInputMethod = device.getCurrentDefaultInputMethod().package_name;
            }
        }
    }

    @Override
    public boolean onOpenWebApplication(String url, String nativePackage) {
        return false;
    }

    private void initAppAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (sStartupLock) {
                        if (KnoxDeviceCheck.isKnoxDevice(GoodAgentApplication.this)) {
                            GoodSeamsLog.logSEAndroid(GoodAgentApplication.this);
                        }
                        initActiveApplications();
                        AppSharedState.getGoodAgentComponent().provideBlackWhiteListScanner().scanPackages();
                    }
                } catch (Exception e) {
                    // Any failure, including UnsupportedDeviceException, is only logged at verbose
                    // level, so currentLauncher and currentInputMethod may stay null.
                    Log.verbose(e.getMessage());
                }
            }
        }).start();
    }

    private void initLauncher() {
        MAMStoreLauncher.initialize(this);
        // Push service setup is moved off the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                MAMStoreLauncher.initializePushService();
            }
        });

        // The activity classes handed to LauncherButton under the Inclusive targeting method,
        // including the store's own launch activity.
        Set set = new HashSet<>();
        set.add(MainActivity.class);
        set.add(ApplicationDetailsActivity.class);
        set.add(HelpActivity.class);

        set.add(MAMStoreLauncher.getLaunchActivityClass());

        LauncherButton.initForApplication(this, set, LauncherButton.ActivitiesTargetingMethod.Inclusive);
        HostingApp.getInstance().setHostingAppRequestCode(GOODAGENT_APP_ID);
    }

    private void initGd() {
        // applicationInit comes first. DeviceStateListener receives the context before it is
        // registered as the GD state listener.
        GDAndroid.getInstance().applicationInit(this);
        DeviceStateListener.getInstance().setContext(this);
        GDAndroid.getInstance().setGDStateListener(DeviceStateListener.getInstance());

        GDIccServiceListener iccServiceListener = GDIccServiceListener.getInstance();
        // One listener instance serves HostingApp, GDServiceClient and GDService. If registering
        // with GDServiceClient throws, GDService is not registered and the failure is only logged.
        HostingApp.getInstance().setServiceListener(iccServiceListener);
        try {
            GDServiceClient.setServiceClientListener(iccServiceListener);
            GDService.setServiceListener(iccServiceListener);
        } catch (GDServiceException e) {
            Log.warning("Exception regustering service listeners" + e);
        }
    }

    private void handleInputMethodChanges() throws UnsupportedDeviceException {

        Device device = Device.getInstance(this);
        device.registerDeviceMonitorObserver(this);
        // Called once right after registering, so the notification matches the input method in use
        // at startup rather than waiting for the first change.
        onInputMethodChanged(device.getCurrentDefaultInputMethod());
    }
}
