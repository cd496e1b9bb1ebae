package com.teldelio.safeguard.util;

import com.teldelio.safeguard.SZSecurityLibFactory;

import java.net.URI;

/**
 * Gateway (TVS) addresses for the secure HTTP client and requests.
 */
public class HttpUtils {

    /**
     * Returns the gateway URL the requests are sent to, the base server URL of the password-policy
     * prefs, or null when none is stored (those prefs report the text "null" then).
     */
    public static String getHost() {
        String url = SZSecurityLibFactory.getPwdPolicyPrefs().getServerbaseUrl(SZSecurityLibFactory.getContext());
        return (url == null || url.equals("null")) ? null : url;
    }

    /**
     * Returns the Host header value of requests sent to the gateway: the authority (host and
     * port) of getHost(), the same value SGHttpClient puts in the Host header when it redirects a
     * request there. Empty, never null, when there is no gateway.
     */
    public static String getTVSHostHack() {
        String host = getHost();
        String authority = host != null ? URI.create(host).getAuthority() : null;
        return authority != null ? authority : "";
    }
}
