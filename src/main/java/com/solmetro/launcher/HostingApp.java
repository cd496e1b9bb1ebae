package com.solmetro.launcher;

import android.app.Application;
import android.content.Context;

import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceListener;
import com.solmetro.launcher.utils.EventBus;

/**
 * The application that hosts the launcher library: its context, whether its GD user is authorized,
 * the request code the launch pad is started with and the GD service listener that receives
 * launches meant for the hosting application itself.
 */
public class HostingApp {

    /**
     * Thrown while the library has not been initialized with the hosting application.
     */
    public static class UninitializedException extends Exception {
        public UninitializedException() {
            super("HostingApp is not initialized");
        }
    }

    /**
     * Receives the "settings" command of the launch pad.
     */
    public interface SettingsListener {
        void onSettingsCommand();
    }

    private static HostingApp instance;

    private Context context;
    private boolean authorized;
    private int launchPadRequestCode;
    private GDServiceListener serviceListener;
    private final GDServiceClientListener iccListener = new HostingAppListener(this);
    SettingsListener settingsListener;

    private HostingApp() {
    }

    public static synchronized HostingApp getInstance() {
        if (instance == null) {
            instance = new HostingApp();
        }
        return instance;
    }

    public void initialize(Application application) {
        context = application.getApplicationContext() != null ? application.getApplicationContext() : application;
    }

    public Context getContext() throws UninitializedException {
        if (context == null) {
            throw new UninitializedException();
        }
        return context;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * Publishes the new state under "gd_authorized_state_changed": the launcher button shows or
     * hides itself and an open launch pad closes when the user is no longer authorized.
     */
    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
        EventBus.publish(Boolean.valueOf(authorized), "gd_authorized_state_changed");
    }

    /**
     * The request code the hosting application receives the launch pad's result under.
     */
    public void setHostingAppRequestCode(int requestCode) {
        launchPadRequestCode = requestCode;
    }

    public int getLaunchPadRequestCode() {
        return launchPadRequestCode;
    }

    public void setServiceListener(GDServiceListener listener) {
        serviceListener = listener;
    }

    public GDServiceListener getServiceListener() {
        return serviceListener;
    }

    /**
     * The ICC client listener used for launches sent to other GD applications.
     */
    public GDServiceClientListener getIccListener() {
        return iccListener;
    }
}
