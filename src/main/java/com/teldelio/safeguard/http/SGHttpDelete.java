package com.teldelio.safeguard.http;

import com.teldelio.safeguard.SZSecurityLibFactory;
import com.teldelio.safeguard.util.HttpUtils;

import java.net.URI;

import org.apache.http.client.methods.HttpDelete;

/**
 * DELETE request that, when HttpUtils reports a host, is sent to that host, with the real target
 * carried in headers.
 */
public class SGHttpDelete extends HttpDelete {

    private static final String TAG = "SGHttpDelete";

    public SGHttpDelete() {
        super();
    }

    public SGHttpDelete(URI uri) {
        super();
        String host = HttpUtils.getHost();
        // A null host and the literal text "null" both mean no host is set, so the request goes
        // straight to the given URI.
        if (host == null || host.equals("null")) {
            super.setURI(uri);
        } else {
            super.setURI(URI.create(host));
            // The target URI travels in sz-url. sz-username is added only when a CAC username is
            // stored.
            this.addHeader("sz-url", uri.toString());
            String user = SZSecurityLibFactory.getPwdPolicyPrefs().getCacUsername();
            if(user!=null)
                this.addHeader("sz-username", user);
        }
    }

    public SGHttpDelete(String uri) {
        super();
        String host = HttpUtils.getHost();
        if (host == null || host.equals("null")) {
            super.setURI(URI.create(uri));
        } else {
            super.setURI(URI.create(host));
            this.addHeader("sz-url", uri);
            String user = SZSecurityLibFactory.getPwdPolicyPrefs().getCacUsername();
            if(user!=null)
                this.addHeader("sz-username", user);
        }
    }
}
