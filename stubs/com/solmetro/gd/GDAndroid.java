// Stand-in for the GD secure-container SDK's com.solmetro.gd.GDAndroid (SDK not served by any registry).
// The container sign-in is stood in for: activityInit shows the sign-in screen (GDInternalActivity) while
// the container is not activated, and authorizes the user, reported on a later turn of the main looper, once
// that screen closes, or at once when the container is activated. ICC is wired to the in-process stand-in runtime (com.solmetro.gt.icc).
package com.solmetro.gd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceListener;
import com.solmetro.gd.icc.impl.ClientConnection;
import com.solmetro.gd.icc.impl.ServerConnection;
import com.solmetro.gd.icc.impl.ServiceClientManager;
import com.solmetro.gd.icc.impl.ServiceManager;
import com.solmetro.gd.ndkproxy.GDLog;
import com.solmetro.gd.ui.GDInternalActivity;
import com.solmetro.gt.icc.ICCClientService;
import com.solmetro.gt.icc.ICCServerService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Entry point of the GD runtime.
 */
public class GDAndroid {

    private static final String VERSION = "1.0.0.0";

    private static GDAndroid instance;

    private Application application;
    private GDStateListener stateListener;
    private boolean authorized;
    private Activity signingIn;

    private GDAndroid() {
    }

    public static synchronized GDAndroid getInstance() {
        if (instance == null) {
            instance = new GDAndroid();
        }
        return instance;
    }

    /**
     * Version of the GD runtime.
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * Initialises the runtime for the application: the container and the ICC connections of the
     * client and server managers.
     */
    public synchronized void applicationInit(Application application) {
        if (this.application == application) {
            return;
        }
        this.application = application;
        authorized = false;
        GDContainer.init(application);
        final ICCClientService clientService = new ICCClientService(application);
        final ICCServerService serverService = new ICCServerService(application);
        ServiceClientManager.getInstance().setConnection(new ClientConnection() {
            @Override
            public void setListener(GDServiceClientListener listener) {
                clientService.setListener(listener);
            }

            @Override
            public void connect() {
            }

            @Override
            public ICCClientService getService() {
                return clientService;
            }
        });
        ServiceManager.getInstance().setConnection(new ServerConnection() {
            @Override
            public void setListener(GDServiceListener listener) {
                serverService.setListener(listener);
            }

            @Override
            public void connect() {
            }

            @Override
            public ICCServerService getService() {
                return serverService;
            }
        });
        GDLog.log(14, "GD runtime initialised for " + application.getPackageName());
    }

    /**
     * Starts the container sign-in for the activity. While the container is not activated the sign-in
     * screen is shown first, and the user is authorized when it closes (signInClosed). On a later turn of
     * the main looper the listener set with setGDStateListener gets onAuthorized and then
     * onUpdateEntitlements, and the activity gets onAuthorized when it is itself a GDStateListener.
     */
    public void activityInit(final Activity activity) {
        applicationInit(activity.getApplication());
        if (!isActivated(activity)) {
            synchronized (this) {
                signingIn = activity;
            }
            activity.startActivity(new Intent(activity, GDInternalActivity.class));
            return;
        }
        authorizeLater(activity);
    }

    /**
     * Called by the sign-in screen when it closes: the user who signed in there is authorized for the
     * activity that asked.
     */
    public void signInClosed() {
        Activity activity;
        synchronized (this) {
            activity = signingIn;
            signingIn = null;
        }
        if (activity != null) {
            authorizeLater(activity);
        }
    }

    private void authorizeLater(final Activity activity) {
        GDContainer.post(new Runnable() {
            @Override
            public void run() {
                GDStateListener listener;
                synchronized (GDAndroid.this) {
                    authorized = true;
                    listener = stateListener;
                }
                GDContainer.getSettings(activity.getApplicationContext()).edit()
                        .putBoolean(GDContainer.KEY_ACTIVATED, true).apply();
                GDLog.log(14, "Authorized " + activity.getClass().getName());
                if (listener != null) {
                    listener.onAuthorized();
                }
                if (activity instanceof GDStateListener && activity != listener) {
                    ((GDStateListener) activity).onAuthorized();
                }
                if (listener != null) {
                    listener.onUpdateEntitlements();
                }
            }
        });
    }

    public synchronized void setGDStateListener(GDStateListener listener) {
        stateListener = listener;
    }

    /**
     * @return true once a user has been authorized in this container (kept across restarts).
     */
    public boolean isActivated(Context context) {
        return GDContainer.getSettings(context).getBoolean(GDContainer.KEY_ACTIVATED, false);
    }

    /**
     * @return true after activityInit has authorized the user in this process.
     */
    public synchronized boolean isAuthorized() {
        return authorized;
    }

    /**
     * Looks up the applications that provide a service in the given version. The other GD
     * applications of the container are read from the JSON file named by the setting
     * GDContainer.KEY_SERVICE_PROVIDERS_FILE: an array of
     * {"name", "address", "services": [{"id", "version"}]}. Without it no other application is known.
     */
    public Vector<GDServiceProvider> getServiceProvidersFor(String service, String version,
            GDServiceProviderType type) {
        Vector<GDServiceProvider> result = new Vector<GDServiceProvider>();
        Context context = GDContainer.requireContext();
        String path = GDContainer.getSettings(context).getString(GDContainer.KEY_SERVICE_PROVIDERS_FILE, null);
        if (path == null || type != GDServiceProviderType.GDSERVICEPROVIDERAPPLICATION) {
            return result;
        }
        try {
            JSONArray providers = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8));
            for (int i = 0; i < providers.length(); i++) {
                JSONObject provider = providers.getJSONObject(i);
                JSONArray services = provider.optJSONArray("services");
                for (int j = 0; services != null && j < services.length(); j++) {
                    JSONObject entry = services.getJSONObject(j);
                    if (entry.optString("id").equals(service)
                            && (version == null || entry.optString("version").equals(version))) {
                        result.add(new GDServiceProvider(provider.optString("name"), provider.optString("address")));
                        break;
                    }
                }
            }
        } catch (IOException | JSONException e) {
            GDLog.log(12, "Service providers unreadable: " + e);
        }
        return result;
    }
}
