package com.teldelio.safeguard.http;

import com.teldelio.safeguard.Log;
import com.teldelio.safeguard.SZSecurityLibFactory;
import com.teldelio.safeguard.fs.SGEnvironment;
import com.teldelio.safeguard.fs.SGFile;
import com.teldelio.safeguard.fs.SGFileInputStream;
import com.teldelio.safeguard.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;

import org.apache.http.client.methods.HttpPost;

/**
 * POST request that, when HttpUtils reports a host, is sent to that host, with the real target
 * carried in headers.
 */
public class SGHttpPost extends HttpPost{
    private static final String TAG = "SGHttpPost";

    public SGHttpPost() {
        super();
    }

    public SGHttpPost(URI uri) {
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
        Log.d(TAG, uri.toString());
    }

    public SGHttpPost(String uri) {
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
        Log.d(TAG, uri);
    }

    /**
     * Reads the whole datahost file from external storage, turning each byte into one char, so
     * multi-byte text is not decoded. Content, including any trailing newline, is returned as is.
     */
    private static String getHost() {
	    Log.e(TAG, "GOT CALLED!!!");
        File hostFile = SGFile.get(SGEnvironment.getExternalStorageDirectory(), "datahost");

        String host = "";
        try {
            FileInputStream fileIn = SGFileInputStream.create(hostFile);
            StringBuffer hostBuf = new StringBuffer();
            int ch;
            while ((ch = fileIn.read()) != -1) {
                hostBuf.append((char) ch);
            }
            fileIn.close();
            host = hostBuf.toString();
            Log.d(TAG, "Current File host: " + host);
        } catch(FileNotFoundException e){
            Log.e(TAG, "Device Host File not found!");
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // A missing file, a read error and an empty file all leave an empty string here, and all
        // three become null.
        if (host.equals("")) {
            Log.d(TAG, "PROBLEM!");
            host = null;
        } else {
            Log.d(TAG, "Current File host: " + host);
        }
        return host;
    }
}
