// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm is
// not served by any registry). It answers as a device without the GCM service does.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Client of the Google Cloud Messaging push service.
 */
public class GoogleCloudMessaging {

    /** Error text of the IOException thrown when the GCM service cannot be reached. */
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Registers the app for the senders and returns the registration id.
     *
     * @throws IOException ERROR_SERVICE_NOT_AVAILABLE: there is no GCM service on this device.
     */
    public String register(String... senderIds) throws IOException {
        throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
    }

    /**
     * @throws IOException ERROR_SERVICE_NOT_AVAILABLE: there is no GCM service on this device.
     */
    public void unregister() throws IOException {
        throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
    }
}
