/*
 * Decides whether the check-in server is reachable. Without a network the answer is false.
 * Otherwise host and port come from the stored check-in URL, falling back to a fixed default host
 * on port 443, and a TCP connect is tried within one second.
 */
package com.solmetro.android.gdagent;

import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

public class SocketConnectionChecker {

    /**
     * Connect timeout in milliseconds.
     */
    private static final int TIMEOUT = 1000;
    /**
     * The value URI.getPort returns when the URL names no port.
     */
    private static final int NO_PORT = -1;
    private String mHost;
    private int mPort;

    private static boolean isReachableByTcp(String host, int port, int timeout) {
        boolean reachable = false;
        try {
            Socket socket = new Socket();
            // Any IOException, including a timeout or a refused connection, leaves reachable
            // false.
            socket.connect(new InetSocketAddress(host, port), timeout);
            socket.close();
            reachable = true;
        }  catch (IOException e) { /* Do nothing */}
        return reachable;
    }

    private static String getAddressFromPrefs(Context context) {
        return DMPrefs.getSettingsSyncPrefs(context).getString("https_checkin_url", null);
    }

    private static int preparePort(int port) {
        if (port == NO_PORT) {
            port = Integer.parseInt("443");
        }
        return port;
    }

    public boolean isConnected(Context context) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            prepareHostAndPort(context);
            return isReachableByTcp(mHost, mPort, TIMEOUT);
        } else {
            return false;
        }
    }

    private void prepareHostAndPort(Context context) {
        // This default stands when the preference is missing or fails to parse; a parsed URL
        // overwrites it.
        setHostAndPort("gateway.example", Integer.parseInt("443"));

        String checkinUrl = getAddressFromPrefs(context);
        if (checkinUrl != null) {
            try {
                URI uri = new URI(checkinUrl);
                // For example, a URL with host h and port 8443 gives h:8443, while one with no
                // port gives h:443.
                setHostAndPort(uri.getHost(), preparePort(uri.getPort()));
            } catch (URISyntaxException e) {
                Log.error("URISyntaxException: " + e);
            }
        }
    }

    private void setHostAndPort(String host, int port) {
        mHost = host;
        mPort = port;
    }
}
