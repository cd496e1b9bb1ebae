/*
 * Builds App records for keyboards, home screens and launcher apps from PackageManager queries,
 * tagging each with a domain and space looked up through AppControl. getInstance keeps one Device
 * per process, and the Context from its first call is the one used afterwards. Registering an
 * observer binds DeviceMonitorService, whose connection hands this Device to the service via
 * registerCallback. When inputMethodChanged is called, it reads the current default keyboard and
 * forwards it to the observer. Unregistering clears the observer and unbinds the service.
 */
package com.solmetro.gd.goodknoxcorelib.DomainControl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.provider.Settings;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.impl.DeviceMonitorService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class provides function for obtaining device info
 */
public class Device
{

    private Context mContext;
    private PackageManager mPackageManager;
    /**
     * Created lazily by getInstance and never reset, so later getInstance calls ignore their
     * Context argument.
     */
    private static Device mInstance;

    private DeviceMonitorService mBoundService;
    /**
     * Set as soon as binding is requested, not when the connection arrives; doUnbindService reads
     * it so unbinding happens at most once per bind.
     */
    private boolean mIsBound;
    /**
     * Holds a single observer; registering another replaces the previous one.
     */
    private DeviceMonitorObserver mDeviceMonitorObserver;

    public static Device getInstance(Context context) {
        if (mInstance == null)
        {
            mInstance = new Device(context);
        }
        return mInstance;
    }

    private Device(Context context)
    {
        mContext = context;
        mPackageManager = mContext.getPackageManager();
    }

    /**
     * gets list of all InputMethod type apps
     * @return ArrayList of all availble inputmethod type apps
     * @throws UnsupportedDeviceException
     */
    public ArrayList<App> getInstalledInputMethods() throws UnsupportedDeviceException {

        ArrayList<App> appsList = new ArrayList<App>();

        // Keyboard services declare this action, so queryIntentServices with flags 0 lists every
        // one of them; no matches gives an empty list.
        Intent intent = new Intent("android.view.InputMethod");
        //get all keyboard apps
        List<ResolveInfo> resList = mPackageManager.queryIntentServices(intent, 0);

        Log.debug("Number of installed keyboards = " + resList.size());
        // Each resolved service becomes one App with no de-duplication, so a package exposing two
        // keyboard services appears twice.
        for (ResolveInfo reInfo: resList)
        {
            App installedApp = new App();
            installedApp.package_name = reInfo.serviceInfo.packageName;
            installedApp.installed = true;
            installedApp.domain_name = AppControl.getInstance(mContext).getDomain(installedApp.package_name);
            installedApp.app_space = AppControl.getInstance(mContext).getGoodKnoxSpaceFromDomainName(installedApp.domain_name);
            // Taken straight from the resolve result, so no separate getApplicationInfo lookup or
            // NameNotFoundException handling is needed here.
            installedApp.application_info = reInfo.serviceInfo.applicationInfo;
            appsList.add(installedApp);
        }
        return appsList;
    }

    /**
     * Gets package name of default input method
     * @return default input method
     * @throws UnsupportedDeviceException
     */
    public App getCurrentDefaultInputMethod() throws UnsupportedDeviceException {
        App inputMethod = new App();

        final String DEFAULT_INPUT_METHOD = Settings.Secure.DEFAULT_INPUT_METHOD;
        // The setting holds a component id such as "com.example.ime/.KeyboardService"; splitting
        // on "/" and taking index 0 leaves "com.example.ime". It can be null when no default is
        // set.
        String defaultInputMethod = Settings.Secure.getString(mContext.getContentResolver(), DEFAULT_INPUT_METHOD);
        if (defaultInputMethod != null) {
            defaultInputMethod = defaultInputMethod.split("/")[0];
        }

        inputMethod.package_name = defaultInputMethod;
        inputMethod.installed = true;
        inputMethod.domain_name = AppControl.getInstance(mContext).getDomain(inputMethod.package_name);
        inputMethod.app_space = AppControl.getInstance(mContext).getGoodKnoxSpaceFromDomainName(inputMethod.domain_name);

        try {
            // An unknown package leaves application_info null instead of failing the whole call;
            // the other fields are already filled.
            inputMethod.application_info = mContext.getPackageManager().getApplicationInfo(inputMethod.package_name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            inputMethod.application_info = null;
        }

        Log.debug("getCurrentDefaultInputMethod App = " + inputMethod.package_name);
        return inputMethod;
    }


    /**
     * This is called on input method change so policy can be checked.
     * @throws UnsupportedDeviceException
     */
    public void inputMethodChanged() throws UnsupportedDeviceException
    {
        // Re-reads the setting on every call rather than caching it, so the observer always gets
        // the current value; with no observer registered nothing further happens.
        App inputMethod = getCurrentDefaultInputMethod();
        if (mDeviceMonitorObserver != null)
        {
            mDeviceMonitorObserver.onInputMethodChanged(inputMethod);
        }
    }

    /**
     * Retrieves Current Home screen apps details
     * @return App info for current HOS
     * @throws UnsupportedDeviceException
     */
    public App getCurrentHomeScreen() throws UnsupportedDeviceException {
        App currentHomeScreen = new App();

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits resolution to activities declaring the default category, so
        // this returns the home activity the system would launch.
        ResolveInfo hos = mPackageManager.resolveActivity(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY);

        currentHomeScreen.package_name = hos.activityInfo.packageName;
        currentHomeScreen.installed = true;
        currentHomeScreen.domain_name = AppControl.getInstance(mContext).getDomain(currentHomeScreen.package_name);
        currentHomeScreen.app_space = AppControl.getInstance(mContext).getGoodKnoxSpaceFromDomainName(currentHomeScreen.domain_name);

        try {
            currentHomeScreen.application_info = mContext.getPackageManager().getApplicationInfo(currentHomeScreen.package_name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            currentHomeScreen.application_info = null;
        }

        Log.debug("App = " + currentHomeScreen.package_name);
        return currentHomeScreen;
    }

    /**
     * Retrieves installed home screen apps details
     * @return App ArrayList of installed HOS's
     * @throws UnsupportedDeviceException
     */
    public ArrayList<App> getInstalledHomeScreens() throws UnsupportedDeviceException {

        ArrayList<App> appsList = new ArrayList<App>();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // Lists every activity handling MAIN with HOME, so several launchers give several entries,
        // each looked up separately below.
        List<ResolveInfo> resList = mPackageManager.queryIntentActivities(intent, 0);

        for (ResolveInfo reInfo: resList)
        {
            App installedApp = new App();
            installedApp.package_name = reInfo.activityInfo.packageName;
            installedApp.installed = true;
            installedApp.domain_name = AppControl.getInstance(mContext).getDomain(installedApp.package_name);
            installedApp.app_space = AppControl.getInstance(mContext).getGoodKnoxSpaceFromDomainName(installedApp.domain_name);

            try {
                installedApp.application_info = mContext.getPackageManager().getApplicationInfo(installedApp.package_name, 0);
            } catch (PackageManager.NameNotFoundException e) {
                installedApp.application_info = null;
            }

            appsList.add(installedApp);
        }
        return appsList;
    }

    /**
     * Retrieves list of all Main Launcher apps in corresponding space
     * @param appSpace is target app space
     * @return ArrayList of all main Launcher apps in target space
     * @throws UnsupportedDeviceException
     */
    public ArrayList<App> getMainLauncherAppsInSpace(Constants.GoodKnoxSpace appSpace ) throws UnsupportedDeviceException {
        // The result holds one App per package whose computed space equals appSpace, in the order
        // the query returns them.
        ArrayList<App> appsList = new ArrayList<App>();

        // Packages we added in one of the spaceInfo lists. We need this since some apps
        // has more than one main launcher.
        Set<String> packagesAdded = new HashSet<String>();

        // Query for all apps with MAIN && LAUNCHER
        final Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = mPackageManager.queryIntentActivities(main, 0);

        // For PERSONAL_SPACE or SYSTEM_SPACE, packages AppControl reports as enterprise or shared
        // are dropped before any domain lookup. The rest are kept only if their space matches
        // appSpace. Example: a package with two MAIN/LAUNCHER activities resolves twice; the
        // second hit finds its name in packagesAdded and is skipped.
        for (ResolveInfo resolveInfo : list)
        {
            // If PERSONAL_SPACE and it belongs to Enterprise or Shared Apps skip it.
            if ((appSpace == Constants.GoodKnoxSpace.PERSONAL_SPACE
                    || appSpace == Constants.GoodKnoxSpace.SYSTEM_SPACE)
                    && AppControl.getInstance(mContext).getIsPackageNameInEnterpriseOrSharedSpace(resolveInfo.activityInfo.packageName))
            {
                continue;
            }

            final String domainName = AppControl.getInstance(mContext).getDomain(resolveInfo.activityInfo.packageName);
            final Constants.GoodKnoxSpace space = AppControl.getInstance(mContext).getGoodKnoxSpaceFromDomainName(domainName);

            if (space != appSpace || packagesAdded.contains(resolveInfo.activityInfo.packageName))
                continue;


            App installedApp = new App();
            installedApp.package_name = resolveInfo.activityInfo.packageName;
            installedApp.installed = true;
            installedApp.domain_name = domainName;
            installedApp.app_space = space;

            try {
                installedApp.application_info = mContext.getPackageManager().getApplicationInfo(installedApp.package_name, 0);
            } catch (PackageManager.NameNotFoundException e) {
                installedApp.application_info = null;
            }

            appsList.add(installedApp);
            packagesAdded.add(installedApp.package_name);
        }

        return appsList;
    }


    /**
     * Each call binds the service again; it should be paired with unregisterDeviceMonitorObserver,
     * which unbinds.
     */
    public void registerDeviceMonitorObserver(DeviceMonitorObserver deviceMonitorObserver)
    {
        this.mDeviceMonitorObserver = deviceMonitorObserver;
        doBindService();
    }

    public void unregisterDeviceMonitorObserver()
    {
        // Cleared before unbinding, so any inputMethodChanged call after this point notifies
        // nobody.
        this.mDeviceMonitorObserver = null;
        doUnbindService();
    }

    public ArrayList<PackageInfo> getAllInstalledPkgs() {
        // These flags make each PackageInfo carry signatures, requested permissions and
        // configuration preferences; the list is copied into a new ArrayList the caller may
        // modify.
        ArrayList<PackageInfo> packageInfos = new ArrayList<PackageInfo>(mContext.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS));

        return packageInfos;
    }


    /**
     * The same connection instance is passed to bindService and unbindService, and unbinding only
     * recognizes the instance that was bound.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            try{
                // Connection with the service has been established; the binder is
                // a local one, so it can be cast to get the service object.
                mBoundService = ((DeviceMonitorService.LocalBinder) service).getService();
                mBoundService.registerCallback(Device.this);
                Log.debug("mBoundService found");
            } catch (Exception ex) {
                Log.warning("mBoundService failed");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Connection with the service has been lost.
            mBoundService = null;
        }
    };

    private void doBindService() {
        // Establish a connection with the service, using its explicit class name.
        mContext.bindService(new Intent(mContext,
                DeviceMonitorService.class), mConnection, Context.BIND_AUTO_CREATE);
        // BIND_AUTO_CREATE starts the service if it is not running; the flag is set whatever
        // bindService returns.
        mIsBound = true;
    }

    private void doUnbindService() {
        // Guards against unbinding when never bound or already unbound, since unbindService throws
        // IllegalArgumentException for a connection that is not bound.
        if (mIsBound) {
            // Detach our existing connection.
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
    }

}
