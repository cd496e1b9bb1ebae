/*
 * Lets callers move apps into or out of the enterprise and shared spaces, and list which apps sit
 * in each of the four spaces. Enterprise and shared membership is read from SEAMS containers
 * through ISeams. System and personal membership is worked out by asking SEAMS for each installed
 * package's SEAndroid domain and matching it against the version-dependent domain tables below.
 * Add and remove both turn the certificate into a lower-cased signature, stop the app if running,
 * call SEAMS, notify SEAMS of the package change and map the integer result code to an AppResult;
 * a successful add also records the app through AppDBManager.
 */
package com.solmetro.gd.goodknoxcorelib.DomainControl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solmetro.android.goodagent.core.domain.AppDBManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;
import com.solmetro.gd.goodknoxcorelib.Constants;
import com.solmetro.gd.goodknoxcorelib.DomainControl.impl.AppDomainHelper;
import com.solmetro.gd.goodknoxcorelib.seams.ISeams;
import com.solmetro.gd.goodknoxcorelib.seams.SeamsFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The AppControl class provides APIs that let developers control apps running on the Good Knox-enabled device. 
 * 
 * This class can place apps into or remove apps from Good Knox spaces as well as retrieve information on apps contained by each space. 
 */
public class AppControl {
    /**
     * Context from the first getInstance call; used for every SeamsFactory lookup and to obtain
     * the cached PackageManager.
     */
    private Context mContext;
    private PackageManager mPackageManager;
    /**
     * Lazily created shared instance; see getInstance.
     */
    private static AppControl mInstance = null;

    /**
     * Selector for getAppDetails that drops system and updated system apps; any other value, such
     * as ALL_APPS, keeps every installed app.
     */
    private static final int USER_INSTALLED_APPS = 1;
    private static final int ALL_APPS = 2;
    /**
     * Same bit as ApplicationInfo.FLAG_UPDATED_SYSTEM_APP; getAppDetails tests it so that updated
     * system apps are also left out of the user-installed list.
     */
    private static final int FLAG_UPDATED_SYS_APP = 128;

    /**
     * System domains used below API 21, picked by getSystemSEAndroidDomains; a package whose
     * domain matches one of these 13 entries is reported in SYSTEM_SPACE.
     */
    private static final String[] SYSTEM_SEANDROID_DOMAINS_PRE_ANDROID_L = new String[]
            { "system_app", "release_app", "media_app", "shared_app", "platform_app",
              "nfc", "radio", "surfaceflinger", "system", "zygote", "servicemanager", "mediaserver", "samsung_app" };

    /**
     * Domains that mark a package as PERSONAL_SPACE below API 21, picked by
     * getUntrustedSEAndroidDomains.
     */
    private static final String[] UNTRUSTED_SEANDROID_DOMAINS_PRE_ANDROID_L = new String[]
            { "untrusted_app", "knox_untrusted_app", "filtered_google_app" };

    /**
     * System domains from API 21 up: the 12 shared entries of the older table plus nine more, 21
     * in all; samsung_app is not in this table.
     */
    private static final String[] SYSTEM_SEANDROID_DOMAINS_ANDROID_L_AND_ABOVE = new String[]
            { "system_app", "release_app", "media_app", "shared_app", "platform_app",
              "nfc", "radio", "surfaceflinger", "system", "zygote", "servicemanager", "mediaserver",
              "s_system_app", "s_platform_app", "s_nfc", "s_radio",
              "keystore", "diagandroid_app", "s_bluetooth", "ime_app", "special_knox_untrusted_app" };

    /**
     * Personal-space domains from API 21 up: the three older entries plus two more.
     */
    private static final String[] UNTRUSTED_SEANDROID_DOMAINS_ANDROID_L_AND_ABOVE = new String[]
            { "untrusted_app", "knox_untrusted_app", "filtered_google_app", "s_untrusted_app", "filtered_untrusted_app" };

    /**
     * Only domain that getGoodKnoxSpaceFromDomainName maps to ENTERPRISE_SPACE; getSpaceContents
     * writes the same string into enterprise apps.
     */
    private static final String[] ENTERPRISE_SEANDROID_DOMAINS = new String[]
            { "good_app" };

    /**
     * Only domain mapped to SHARED_SPACE; getSpaceContents writes the same string into shared
     * apps.
     */
    private static final String[] SHARED_SEANDROID_DOMAINS = new String[]
            { "gad_untrusted_app" };

    private AppControl(Context context)
    {
        mContext = context;
        mPackageManager = mContext.getPackageManager();
    }

    /**
     * The first call builds the instance from its context; every later call returns that instance
     * and ignores its argument.
     */
    public static AppControl getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new AppControl(context);
            return mInstance;
        }
        else
        {
            return mInstance;
        }
    }

  /**
   * Checks whether the app is either in the enterprise space or in the shared space on a Good Knox-enabled device.
   * @param packageName the name of the package that you want to find 
   * @return true if the package is in either the enterprise space or share space, otherwise false
   */
    public boolean getIsPackageNameInEnterpriseOrSharedSpace(String packageName) throws UnsupportedDeviceException {

        // Enterprise matches return at once, so the shared list is fetched only when the package
        // is not in the enterprise container.
        boolean found = false;

        Log.debug("packageName = " + packageName);

        String[] packageNames = getPackageNamesInDomainSpace(Constants.GoodKnoxSpace.ENTERPRISE_SPACE);
        if(packageNames != null)
        {
            for(String pkg : packageNames)
            {
                // Comparison is case-insensitive and a null list is skipped; packageName must be
                // non-null whenever a list has entries, since equalsIgnoreCase is called on it.
                if(packageName.equalsIgnoreCase(pkg))
                {
                    return true;
                }
            }
        }

        packageNames = getPackageNamesInDomainSpace(Constants.GoodKnoxSpace.SHARED_SPACE);
        if(packageNames != null)
        {
            for(String pkg : packageNames)
            {
                if(packageName.equalsIgnoreCase(pkg))
                {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }
    
    /**
     * Returns list of packages in a specific space
     * @param aSpace The name of the space  
     * @throws UnsupportedDeviceException
     */
    public String[] getPackageNamesInDomainSpace(Constants.GoodKnoxSpace aSpace) throws UnsupportedDeviceException {

        Log.debug( "GoodKnoxSpace = " + aSpace);

        // Stays null for any space other than the four handled below, or when SEAMS itself returns
        // null; callers must test for null.
        String[] packageNames = null;
        ISeams seams = SeamsFactory.getSeams(mContext);

        if(aSpace == Constants.GoodKnoxSpace.ENTERPRISE_SPACE)
        {
            // Enterprise and shared lists come straight from the SEAMS container; both pass 102
            // first, then 1 for enterprise or 2 for shared, the same spaceId values that add and
            // remove use.
            packageNames = seams.getPackageNamesFromSEContainer(102, 1);
            Log.verbose("GOOD_KNOX_ENTERPRISE_SPACE");
        }
        else if(aSpace == Constants.GoodKnoxSpace.SHARED_SPACE)
        {
            packageNames = seams.getPackageNamesFromSEContainer(102, 2);
            Log.verbose("GOOD_KNOX_SHARED_SPACE");
        }
        else if(aSpace == Constants.GoodKnoxSpace.SYSTEM_SPACE)
        {
            // System and personal have no container, so every installed app is scanned and kept
            // when its domain is in the version-dependent table.
            packageNames = getPackageNamesFromSEAndroidDomains(getSystemSEAndroidDomains());
        }
        else if(aSpace == Constants.GoodKnoxSpace.PERSONAL_SPACE)
        {
            packageNames = getPackageNamesFromSEAndroidDomains(getUntrustedSEAndroidDomains());
        }

        if(packageNames != null)
        {
            for (String name : packageNames)
                Log.debug( name );
        }

        return packageNames;
    }

  /**
   * Determines the number of apps in the Good domain. <br> 
   * @return the number of apps in the Good domain.
   */
    public int getNumberAppsInGoodDomain() throws UnsupportedDeviceException {

        // Sums both list lengths, with a null list counting as zero; for example 3 enterprise and
        // 2 shared apps give 5. A name in both lists is counted twice.
        int numberOfApps = 0;
        String[] packageNames = getPackageNamesInDomainSpace(Constants.GoodKnoxSpace.ENTERPRISE_SPACE);
        String[] sharedPackageNames = getPackageNamesInDomainSpace(Constants.GoodKnoxSpace.SHARED_SPACE);

        if(packageNames != null)
        {
            numberOfApps = packageNames.length;
        }

        if(sharedPackageNames != null)
        {
            numberOfApps += sharedPackageNames.length;
        }

        Log.debug("getNumberAppsInGoodDomain =" + numberOfApps);

        return numberOfApps;
    }

    /**
     * Checks whether an app is currently running. <br>
     * @param packageName The name of the package  
     * @return boolean of whether app is currently running(i.e., true).
     */
    public boolean checkIfAppIsRunning(String packageName) {

        boolean isRunning = AppDomainHelper.checkIfAppIsRunning(mContext, packageName);
        Log.debug("checkIfAppIsRunning PackageName=" + packageName + " isRunning =" + isRunning);

        return isRunning;
    }

    /**
     * Adds app to space. <br>
     * @param app_space the space you want to add the app
     * @param package_name the package of the app
     * @param certificate the app's certificate
     * @return AppResult containing new state result of package.
     * @throws UnsupportedDeviceException
     */
    public AppResult addAppToSpace(Constants.GoodKnoxSpace app_space, String package_name, String certificate) throws UnsupportedDeviceException {

        String resultString;

        Log.debug("PackageName=" + package_name + " aSpace=" + app_space);

        // A fresh AppResult has success false and failurereason null, so early returns that set
        // neither still read as a failure.
        AppResult result = new AppResult();
        ISeams seams = SeamsFactory.getSeams(mContext);
        String[] signatures = new String[1];
        // A null certificate fails with NoCertError before any SEAMS call or app stop; the
        // certificate text is turned into bytes with the platform default charset.
        if (certificate == null) {
            Log.debug("Could not add app because certificate is null");
            result.failurereason = AppResult.AppFailureReason.NoCertError;
            result.success = false;
            return result;
        }
        String signatureFromCert = seams.getSignatureFromCertificate(certificate.getBytes());
        // A certificate SEAMS cannot turn into a signature is reported as CertsNotMatchedError and
        // the container is left unchanged.
        if(signatureFromCert == null)
        {
            result.failurereason = AppResult.AppFailureReason.CertsNotMatchedError;
            result.success = false;
            return result;
        }

        // SEAMS receives a single-element array holding the lower-cased signature.
        signatures[0] = signatureFromCert.toLowerCase();

        int spaceId;
        String actionString;
        // Only enterprise and shared can be targets; for any other space the method returns with
        // failurereason null, without stopping the app or calling SEAMS.
        if(app_space == Constants.GoodKnoxSpace.ENTERPRISE_SPACE)
        {
            spaceId = 1;
            actionString = "Add app to Enterprise Space";
        }
        else if(app_space == Constants.GoodKnoxSpace.SHARED_SPACE)
        {
            spaceId = 2;
            actionString = "Add app to Shared Space";
        }
        else
        {
            // invalid space
            result.success = false;
            return result;
        }

        // The app is stopped before the SEAMS call, and updateDomainAfterPackageChange runs
        // whatever err is, so SEAMS is told of the package change even when the add failed.
        AppDomainHelper.stopAppIfRunning(mContext, package_name);
        int err = seams.addAppToContainer(package_name, signatures, 102, spaceId);
        updateDomainAfterPackageChange(package_name);

        result.success = false;

        // Only 0 sets success. -8 fails with failurereason left null. -1 and -2 give
        // PolicyCheckFailed, -9 AlreadyInSpace, -13 CertsNotMatchedError, -14 NoCertError, and -3,
        // -10, -12 and any other code GeneralError. For example err -9 into the shared space logs
        // "Add app to Shared Space returns SEAMS.ERROR_ALREADY_CONTAINER_APP".
        if (err == 0) {
            resultString = " returns SEAMS.POLICY_OK";
            result.success = true;
        } else if (err == -8) {
            resultString = " returns SEAMS.RUNNING";
        } else if (err == -2) {
            resultString = " returns SEAMS.POLICY_REFUSED";
            result.failurereason = AppResult.AppFailureReason.PolicyCheckFailed;
        } else if (err == -1) {
            resultString = " returns SEAMS.POLICY_FAILED";
            result.failurereason = AppResult.AppFailureReason.PolicyCheckFailed;
        } else if (err == -9) {
            result.failurereason = AppResult.AppFailureReason.AlreadyInSpace;
            resultString = " returns SEAMS.ERROR_ALREADY_CONTAINER_APP";
        } else if (err == -13) {
            result.failurereason = AppResult.AppFailureReason.CertsNotMatchedError;
            resultString = " returns SEAMS.ERROR_CERTS_NOT_MATCHED";
        } else if (err == -14) {
            result.failurereason = AppResult.AppFailureReason.NoCertError;
            resultString = " returns SEAMS.ERROR_NO_CERTS";
        } else if (err == -3) {
            resultString = " returns SEAMS.NOT_SUPPORTED";
            result.failurereason = AppResult.AppFailureReason.GeneralError;
        } else if (err == -10) {
            resultString = " returns SEAMS.GET_SERVICE_ERROR";
            result.failurereason = AppResult.AppFailureReason.GeneralError;
        } else if (err == -12) {
            resultString = " returns SEAMS.ERROR_CONTAINER_ID_MISMATCH";
            result.failurereason = AppResult.AppFailureReason.GeneralError;
        } else {
            result.failurereason = AppResult.AppFailureReason.GeneralError;
            resultString = " returns unknown error code =" + err;
        }

        Log.debug(actionString + resultString);

        // On success the domain is read again after the SEAMS update so the stored App and
        // result.app_domain carry the package's new domain; result.app_space is not filled in.
        if(result.success)
        {
            //success
            App app = new App();
            app.app_space = app_space;
            app.package_name = package_name;
            app.certificate = certificate;
            app.domain_name = getDomain(package_name);
            // The new placement is recorded through AppDBManager.moveApp only when SEAMS accepted
            // the add.
            new AppDBManager(mContext).moveApp(app);
            result.app_domain = app.domain_name;
        }

        return result;
    }

    /**
     * Removes the app from space. <br>
     * @param package_name the package of the app
     * @param certificate the app's certificate
     * @return AppResult containing new state result of package.
     * @throws UnsupportedDeviceException
     */
    public AppResult removeAppFromSpace(String package_name, String certificate) throws UnsupportedDeviceException {

        String resultString;

        Log.debug("PackageName=" + package_name);

        AppResult result = new AppResult();
        // Same certificate checks as addAppToSpace, done before SEAMS is looked up.
        if (certificate == null) {
            Log.debug("Could not remove app because certificate is null");
            result.failurereason = AppResult.AppFailureReason.NoCertError;
            result.success = false;
            return result;
        }
        ISeams seams = SeamsFactory.getSeams(mContext);
        String signatureFromCert = seams.getSignatureFromCertificate(certificate.getBytes());
        if(signatureFromCert == null)
        {
            result.failurereason = AppResult.AppFailureReason.CertsNotMatchedError;
            result.success = false;
            return result;
        }

        String[] signatures = new String[1];
        signatures[0] = signatureFromCert.toLowerCase();

        // The caller does not pick the source space; it is looked up, which costs up to two more
        // SEAMS container queries and a domain query.
        Constants.GoodKnoxSpace currentSpace = getGoodKnoxSpaceFromPackageName(package_name);

        int spaceId;
        String actionString;
        if(currentSpace == Constants.GoodKnoxSpace.ENTERPRISE_SPACE)
        {
            spaceId = 1;
            actionString = "Remove app from Enterprise Space";
        }
        else if(currentSpace == Constants.GoodKnoxSpace.SHARED_SPACE)
        {
            spaceId = 2;
            actionString = "Remove app from Shared Space";
        }
        else
        {
            Log.debug("SEAMS", "Skipping - app already in personal space");
            result.success = false;
            return result;
        }

        // Same ordering as in addAppToSpace: stop first, then notify SEAMS of the change whatever
        // err is.
        AppDomainHelper.stopAppIfRunning(mContext, package_name);
        int err = seams.removeAppFromContainer(package_name, signatures, 102, spaceId);
        updateDomainAfterPackageChange(package_name);

        // Same code mapping as addAppToSpace. Success here writes nothing to AppDBManager and
        // leaves app_domain null.
        if (err == 0) {
            resultString = " returns SEAMS.POLICY_OK";
            result.success = true;
        } else if (err == -8) {
            resultString = " returns SEAMS.RUNNING";
        } else if (err == -2) {
            resultString = " returns SEAMS.POLICY_REFUSED";
            result.failurereason = AppResult.AppFailureReason.PolicyCheckFailed;
        } else if (err == -1) {
            resultString = " returns SEAMS.POLICY_FAILED";
            result.failurereason = AppResult.AppFailureReason.PolicyCheckFailed;
        } else if (err == -9) {
            result.failurereason = AppResult.AppFailureReason.AlreadyInSpace;
            resultString = " returns SEAMS.ERROR_ALREADY_CONTAINER_APP";
        } else if (err == -13) {
            result.failurereason = AppResult.AppFailureReason.CertsNotMatchedError;
            resultString = " returns SEAMS.ERROR_CERTS_NOT_MATCHED";
        } else if (err == -14) {
            result.failurereason = AppResult.AppFailureReason.NoCertError;
            resultString = " returns SEAMS.ERROR_NO_CERTS";
        } else if (err == -3) {
            resultString = " returns SEAMS.NOT_SUPPORTED";
            result.failurereason = AppResult.AppFailureReason.GeneralError;
        } else if (err == -10) {
            resultString = " returns SEAMS.GET_SERVICE_ERROR";
            result.failurereason = AppResult.AppFailureReason.GeneralError;
        } else if (err == -12) {
            resultString = " returns SEAMS.ERROR_CONTAINER_ID_MISMATCH";
            result.failurereason = AppResult.AppFailureReason.GeneralError;
        } else {
            result.failurereason = AppResult.AppFailureReason.GeneralError;
            resultString = " returns unknown error code =" + err;
        }

        Log.debug("SEAMS", actionString + resultString);

        return result;
    }

    /**
     * Returns objects containing detailed info for all installed apps in referenced space. <br>
     * @param app_space the space of the app
     * @return An ArrayList containing the list of apps.
     * @throws UnsupportedDeviceException
     */
    public ArrayList<App> getSpaceContents(Constants.GoodKnoxSpace app_space) throws UnsupportedDeviceException {

        Log.debug("GoodKnoxSpace=" + app_space);

        ArrayList<App> apps = new ArrayList<App>();

        // Until activation is reported as DomainActivated, every space yields an empty list.
        DomainControl domainControl = DomainControl.getInstance(mContext);
        DomainResult activationResult = domainControl.getGoodKnoxActivationStatus();
        if(! activationResult.equals(DomainResult.DomainActivated))
        {
            // Return an empty list if not activated
            return apps;
        }

        if(app_space == Constants.GoodKnoxSpace.ENTERPRISE_SPACE || app_space == Constants.GoodKnoxSpace.SHARED_SPACE)
        {
            String[] packageNames = getPackageNamesInDomainSpace(app_space);
            if(packageNames != null)
            {
                for(String name : packageNames)
                {
                    App app = new App();
                    app.package_name = name;

                    // Domains are assigned from the two single-entry tables above rather than
                    // asked of SEAMS.
                    if (app_space == Constants.GoodKnoxSpace.ENTERPRISE_SPACE)
                    {
                        app.domain_name = "good_app";
                    }
                    else
                    {
                        app.domain_name = "gad_untrusted_app";
                    }

                    app.app_space = app_space;

                    PackageInfo packageInfo;
                    try {
                        // GET_UNINSTALLED_PACKAGES lets the lookup also find packages removed with
                        // their data kept.
                        packageInfo = mPackageManager.getPackageInfo(app.package_name, PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        // Listed by SEAMS but no PackageInfo available: still report it, as not installed.
                        app.installed = false;
                        apps.add(app);
                        continue;
                    }
                    app.installed = true;
                    app.application_info = packageInfo.applicationInfo;

                    apps.add(app);
                }
            }
        }
        else if(app_space == Constants.GoodKnoxSpace.SYSTEM_SPACE || app_space == Constants.GoodKnoxSpace.PERSONAL_SPACE)
        {
            // Every installed app is fetched with its domain, which means one SEAMS domain query
            // per app, and the apps outside the requested space are then removed.
            apps = getAllAppDetails();
            Iterator<App> iter = apps.iterator();
            while(iter.hasNext())
            {
                App app = iter.next();
                if(app_space == Constants.GoodKnoxSpace.SYSTEM_SPACE)
                {
                    // app_space here comes from getGoodKnoxSpaceFromDomainName, so an app whose
                    // domain is in no table is counted in PERSONAL_SPACE.
                    if(app.app_space != Constants.GoodKnoxSpace.SYSTEM_SPACE)
                    {
                        iter.remove();
                    }
                }
                else
                {
                    if(app.app_space != Constants.GoodKnoxSpace.PERSONAL_SPACE)
                    {
                        iter.remove();
                    }
                }
            }
        }

        // Any space other than the four handled above yields an empty list.
        return apps;
    }
    
    /**
     * Gets the apps installed by a user. <br>
     * @return ArrayList of installed apps for a user
     */
    public ArrayList<App> getUserInstalledAppDetails() throws UnsupportedDeviceException {
        // Installed apps without the system or updated-system flag; see getAppDetails.
        return getAppDetails(USER_INSTALLED_APPS);
    }
    
    /**
     * Gets all installed apps. <br>
     * @return ArrayList of installed apps
     */
    public ArrayList<App> getAllAppDetails() throws UnsupportedDeviceException {
        // Every installed app, uninstalled-with-data packages included, each tagged with its
        // domain and space.
        return getAppDetails(ALL_APPS);
    }

    /**
     * Retrieves the space of an app by its package name. <br>
     * @param packageName the packageName of the app
     * @return the GoodKnoxSpace in which the app resides
     */
    public Constants.GoodKnoxSpace getGoodKnoxSpaceFromPackageName(String packageName) throws UnsupportedDeviceException {

        // check packages in Enterprise Space
        String[] packageNames = getPackageNamesInDomainSpace(Constants.GoodKnoxSpace.ENTERPRISE_SPACE);

        // Enterprise is searched before shared, so a package listed in both is reported as
        // ENTERPRISE_SPACE.
        if(packageNames != null)
        {
            for(String pkg : packageNames)
            {
                if(packageName.equalsIgnoreCase(pkg))
                {
                    return Constants.GoodKnoxSpace.ENTERPRISE_SPACE;
                }
            }
        }

        // check packages in Shared Space
        packageNames = getPackageNamesInDomainSpace(Constants.GoodKnoxSpace.SHARED_SPACE);
        if(packageNames != null)
        {
            for(String pkg : packageNames)
            {
                if(packageName.equalsIgnoreCase(pkg))
                {
                    return Constants.GoodKnoxSpace.SHARED_SPACE;
                }
            }
        }

        // check if package is a system space or personal space
        Constants.GoodKnoxSpace returnValue = Constants.GoodKnoxSpace.PERSONAL_SPACE;

        // A package in neither container is SYSTEM_SPACE only when its domain matches a system
        // table entry, ignoring case; otherwise, including a null domain, it is PERSONAL_SPACE.
        String domain = getDomain(packageName);
        String[] systemSpaceDomains = getSystemSEAndroidDomains();
        for(String systemDomain : systemSpaceDomains)
        {
            if(systemDomain.equalsIgnoreCase(domain))
            {
                returnValue = Constants.GoodKnoxSpace.SYSTEM_SPACE;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Keeps SEAMS in the loop about application containerization events. <br>
     * @param pkgName the package name of the application
     * call this after an app is added/updated/removed, so SEAMS is in the loop of application containerization events.
     */
    public void updateDomainAfterPackageChange(String pkgName)
    {
        // Forwards to SEAMS; add and remove call this after each SEAMS attempt, successful or not.
        SeamsFactory.getSeams(mContext).updateDomainAfterPackageChange(pkgName);
    }

    /**
     * type is compared only with USER_INSTALLED_APPS, so any other value keeps every app.
     */
    ArrayList<App> getAppDetails(int type) throws UnsupportedDeviceException {

        ArrayList<App> apps = new ArrayList<App>();
        List<ApplicationInfo> allApps = mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA);
        for (ApplicationInfo info : allApps) {
            if (type == USER_INSTALLED_APPS) {
                // FLAG_SYSTEM is bit value 1, so this is true exactly when the system bit is set;
                // system apps and updated system apps are both skipped.
                boolean isNonSystemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
                boolean isUpdatedSystemApp = (info.flags & FLAG_UPDATED_SYS_APP) != 0;
                if (isNonSystemApp || isUpdatedSystemApp) continue;
            }
            App app = new App();
            app.package_name = info.packageName;
            // One SEAMS domain query per installed app; the space is then derived from that
            // domain.
            app.domain_name = getDomain(app.package_name);
            app.app_space = getGoodKnoxSpaceFromDomainName(app.domain_name);
            app.installed = true;
            app.application_info = info;
            apps.add(app);
        }
        return apps;
    }

    /**
     * Tables are tried in the order enterprise, shared, system, personal, and the first hit wins.
     * List.contains is exact and case-sensitive, unlike the equalsIgnoreCase matching elsewhere. A
     * null or unknown domain falls through to PERSONAL_SPACE.
     */
    Constants.GoodKnoxSpace getGoodKnoxSpaceFromDomainName(String domainName) {

        List<String> tempList;
        Constants.GoodKnoxSpace returnValue = Constants.GoodKnoxSpace.PERSONAL_SPACE;

        tempList = Arrays.asList(ENTERPRISE_SEANDROID_DOMAINS);
        if (tempList.contains(domainName)) {
            returnValue = Constants.GoodKnoxSpace.ENTERPRISE_SPACE;
            return returnValue;
        }
        tempList = Arrays.asList(SHARED_SEANDROID_DOMAINS);
        if (tempList.contains(domainName)) {
            returnValue = Constants.GoodKnoxSpace.SHARED_SPACE;
            return returnValue;
        }
        tempList = Arrays.asList(getSystemSEAndroidDomains());
        if (tempList.contains(domainName)) {
            returnValue = Constants.GoodKnoxSpace.SYSTEM_SPACE;
            return returnValue;
        }
        tempList = Arrays.asList(getUntrustedSEAndroidDomains());
        if (tempList.contains(domainName)) {
            returnValue = Constants.GoodKnoxSpace.PERSONAL_SPACE;
            return returnValue;
        }

        returnValue = Constants.GoodKnoxSpace.PERSONAL_SPACE;

        return returnValue;
    }

    /**
     * Package-private wrapper that asks SEAMS for the package's SEAndroid domain.
     */
    String getDomain(String package_name) throws UnsupportedDeviceException {

        String domain = SeamsFactory.getSeams(mContext).getDomain(package_name);
        return domain;
    }

    private String[] getPackageNamesFromSEAndroidDomains(String[] domains) throws UnsupportedDeviceException {

        ISeams seams = SeamsFactory.getSeams(mContext);
        ArrayList<String> filteredApps = new ArrayList<String>();
        // Flags of 0 leave out packages removed with data kept, unlike getAppDetails.
        List<ApplicationInfo> allApps = mPackageManager.getInstalledApplications(0);

        for (ApplicationInfo info : allApps) {
            String domain = seams.getDomain(info.packageName);
            for (String domainToSearch : domains) {
                // Matching ignores case; a null domain never matches, because
                // equalsIgnoreCase(null) is false.
                if (domainToSearch.equalsIgnoreCase(domain)) {
                    filteredApps.add(info.packageName);
                    break;
                }
            }
        }

        // No match gives an empty array, not null.
        String[] filteredAppNames = new String[filteredApps.size()];
        return filteredApps.toArray(filteredAppNames);
    }

    private String[] getSystemSEAndroidDomains() {

        // API 21 (Lollipop) is the boundary; for example on API 19 the 13-entry table is used, and
        // on API 21 or later the 21-entry one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return SYSTEM_SEANDROID_DOMAINS_PRE_ANDROID_L;
        } else {
            return SYSTEM_SEANDROID_DOMAINS_ANDROID_L_AND_ABOVE;
        }
    }

    private String[] getUntrustedSEAndroidDomains() {

        // Same API 21 boundary: three personal domains below it, five from it up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return UNTRUSTED_SEANDROID_DOMAINS_PRE_ANDROID_L;
        } else {
            return UNTRUSTED_SEANDROID_DOMAINS_ANDROID_L_AND_ABOVE;
        }
    }
}
