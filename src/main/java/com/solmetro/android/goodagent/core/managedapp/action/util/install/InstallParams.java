/*
 * Holds the package name to install and, for the file-based installers, the URI of the package
 * file; the one-argument constructor leaves the URI null.
 */
package com.solmetro.android.goodagent.core.managedapp.action.util.install;

import android.net.Uri;

public class InstallParams {
    private Uri mUri;
    private String mPackageName;

    public InstallParams(String packageName) {
        this(packageName, null);
    }

    public InstallParams(String packageName, Uri uri) {
        mPackageName = packageName;
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
