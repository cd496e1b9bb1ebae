/*
 * Keeps a package-name-to-domain map in front of ISeams.getDomain, loaded from DMPrefs at
 * construction and written back to DMPrefs after every change, so cached domains outlive the
 * process. Both methods are synchronized, so lookups and evictions on one instance do not
 * interleave.
 */
package com.solmetro.gd.goodknoxcorelib.seams;

import android.content.Context;

import com.solmetro.android.gdagent.DMPrefs;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;

import java.util.HashMap;

public class SeamsCache {

    private Context         mContext;
    private HashMap<String, String> mDomains;
    private ISeams          mSeams;
        
    SeamsCache(Context context, ISeams seams) {
        mSeams = seams;
        mContext = context;
        mDomains = DMPrefs.getSeamsDomainCache(context);
    }
    
    public synchronized String getDomain(String packageName) throws UnsupportedDeviceException {

        String domain = mDomains.get(packageName);
        // A null from SEAMS is stored as a null value, which this check treats as missing, so such
        // packages are queried again on each call.
        if (null == domain) {
            domain = mSeams.getDomain(packageName);
            Log.debug("SEAMS", "No cached domain found for " + packageName + ". Storing result of SEAMS.getDomain() = " + domain+" in cache");
            mDomains.put(packageName, domain);
            DMPrefs.setSeamsDomainCache(mContext, mDomains);
        }
        return domain;
    }

    public synchronized void updateDomainAfterPackageChange(String packageName) {
        Log.debug("SEAMS", packageName);
        mDomains.remove(packageName);
        DMPrefs.setSeamsDomainCache(mContext, mDomains);
    }
}
