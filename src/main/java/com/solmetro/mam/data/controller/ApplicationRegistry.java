/*
 * Keeps the process-wide list of installable applications, keyed by entitlement identifier in
 * insertion order, and reports refreshes to registered listeners. updateApplications asks
 * MamClient for the list, passing this object as the callback, and then announces the start.
 * onInstallableApplications merges the response into the map, clears cached images of entries that
 * disappeared, and announces either finish or error. Each notification goes through
 * StrongSubscriptions as a StartedDispatch, FinishedDispatch or ErrorDispatch. The static
 * accessors go through the lazily created singleton, so the first access also initializes
 * MamClient.
 */
package com.solmetro.mam.data.controller;

import android.text.TextUtils;

import com.solmetro.gd.error.GDNotAuthorizedError;
import com.solmetro.gd.mam.GDEntitlement;
import com.solmetro.mam.client.MamClient;
import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.mam.data.model.ImageCache;
import com.solmetro.mam.util.CollectionUtils;
import com.solmetro.mam.util.Logger;
import com.solmetro.mam.util.subscription.StrongSubscriptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ApplicationRegistry implements MamClient.InstallableApplicationsCallback {

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed registry
     * published by another thread.
     */
    private static volatile ApplicationRegistry instance = null;

    private LinkedHashMap applications;
    private StrongSubscriptions listeners;
    /**
     * Set true only after a successful response and never reset afterwards; it decides whether a
     * failed response is reported.
     */
    private boolean listLoaded;

    private static final Object LOCK = new Object();
    private static final String TAG = ApplicationRegistry.class.getName();

    private ApplicationRegistry() {
        // MamClient is initialized here, before updateApplications can make any request.
        MamClient.getInstance().initialize();
        applications = new LinkedHashMap();
        listeners = new StrongSubscriptions();
        listLoaded = false;
    }

    public static ApplicationRegistry getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new ApplicationRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty ids return null without touching the map, and unknown ids also return null.
     */
    public static ApplicationInfo2 getApplication(String entitlementId) {
        return TextUtils.isEmpty(entitlementId) ? null : (ApplicationInfo2) ApplicationRegistry.getInstance().applications.get(entitlementId);
    }

    public static List getApplications() {
        return CollectionUtils.unmodifiableCopy(ApplicationRegistry.getInstance().applications.values());
    }

    public static boolean isListLoaded() {
        return ApplicationRegistry.getInstance().listLoaded;
    }

    public void addListener(ApplicationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ApplicationListener listener) {
        listeners.remove(listener);
    }

    private void notifyUpdateStarted() {
        listeners.dispatch(new StartedDispatch(this));
    }

    private void notifyUpdateFinished() {
        listeners.dispatch(new FinishedDispatch(this));
    }

    private void notifyUpdateError(int statusCode) {
        listeners.dispatch(new ErrorDispatch(this, statusCode));
    }

    public void updateApplications() {
        Logger.debug(ApplicationRegistry.class, "Update applications list.");
        try {
            // Listeners hear onUpdateStarted only after the request call returns; if it throws
            // GDNotAuthorizedError, nothing is dispatched.
            MamClient.requestInstallableApplications(this);
            notifyUpdateStarted();
        } catch (GDNotAuthorizedError e) {
        }
    }

    @Override
    public void onInstallableApplications(int responseCode, List applications) {
        Logger.info(ApplicationRegistry.class, "Received response for application list request with status code: " + responseCode);

        // Response code 0 is the only success case; a null list with code 0 falls through to the
        // error branch.
        if (null != applications && responseCode == 0) {
            // Snapshot taken before the merge; each identifier seen in the response is removed
            // from it, so what remains are entries the response no longer lists. Example: registry
            // {A, B} and response [B, C] give C added, B updated, and A removed along with its
            // cached images.
            HashMap oldApplications = new HashMap(this.applications);
            Iterator i = applications.iterator();
            while (i.hasNext()) {
                GDEntitlement entitlement = (GDEntitlement) i.next();
                ApplicationInfo2 application = (ApplicationInfo2) this.applications.get(entitlement.getEntitlementIdentifier());
                if (null == application) {
                    Logger.debug(ApplicationRegistry.class, "Adding new application " + entitlement.getEntitlementIdentifier());
                    this.applications.put(entitlement.getEntitlementIdentifier(), new ApplicationInfo2(entitlement));
                } else {
                    Logger.debug(ApplicationRegistry.class, "Update application info " + entitlement.getEntitlementIdentifier());
                    application.setEntitlement(entitlement, true);
                    oldApplications.remove(application.getEntitlementIdentifier());
                }
            }
            i = oldApplications.keySet().iterator();
            while (i.hasNext()) {
                String entitlementId = (String) i.next();
                Logger.debug(ApplicationRegistry.class, "Remove obsoleted application " + entitlementId);
                ImageCache.getInstance().clearApplication(entitlementId);
                this.applications.remove(entitlementId);
            }
            listLoaded = true;
            Logger.info(ApplicationRegistry.class, "Notify installable applications update finished.");
            notifyUpdateFinished();
        } else if (!listLoaded) {
            Logger.info(ApplicationRegistry.class, "Notify installable applications retrieving error.");
            notifyUpdateError(responseCode);
        }
    }

    /**
     * onUpdateError receives the response code given to onInstallableApplications, which is 0 when
     * a null list came back with code 0.
     */
    public static interface ApplicationListener {

        public abstract void onUpdateStarted();

        public abstract void onUpdateError(int i);

        public abstract void onUpdateFinished();
    }
}
