// Stand-in for the GD secure-container SDK's com.solmetro.gd.net.GDHttpClient (SDK not served by any registry).
// The SDK's client runs Apache HttpClient through the container's secure channel; the stand-in is the
// served Apache HttpClient itself, connecting directly.
package com.solmetro.gd.net;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP client of the container.
 */
public class GDHttpClient extends DefaultHttpClient {

    public GDHttpClient() {
        super();
    }
}
