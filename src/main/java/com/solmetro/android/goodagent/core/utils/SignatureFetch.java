/*
 * Returns one Base64-encoded signing certificate of an installed package. It returns null when the
 * package is not found or when its signature array is empty.
 */
package com.solmetro.android.goodagent.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.solmetro.android.goodagent.core.log.Log;

public class SignatureFetch {
    public static String getSignitureFromPackage(Context context, String pckgName) {
        // Fetch the Signature(s) of the given Package.
        String result = null;
        PackageManager pm = context.getPackageManager();

        try {
            final PackageInfo info = pm.getPackageInfo(pckgName, PackageManager.GET_SIGNATURES);
            final Signature[] signatures = info.signatures;
            for (Signature signature : signatures) {
                // Each pass overwrites result, so with several signatures only the last one is
                // returned. Flag 0 is Base64.DEFAULT, which inserts line breaks, unlike the
                // NO_WRAP encoding used by GsonHelper.
                result = Base64.encodeToString(signature.toByteArray(), 0);
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.warning(e);
            return result;
        }
        return result;
    }
}
