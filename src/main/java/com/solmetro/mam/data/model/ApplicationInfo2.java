/*
 * Keeps the state of one catalog entitlement for the UI and reports each change to one of four
 * listener subscriptions. Details requested from MamClient arrive in onApplicationDetails. That
 * method sorts the catalog versions, picks the newest and resolves the application type; for
 * Public and Enterprise apps it then subscribes to PackageInfoManager for the installed package.
 * Package callbacks recompute updateAvailable. Once both details and package info are ready, a
 * debounced task on the main thread tells status listeners. Installs, installer details and the
 * icon each report through their own subscription, and screenshot loaders are matched to the
 * catalog by hash.
 */
package com.solmetro.mam.data.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solmetro.gd.GDVersion;
import com.solmetro.gd.mam.GDCatalogApplicationDetails;
import com.solmetro.gd.mam.GDCatalogApplicationInstallerDetails;
import com.solmetro.gd.mam.GDCatalogApplicationVersionDetails;
import com.solmetro.gd.mam.GDCatalogIconDetails;
import com.solmetro.gd.mam.GDCatalogScreenshotDetails;
import com.solmetro.gd.mam.GDEntitlement;
import com.solmetro.mam.client.MamClient;
import com.solmetro.mam.data.loader.BitmapLoader;
import com.solmetro.mam.providers.PackageInfoManager;
import com.solmetro.mam.util.CollectionUtils;
import com.solmetro.mam.util.Logger;
import com.solmetro.mam.util.ServiceProviderUtils;
import com.solmetro.mam.util.subscription.Subscriptions;
import com.solmetro.mam.util.subscription.WeakSubscriptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ApplicationInfo2 implements MamClient.ApplicationDetailsCallback,
                MamClient.InstallationCallback, MamClient.InstallerDetailsCallback,
                BitmapLoader.BitmapCallback, PackageInfoManager.PackageInfoListener
{
    // Sorts version details newest first; falls back to plain string and release date comparison
    private class VersionComparator implements Comparator
    {
        public VersionComparator()
        {
        }

        /**
         * Compares the second argument to the first, so Collections.sort yields descending order
         * under GDVersion ordering and index 0 holds the highest version. If building either
         * GDVersion throws, a present version string sorts ahead of a missing one, and two strings
         * compare lexicographically ("beta" before "alpha"). Release dates decide only when both
         * strings are null, again with a dated entry ahead of an undated one.
         */
        private int compareVersions(GDCatalogApplicationVersionDetails gdcatalogapplicationversiondetails, GDCatalogApplicationVersionDetails gdcatalogapplicationversiondetails1)
        {
            int i1 = -1;
            String version2 = gdcatalogapplicationversiondetails1.getApplicationVersion();
            String version1  = gdcatalogapplicationversiondetails.getApplicationVersion();
            try {
                i1 = (new GDVersion(version2)).compareTo(new GDVersion(version1));
            }
            catch (Exception exception1) {
                if (version2 == null && version1 != null)
                    return -1;
                if (version2 != null && version1 == null)
                    return 1;
                if (version2 != null && version1 != null)
                    return version2.compareTo(version1);
                Date date1 = gdcatalogapplicationversiondetails1.getReleaseDate();
                Date date = gdcatalogapplicationversiondetails.getReleaseDate();
                if (date1 == null && date != null)
                    return -1;
                if (date1 != null && date == null)
                    return 1;
                if (date1 != null && date != null)
                    return date1.compareTo(date);
                return 0;
            }
            return i1;
        }

        /**
         * Raw Comparator; the elements of versions are cast to GDCatalogApplicationVersionDetails
         * here.
         */
        @Override
        public int compare(Object obj, Object obj1)
        {
            return compareVersions((GDCatalogApplicationVersionDetails)obj, (GDCatalogApplicationVersionDetails)obj1);
        }
    }

    /**
     * Set by resolveApplicationType; stays Unknown until details arrive or when the entitlement's
     * type string is not recognised.
     */
    public static enum ApplicationType {
        Unknown, Enterprise, Public, Web
    }

    /**
     * Receives install outcomes through versionSubscription: onInstallFinished on status 0,
     * onInstallStatus with any other status code.
     */
    public static interface ApplicationStateListener
    {

        public abstract void onInstallFinished();

        public abstract void onInstallStatus(int i1);
    }

    /**
     * Receives installer-details results through installerSubscription: onRefreshed when details
     * are stored, onRefreshStatus with the failing status code.
     */
    public static interface OpenListener
    {

        public abstract void onRefreshed();

        public abstract void onRefreshStatus(int i1);
    }

    /**
     * Receives onStatusReady from the delayed refresh task, and onStatusChanged with the status
     * code when a details request fails.
     */
    public static interface ApplicationInfoListener
    {

        public abstract void onStatusReady();

        public abstract void onStatusChanged(int i1);
    }

    /**
     * Receives the current icon through iconSubscription each time a new bitmap is installed.
     */
    public static interface ConnectionListener
    {

        public abstract void onIconChanged(Bitmap bitmap);
    }

    private static final String TAG = ApplicationInfo2.class.getName();
    private GDEntitlement entitlement;
    /**
     * Set by start and cleared by onInstalled(int); while true, start ignores further calls.
     */
    private boolean installStarted;
    /**
     * Together with detailsReady, gates scheduleRefresh; set when package info arrives, or
     * directly when the app type needs none.
     */
    private boolean packageInfoReady;
    /**
     * Recomputed on every package callback; false when nothing is installed or the type or version
     * is unknown.
     */
    private boolean updateAvailable;
    private boolean detailsReady;
    private boolean detailsFailed;
    /**
     * Package-private so IconDispatcher can read it; a replaced bitmap is recycled only after
     * listeners have received the new one.
     */
    Bitmap icon;
    /**
     * Hash of the icon currently held, never null, since setIconHash maps null to empty; with the
     * entitlement identifier it forms the ImageCache key.
     */
    private String iconHash;
    private Handler mainHandler;
    /**
     * One shared instance, so removeCallbacks can cancel a pending post before a new one is
     * queued.
     */
    private Runnable refreshRunnable;
    /**
     * Each subscription gets a default callback in the constructor; the notify*Status methods swap
     * it for a single dispatch.
     */
    private WeakSubscriptions iconSubscription;
    /**
     * Package-private so DetailsRefreshTask can dispatch through it.
     */
    WeakSubscriptions detailsSubscription;
    private WeakSubscriptions installerSubscription;
    private WeakSubscriptions versionSubscription;

    private Subscriptions.Callback iconSubscriber;
    private Subscriptions.Callback installerSubscriber;

    private PackageInfo packageInfo;

    private GDCatalogApplicationDetails details;
    private GDCatalogApplicationInstallerDetails installerDetails;
    private Subscriptions.Callback detailsSubscriber;
    private GDCatalogApplicationVersionDetails versionDetails;
    private GDVersion version;
    /**
     * All catalog versions, sorted newest first; cleared and rebuilt on each details response.
     */
    private List versions;
    /**
     * Screenshot loaders identified by hash, matched to the catalog by syncScreenshots.
     */
    private ArrayList screenshotLoaders;
    private ApplicationType type;
    private Subscriptions.Callback versionSubscriber;

    /**
     * Callbacks and subscriptions are created before setEntitlement because refreshIcon may
     * dispatch to iconSubscription at once on a cache hit. Details are not requested here; call
     * subscribeDetails to fetch them.
     */
    public ApplicationInfo2(GDEntitlement entitlement2)
    {
        refreshRunnable = new DetailsRefreshTask(this);
        iconSubscriber = new IconDispatcher(this);
        installerSubscriber = new RefreshDispatcher(this);
        detailsSubscriber = new StatusReadyDispatcher(this);
        versionSubscriber = new InstallDispatcher(this);
        iconSubscription = new WeakSubscriptions();
        iconSubscription.setCallback(iconSubscriber);
        detailsSubscription = new WeakSubscriptions();
        detailsSubscription.setCallback(detailsSubscriber);
        installerSubscription = new WeakSubscriptions();
        installerSubscription.setCallback(installerSubscriber);
        versionSubscription = new WeakSubscriptions();
        versionSubscription.setCallback(versionSubscriber);
        versions = new ArrayList();
        screenshotLoaders = new ArrayList();
        iconHash = "";
        type = ApplicationType.Unknown;
        // Bound to the main looper, so the delayed refresh and the listener calls it triggers run
        // on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        setEntitlement(entitlement2, false);
    }

    /**
     * Tries ImageCache under the entitlement identifier and current hash first. On a hit the icon
     * is swapped and dispatched synchronously; otherwise BitmapLoader calls onBitmapLoaded later.
     * The cache lookup is skipped while no hash is known.
     */
    private void loadIcon(String s)
    {
        Bitmap bitmap = null;
        if(!this.iconHash.isEmpty()) {
            bitmap = ImageCache.getInstance().getBitmap(getEntitlementIdentifier(), iconHash);
        }
        if(bitmap == null)
            BitmapLoader.getInstance().loadBitmap(s, this);
        else
        {
            Bitmap bitmap1 = icon;
            icon = bitmap;
            iconSubscription.dispatchToCallback();
            recycleBitmap(bitmap1);
        }
    }

    /**
     * Rebuilds versions from the latest catalog entry. With no versions, versionDetails stays
     * null, so hasVersion is false and the version getters return null.
     */
    private void loadLatestVersion()
    {
        versions.clear();
        // Must run before versionDetails is cleared, because the listener is removed by the old
        // native identifier; otherwise the old package subscription would stay registered.
        unsubscribePackageInfo();
        versionDetails = null;
        List list;
        if(details == null || details.getLatestApplicationVersion() == null)
        {
            list = null;
        } else
        {
            list = CollectionUtils.copyOrNull(details.getLatestApplicationVersion().getApplicationVersions());
        }
        if(list == null || list.size() == 0)
        {
            Logger.warning(TAG, "No application version available");
        } else
        {
            versions.addAll(list);
            Collections.sort(versions, new VersionComparator());
            // Index 0 is the newest after the descending sort.
            versionDetails = (GDCatalogApplicationVersionDetails)versions.get(0);
            updateVersion();
        }
    }

    private void notifyInstallerReady()
    {
        installerSubscription.dispatchToCallback();
    }

    /**
     * Installs a dispatcher that carries the status, dispatches once, then restores
     * RefreshDispatcher so later plain dispatches call onRefreshed again.
     */
    private void notifyInstallerStatus(int i1)
    {
        installerSubscription.setCallback(new InstallerStatusDispatcher(this, i1));
        installerSubscription.dispatchToCallback();
        installerSubscription.setCallback(installerSubscriber);
    }

    /**
     * Restoring StatusReadyDispatcher matters because DetailsRefreshTask dispatches with whatever
     * callback is set at that moment; leaving StatusDispatcher in place would resend the old
     * status.
     */
    private void notifyStatusChanged(int i1)
    {
        detailsSubscription.setCallback(new StatusDispatcher(this, i1));
        detailsSubscription.dispatchToCallback();
        detailsSubscription.setCallback(detailsSubscriber);
    }

    private void notifyVersionReady()
    {
        versionSubscription.dispatchToCallback();
    }

    /**
     * Same swap-dispatch-restore pattern for install failures; InstallDispatcher is restored for
     * later successful installs.
     */
    private void notifyVersionStatus(int i1)
    {
        versionSubscription.setCallback(new InstallStatusDispatcher(this, i1));
        versionSubscription.dispatchToCallback();
        versionSubscription.setCallback(versionSubscriber);
    }
    /**
     * Accepts null and already-recycled bitmaps, so it can be called on the previous icon even
     * when none was set.
     */
    private void recycleBitmap(Bitmap bitmap)
    {
        if(bitmap == null || bitmap.isRecycled())
            return;
        bitmap.recycle();
    }

    /**
     * Uses only the first icon entry. A changed hash evicts the old cache entry before the hash is
     * replaced, because removeIconFromCache keys on the current hash. A load also runs when no
     * icon is held yet. Example: held hash "a", catalog hash "b" evicts (id, "a"), stores "b" and
     * loads from the new URL.
     */
    private void refreshIcon()
    {
        boolean flag = false;
        List list = this.entitlement.getIcons();
        if(list == null || ((List) (list)).isEmpty())
        {
            Logger.warning(TAG, new StringBuilder().append("Application ").append(this.entitlement.getEntitlementIdentifier()).append(" icon details missed.").toString());
        } else
        {
            GDCatalogIconDetails gdcataligicondetails = (GDCatalogIconDetails)list.get(0);
            if(!this.iconHash.equals(gdcataligicondetails.getHash()))
                flag = true;
            if(flag)
            {
                removeIconFromCache();
                setIconHash(gdcataligicondetails.getHash());
            }
            if(flag || this.icon == null)
                loadIcon(gdcataligicondetails.getUrl());
        }
    }

    private void removeIconFromCache() {
        if(!this.iconHash.isEmpty())
        {
            ImageCache.getInstance().removeBitmap(this.getEntitlementIdentifier(), this.iconHash);
        }
    }

    /**
     * isWebApplication takes precedence over the type string. "linked" maps to Public and "native"
     * to Enterprise, ignoring case; anything else gives Unknown, for which updatePackageInfo never
     * reports an update. A null entitlement leaves the type unchanged.
     */
    private void resolveApplicationType()
    {
        String s;
        if(entitlement == null)
        {
            Logger.warning(TAG, "GDEntitlement application is null");
            return;
        }
        s = entitlement.getApplicationType();
        if(entitlement.isWebApplication())
            type = ApplicationType.Web;
        else
        if("linked".equalsIgnoreCase(s))
            type = ApplicationType.Public;
        else
        if("native".equalsIgnoreCase(s))
            type = ApplicationType.Enterprise;
        else
        {
            Logger.warning(TAG, (new StringBuilder()).append("Invalid application type: ").append(s).toString());
            type = ApplicationType.Unknown;
        }
    }

    /**
     * Listens by the newest version's native identifier; PackageInfoManager then calls
     * onInstalled, onReplaced or onNotFound.
     */
    private void subscribePackageInfo()
    {
        if(versionDetails != null)
        {
            String s = versionDetails.getNativeApplicationIdentifier();
            Logger.debug(TAG, (new StringBuilder()).append("Package info subscription for ").append(s).toString());
            PackageInfoManager.getInstance().addListener(s, this);
        }
    }

    /**
     * Debounces: any pending run is removed before reposting with a 200 ms delay, so a burst of
     * callbacks within that window yields one onStatusReady. Only logs until both details and
     * package info are ready.
     */
    private void scheduleRefresh()
    {
        if(detailsReady && packageInfoReady)
        {
            mainHandler.removeCallbacks(refreshRunnable);
            mainHandler.postDelayed(refreshRunnable, 200L);
        } else
        {
            Logger.debug(TAG, (new StringBuilder()).append("Application info is not ready yet.Details = ").append(detailsReady).append(". PackageInfo = ").append(packageInfoReady).toString());
        }
    }

    /**
     * Starts with a copy of all loaders as removal candidates. For each catalog screenshot, the
     * loader with the same hash is reused with the new URL and struck from the candidates;
     * otherwise a new loader is made and starts loading at once. Remaining candidates are
     * recycled, evicted from ImageCache and dropped. Duplicate hashes in the catalog share one
     * loader. Returns early when there are no details or no screenshot list.
     */
    private void syncScreenshots()
    {
        List list = getScreenshots();
        if(list == null)
            return;
        ArrayList arraylist = new ArrayList(screenshotLoaders);
        Iterator iterator = list.iterator();
        while(iterator.hasNext()) 
        {
            GDCatalogScreenshotDetails gdcataligscreenshotdetails = (GDCatalogScreenshotDetails)iterator.next();
            Screenshot screenshotLoader = findScreenshotLoader(gdcataligscreenshotdetails.getHash());
            if(screenshotLoader == null)
                screenshotLoaders.add(new Screenshot(this.getEntitlementIdentifier(), gdcataligscreenshotdetails.getUrl(), gdcataligscreenshotdetails.getHash()));
            else
            {
                screenshotLoader.updateSource(gdcataligscreenshotdetails.getUrl(), gdcataligscreenshotdetails.getHash());
                arraylist.remove(screenshotLoader);
            }
        }
        for(Iterator iterator1 = arraylist.iterator(); iterator1.hasNext();)
        {
            Screenshot screenshotLoader1 = (Screenshot)iterator1.next();
            screenshotLoader1.recycle();
            ImageCache.getInstance().removeBitmap(this.getEntitlementIdentifier(), screenshotLoader1.getHash());
            screenshotLoaders.remove(screenshotLoader1);
        }
    }

    private void setIconHash(String s)
    {
        String s2 = s == null ? "" : s;
        iconHash  = s2;
    }

    /**
     * The result arrives asynchronously in onApplicationDetails.
     */
    private void registerDetailsListener()
    {
        MamClient.requestApplicationDetails(entitlement, this);
    }

    private void unsubscribePackageInfo()
    {
        if(versionDetails != null)
        {
            String s = versionDetails.getNativeApplicationIdentifier();
            PackageInfoManager.getInstance().removeListener(s, this);
        }
    }

    /**
     * Marks package info ready even when it is null, meaning the app is not installed. A
     * comparison needs the catalog version and a known type; the installed versionName is parsed
     * only for the Enterprise check.
     */
    private void updatePackageInfo(PackageInfo packageinfo)
    {
        packageInfo = packageinfo;
        packageInfoReady = true;
        updateAvailable = false;
        com.solmetro.gd.GDVersion version1 = getVersion();
        ApplicationType type1 = getApplicationType();
        if(packageInfo != null && version1 != null && type1 != ApplicationType.Unknown)
        {
            Integer integer = Integer.valueOf(packageInfo.versionCode);
            String s = packageInfo.versionName;
            com.solmetro.gd.GDVersion version2 = null;
            if(!TextUtils.isEmpty(s))
            {
                try
                {
                    com.solmetro.gd.GDVersion version3 = new GDVersion(s);
                    version2 = version3;
                    } 
                catch(IllegalArgumentException illegalargumentexception)
                {
                    Logger.debug(TAG, "No available version for installed application");
                }
            }
            // Public apps compare the installed versionCode with the last part of the catalog
            // version. For catalog 3.2.41 and versionCode 40, part index 2 gives 41, and 40 < 41
            // sets updateAvailable.
            if(type1 == ApplicationType.Public && integer != null)
            {
                int j1 = version1.numberOfVersionParts() - 1;
                int k1 = version1.versionPartAtPosition(j1);
                boolean flag;
                if(integer.intValue() < k1)
                    flag = true;
                else
                    flag = false;
                updateAvailable = flag;
            } else
            if(type1 == ApplicationType.Enterprise && version2 != null)
            {
                // Enterprise apps compare the installed versionName as a GDVersion; an unparseable
                // name leaves updateAvailable false.
                boolean flag1 = version2.isLessThanVersion(version1);
                updateAvailable = flag1;
            }
        }
    }

    /**
     * Parses the chosen version string with GDVersion and falls back to
     * ServiceProviderUtils.parseVersion when that throws. An empty string leaves the previous
     * version value in place.
     */
    private void updateVersion()
    {
        if(!hasVersion())
            version = null;
        String s = getVersionDetails().getApplicationVersion();
        Logger.debug(TAG, (new StringBuilder()).append("Latest ").append(entitlement.getName()).append(" version is: ").append(s).toString());
        if(!TextUtils.isEmpty(s))
            try
            {
                version = new GDVersion(s);
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                version = ServiceProviderUtils.parseVersion(s);
            }
    }

    private Screenshot findScreenshotLoader(String s)
    {
        for(Iterator iterator = screenshotLoaders.iterator(); iterator.hasNext();)
        {
            Screenshot screenshotLoader = (Screenshot)iterator.next();
                if(screenshotLoader.getHash().equals(s))
                    return screenshotLoader;
        }
        return null;
    }

    private boolean hasVersion() {
        if (versionDetails != null) {
            return true;
        } else {
            return false;
        }        
    }
    
    /**
     * Lookup by hash for callers outside the class; returns the first matching loader, or null
     * when none has that hash.
     */
    public Screenshot getScreenshotLoader(String s)
    {
        for(Iterator iterator = screenshotLoaders.iterator(); iterator.hasNext();)
        {
            Screenshot screenshotLoader = (Screenshot)iterator.next();
                if(screenshotLoader.getHash().equals(s))
                    return screenshotLoader;
        }
        return null;
    }

    /**
     * Each call issues a new request and reruns the whole details path.
     */
    public void subscribeDetails()
    {
        registerDetailsListener();
    }

    /**
     * Status 0 means success and reaches listeners as onInstallFinished; any other value reaches
     * them through onInstallStatus. installStarted is cleared first, so start works again even if
     * called from a listener.
     */
    @Override
    public void onInstalled(int i1)
    {
        installStarted = false;
        if(i1 != 0)
        {
            Logger.warning(TAG, (new StringBuilder()).append("Application installation failed; status code = ").append(i1).toString());
            notifyVersionStatus(i1);
            return;
        } else
        {
            notifyVersionReady();
            return;
        }
    }

    /**
     * detailsReady is set even on failure, but a failure is reported at once through
     * onStatusChanged and no refresh is scheduled.
     */
    @Override
    public void onApplicationDetails(int i1, GDCatalogApplicationDetails gdcatalogapplicationdetails)
    {
        detailsReady = true;
        if(gdcatalogapplicationdetails == null || i1 != 0)
        {
            detailsFailed = true;
            notifyStatusChanged(i1);
            
            return;
        }
        detailsFailed = false;
        details = gdcatalogapplicationdetails;
        // Order matters: versions come first because subscribePackageInfo needs versionDetails,
        // then the type, which decides whether package info is awaited. Web and Unknown types need
        // none, so packageInfoReady is set directly.
        loadLatestVersion();
        resolveApplicationType();
        if(type == ApplicationType.Public || type == ApplicationType.Enterprise)
            subscribePackageInfo();
        else
            packageInfoReady = true;
        scheduleRefresh();
    }

    /**
     * Status 0 with non-null details stores them and calls onRefreshed; otherwise listeners get
     * onRefreshStatus with the code, and earlier installerDetails are kept.
     */
    @Override
    public void onInstallerDetails(int i1, GDCatalogApplicationInstallerDetails gdcatalogapplicationinstallerdetails)
    {
        if(i1 != 0 || gdcatalogapplicationinstallerdetails == null)
        {
            Logger.warning(TAG, (new StringBuilder()).append("No available installer details; status code = ").append(i1).toString());
            notifyInstallerStatus(i1);
            return;
        } else
        {
            installerDetails = gdcatalogapplicationinstallerdetails;
            notifyInstallerReady();
            return;
        }
    }

    /**
     * Ignored while an install is pending. The refresh lets status listeners read the new
     * isStarted value once details and package info are ready.
     */
    public void start(Context context)
    {
        if(installStarted)
            return;
        installStarted = true;
        MamClient.installApplication(entitlement, context, this);
        scheduleRefresh();
    }

    /**
     * updateAvailable is recomputed from the installed package before the refresh is queued;
     * onReplaced follows the same path.
     */
    @Override
    public void onInstalled(PackageInfo packageinfo)
    {
        updatePackageInfo(packageinfo);
        scheduleRefresh();
    }

    /**
     * Stores the loaded icon in ImageCache under the current hash so later loadIcon calls hit the
     * cache, then dispatches before recycling the previous bitmap.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        Bitmap bitmap1 = icon;
        icon = bitmap;
        ImageCache.getInstance().putBitmap(this.getEntitlementIdentifier(), iconHash, bitmap);
        iconSubscription.dispatchToCallback();
        recycleBitmap(bitmap1);
    }

    /**
     * Refreshes the icon from the new entitlement's icon list; pass true to also request details
     * again.
     */
    public void setEntitlement(GDEntitlement gdentitlement, boolean flag)
    {
        entitlement = gdentitlement;
        refreshIcon();
        if(flag)
            registerDetailsListener();
    }

    /**
     * The add/remove pairs below map listener types to subscriptions: install to
     * versionSubscription, status to detailsSubscription, icon to iconSubscription, refresh to
     * installerSubscription.
     */
    public void addInstallListener(ApplicationStateListener applicationstatelistener)
    {
        versionSubscription.add(applicationstatelistener);
    }

    public void addStatusListener(ApplicationInfoListener appinfolistener)
    {
        detailsSubscription.add(appinfolistener);
    }

    public void addIconListener(ConnectionListener connectionlistener)
    {
        iconSubscription.add(connectionlistener);
    }

    public void addRefreshListener(OpenListener openlistener)
    {
        installerSubscription.add(openlistener);
    }

    @Override
    public void onLoadFailed(Throwable throwable)
    {
    }

    /**
     * A missing package counts as ready with no package info, so updateAvailable becomes false.
     */
    @Override
    public void onNotFound()
    {
        updatePackageInfo(null);
        scheduleRefresh();
    }

    public String getEntitlementIdentifier()
    {
        return entitlement.getEntitlementIdentifier();
    }

    @Override
    public void onReplaced(PackageInfo packageinfo)
    {
        updatePackageInfo(packageinfo);
        scheduleRefresh();
    }

    public void removeInstallListener(ApplicationStateListener applicationstatelistener)
    {
        versionSubscription.remove(applicationstatelistener);
    }

    public void removeStatusListener(ApplicationInfoListener appinfolistener)
    {
        detailsSubscription.remove(appinfolistener);
    }

    public void removeIconListener(ConnectionListener connectionlistener)
    {
        iconSubscription.remove(connectionlistener);
    }

    public void removeRefreshListener(OpenListener openlistener)
    {
        installerSubscription.remove(openlistener);
    }

    /**
     * Null until details supply a version.
     */
    public String getNativeIdentifier()
    {
        return !hasVersion() ? null : getVersionDetails().getNativeApplicationIdentifier();
    }

    /**
     * Null until the request started by registerStatusListener succeeds.
     */
    public String getWebUrl()
    {
        return !hasInstallerDetails() ? null : installerDetails.getWebApplicationUrl();
    }

    public boolean hasPackageInfo()
    {
        return packageInfo != null;
    }

    public boolean isStarted()
    {
        return installStarted;
    }

    public boolean isUpdateAvailable()
    {
        return updateAvailable;
    }

    public String getName()
    {
        return entitlement.getName();
    }

    public com.solmetro.gd.GDVersion getVersion()
    {
        return version;
    }

    private GDCatalogApplicationVersionDetails getVersionDetails()
    {
        return versionDetails;
    }

    public Bitmap getIcon()
    {
        return icon;
    }

    public boolean hasDetails()
    {
        return details != null;
    }

    public boolean hasInstallerDetails()
    {
        return installerDetails != null;
    }

    /**
     * Null without details; an empty or null catalog description becomes an empty string.
     */
    public String getStoreDescription()
    {
        return !hasDetails() ? null : TextUtils.isEmpty(details.getStoreDescription()) ? "" : details.getStoreDescription();
    }

    /**
     * Web apps show the name only. Otherwise the parsed version is preferred, then the raw version
     * string, then the bare name; for name Mail and version 2.1 the result is "Mail - v2.1".
     */
    public String getDisplayTitle()
    {
        if(type == ApplicationType.Web)
            return getName();
        String s = null;
        if(hasVersion())
            s = getVersionDetails().getApplicationVersion();
        if(version != null)
            return String.format("%s - v%s", new Object[] {
                getName(), version.toString()
            });
        if(TextUtils.isEmpty(s))
            return getName();
        else
            return String.format("%s - v%s", new Object[] {
                getName(), s
            });
    }

    public String getReleaseNotes2()
    {
        return !hasVersion() ? null : getVersionDetails().getReleaseNotes();
    }

    /**
     * Null when no version was chosen; otherwise newest first.
     */
    public List getVersions()
    {
        return !hasVersion() ? null : CollectionUtils.unmodifiableCopy(versions);
    }

    public List getScreenshots()
    {
        return !hasDetails() || details.getScreenshots() == null ? null : CollectionUtils.unmodifiableCopy(details.getScreenshots());
    }

    /**
     * Returns the internal list itself, so its contents change when syncScreenshots runs.
     */
    public List getScreenshotLoaders()
    {
        return screenshotLoaders;
    }

    /**
     * Call after details change so the loaders match the catalog screenshots.
     */
    public void refreshScreenshots()
    {
        syncScreenshots();
    }

    /**
     * Frees each loader's bitmap but keeps the loaders and their cache entries. Each loader sends
     * onIconLoading to its listener, and a later updateSource reloads it because its bitmap is
     * null.
     */
    public void recycleScreenshots()
    {
        Screenshot screenshotLoader;
        for(Iterator iterator = screenshotLoaders.iterator(); iterator.hasNext(); screenshotLoader.recycle())
            screenshotLoader = (Screenshot)iterator.next();

    }

    public ApplicationType getApplicationType()
    {
        return type;
    }

    /**
     * Requests installer details; the answer arrives in onInstallerDetails and reaches
     * OpenListener subscribers.
     */
    public void registerStatusListener()
    {
        MamClient.requestApplicationInstallerDetails(entitlement, this);
    }
}
