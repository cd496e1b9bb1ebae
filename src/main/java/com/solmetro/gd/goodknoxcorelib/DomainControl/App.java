/*
 * Serializable record of one app's package, label, domain, space, install state and signing
 * certificate; application_info is transient, so it is dropped on serialization. fillCertificate
 * chooses where the certificate comes from by the installed flag.
 */
package com.solmetro.gd.goodknoxcorelib.DomainControl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.solmetro.android.goodagent.core.domain.AppDBManager;
import com.solmetro.android.goodagent.core.utils.SignatureFetch;
import com.solmetro.gd.goodknoxcorelib.Constants;

import java.io.Serializable;

public class App implements Serializable{
    public transient ApplicationInfo application_info;
    public Constants.GoodKnoxSpace app_space;
    public boolean installed;
    public String nameLabel;
    public String domain_name;
    public String package_name;
    public String certificate;
    public String description;

    /**
     * Installed apps have their signature read from the package, while others copy it from the
     * stored AppDBManager entry. In both cases package_name must already be set.
     */
    public void fillCertificate(Context context) {
        if (installed)
            certificate = SignatureFetch.getSignitureFromPackage(context, package_name);
        else
            certificate = new AppDBManager(context).getApp(package_name).certificate;
    }
}
