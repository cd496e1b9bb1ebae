package com.solmetro.mam;

import android.content.Context;

import com.solmetro.mam.client.MamClient;
import com.solmetro.mam.data.controller.ApplicationRegistry;
import com.solmetro.mam.providers.PackageInfoManager;
import com.solmetro.mam.util.Logger;

public class MAMStoreLauncher {

    public interface Callback {
        /**
         * Open web application.
         */
        boolean onOpenWebApplication(String url_opener_id, String url);
    }

    private Callback m_storeCallback;

    private static volatile MAMStoreLauncher instance = null;

    private final static Object lock = new Object();

    /**
     * The logger is set up first, so the steps that follow can log.
     */
    private MAMStoreLauncher(final Context context) {

        Logger.initialize();

        // Initialize the list of applications in registry.
        ApplicationRegistry.getInstance().updateApplications();

        // Initialize package info provider.
        PackageInfoManager.init(context);


    }

    /**
     * Returns null until initialize has run.
     */
    public static MAMStoreLauncher getInstance() {
        return instance;
    }

    /**
     * Reopens the last tracked activity, falling back to the applications list.
     */
    public static Class getLaunchActivityClass() {
        Class cls = CurrentActivityTracker.getCurrentActivityClass();
        if (cls == null)
            cls = ApplicationsListActivity.class;
        return cls;
    }

    /**
     * Only the first call creates the instance; later calls ignore their context.
     */
    public static void initialize(final Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MAMStoreLauncher(context);
                }
            }
        }
    }

    public static void initializePushService() {
        MamClient.configure();
    }

    /**
     * @return current app store callback for handling requests and events from application store.
     */
    public Callback getStoreCallback() {
        return m_storeCallback;
    }

    /**
     * Callback method that should be called once entitlements has been updated.
     */
    public void onEntitlementsUpdate() {
        ApplicationRegistry.getInstance().updateApplications();
    }

    public void setStoreCallback(Callback cb) {
        m_storeCallback = cb;
    }

}
