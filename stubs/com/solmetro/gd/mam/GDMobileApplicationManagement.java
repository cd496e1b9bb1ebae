// Stand-in for the GD secure-container SDK's com.solmetro.gd.mam.GDMobileApplicationManagement (SDK not
// served by any registry). The SDK gets the catalogue from the GD management server; the stand-in
// serves the JSON file that the container setting GDContainer.KEY_MAM_CATALOGUE_FILE names.
package com.solmetro.gd.mam;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDContainer;
import com.solmetro.gd.GDResult;
import com.solmetro.gd.GDVersion;
import com.solmetro.gd.error.GDNotAuthorizedError;
import com.solmetro.gd.ndkproxy.GDLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The container's application catalogue. Every request returns a request id at once and is answered
 * through the listener on a later turn of the main looper with that id.
 * <p>
 * Catalogue file format: {"applications": [{"id", "name", "version", "type" ("native"/"linked"),
 * "web" (boolean), "icons": [{"url", "hash"}], "description", "screenshots": [{"url", "hash"}],
 * "versions": [{"version", "releaseDate" (ms since 1970), "releaseNotes", "package", "size"}],
 * "webUrl", "installerUrl"}]}. Without the setting the catalogue is empty.
 */
public final class GDMobileApplicationManagement {

    public static final String GDCatalogPushedApplicationDetails = "GDCatalogPushedApplicationDetails";
    public static final String GDCatalogRequestedIcons = "GDCatalogRequestedIcons";

    public static final int RESULT_ERROR = -1;

    private static final AtomicInteger nextRequestId = new AtomicInteger(1);
    private static final Map<String, String> configuration = new HashMap<String, String>();
    private static volatile GDMobileApplicationManagementListener listener;

    private GDMobileApplicationManagement() {
    }

    public static void setListener(GDMobileApplicationManagementListener aListener) {
        listener = aListener;
    }

    public static void configure(Map<String, String> options) {
        synchronized (configuration) {
            configuration.putAll(options);
        }
    }

    public static int getInstallableApplications() {
        final Context context = checkAuthorized();
        final int requestId = nextRequestId.getAndIncrement();
        GDContainer.post(new Runnable() {
            @Override
            public void run() {
                GDMobileApplicationManagementListener l = listener;
                if (l == null) {
                    return;
                }
                try {
                    List<GDEntitlement> entitlements = new ArrayList<GDEntitlement>();
                    JSONArray apps = readCatalogue(context);
                    for (int i = 0; i < apps.length(); i++) {
                        entitlements.add(toEntitlement(apps.getJSONObject(i)));
                    }
                    l.onInstallableApplicationsResponse(requestId, ok(), entitlements);
                } catch (IOException | JSONException | IllegalArgumentException e) {
                    l.onInstallableApplicationsResponse(requestId, error(e), null);
                }
            }
        });
        return requestId;
    }

    public static int getApplicationDetails(final String entitlementId, String entitlementVersion) {
        final Context context = checkAuthorized();
        final int requestId = nextRequestId.getAndIncrement();
        GDContainer.post(new Runnable() {
            @Override
            public void run() {
                GDMobileApplicationManagementListener l = listener;
                if (l == null) {
                    return;
                }
                try {
                    JSONObject app = findApplication(context, entitlementId);
                    l.onApplicationDetailsResponse(requestId, ok(), toDetails(app));
                } catch (IOException | JSONException e) {
                    l.onApplicationDetailsResponse(requestId, error(e), null);
                }
            }
        });
        return requestId;
    }

    public static int getApplicationInstallerDetails(final String entitlementId, String entitlementVersion,
            int platform) {
        final Context context = checkAuthorized();
        final int requestId = nextRequestId.getAndIncrement();
        GDContainer.post(new Runnable() {
            @Override
            public void run() {
                GDMobileApplicationManagementListener l = listener;
                if (l == null) {
                    return;
                }
                try {
                    JSONObject app = findApplication(context, entitlementId);
                    l.onApplicationInstallerDetailsResponse(requestId, ok(),
                            new GDCatalogApplicationInstallerDetails(app.optString("webUrl", null)));
                } catch (IOException | JSONException e) {
                    l.onApplicationInstallerDetailsResponse(requestId, error(e), null);
                }
            }
        });
        return requestId;
    }

    /**
     * Hands the entry's installer (its "installerUrl") to the system, which downloads and installs
     * it. An entry without an installer cannot be dispatched.
     */
    public static int installApplication(final String entitlementId, String entitlementVersion,
            final Context activity) {
        final Context context = checkAuthorized();
        final int requestId = nextRequestId.getAndIncrement();
        GDContainer.post(new Runnable() {
            @Override
            public void run() {
                GDResult result;
                try {
                    JSONObject app = findApplication(context, entitlementId);
                    String installer = app.optString("installerUrl", null);
                    if (installer == null) {
                        throw new JSONException("No installer for " + entitlementId);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(installer));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    result = ok();
                } catch (IOException | JSONException | RuntimeException e) {
                    result = error(e);
                }
                GDMobileApplicationManagementListener l = listener;
                if (l != null) {
                    l.onApplicationDispatchedForInstallation(requestId, result);
                }
            }
        });
        return requestId;
    }

    private static Context checkAuthorized() {
        Context context = GDContainer.requireContext();
        if (!GDAndroid.getInstance().isAuthorized()) {
            throw new GDNotAuthorizedError("The user is not authorized");
        }
        return context;
    }

    private static GDResult ok() {
        return new GDResult(GDResult.SUCCESS, null);
    }

    private static GDResult error(Exception e) {
        GDLog.log(12, "MAM request failed: " + e);
        return new GDResult(RESULT_ERROR, e.getMessage());
    }

    private static JSONArray readCatalogue(Context context) throws IOException, JSONException {
        String path = GDContainer.getSettings(context).getString(GDContainer.KEY_MAM_CATALOGUE_FILE, null);
        if (path == null) {
            return new JSONArray();
        }
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        JSONArray apps = new JSONObject(text).optJSONArray("applications");
        return apps == null ? new JSONArray() : apps;
    }

    private static JSONObject findApplication(Context context, String entitlementId)
            throws IOException, JSONException {
        JSONArray apps = readCatalogue(context);
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.optString("id").equals(entitlementId)) {
                return app;
            }
        }
        throw new JSONException("Entitlement not found: " + entitlementId);
    }

    private static GDEntitlement toEntitlement(JSONObject app) throws JSONException {
        List<GDCatalogIconDetails> icons = new ArrayList<GDCatalogIconDetails>();
        JSONArray array = app.optJSONArray("icons");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject icon = array.getJSONObject(i);
            icons.add(new GDCatalogIconDetails(icon.optString("url", null), icon.optString("hash", null)));
        }
        return new GDEntitlement(app.getString("id"), app.optString("name", null),
                new GDVersion(app.getString("version")), app.optString("type", null),
                app.optBoolean("web", false), icons);
    }

    private static GDCatalogApplicationDetails toDetails(JSONObject app) throws JSONException {
        List<GDCatalogScreenshotDetails> screenshots = new ArrayList<GDCatalogScreenshotDetails>();
        JSONArray array = app.optJSONArray("screenshots");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject shot = array.getJSONObject(i);
            screenshots.add(new GDCatalogScreenshotDetails(shot.optString("url", null), shot.optString("hash", null)));
        }
        List<GDCatalogApplicationVersionDetails> versions = new ArrayList<GDCatalogApplicationVersionDetails>();
        array = app.optJSONArray("versions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject version = array.getJSONObject(i);
            versions.add(new GDCatalogApplicationVersionDetails(version.optString("version", null),
                    version.has("releaseDate") ? new Date(version.getLong("releaseDate")) : null,
                    version.optString("releaseNotes", null), version.optString("package", null),
                    version.optDouble("size", 0)));
        }
        return new GDCatalogApplicationDetails(app.optString("description", null),
                Collections.unmodifiableList(screenshots),
                new GDCatalogApplicationDetails.ApplicationVersion(Collections.unmodifiableList(versions)));
    }
}
