/*
 * Installs a package file through the Knox EnterpriseDeviceManager application policy, wrapped in
 * an Rx observable. When a subscriber attaches, installPackage runs on the subscribing thread. A
 * true result becomes onNext with the params followed by onCompleted; a false result or an
 * exception becomes onError with an unknown-reason InstallException.
 */
package com.solmetro.android.goodagent.core.managedapp.action.util.install;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.action.util.IExecutable;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;
import com.solmetro.android.goodagent.license.EnterpriseLicenseReceiver;
import com.braroria.dm.DeviceAdminComponent;

import rx.Observable;
import rx.Subscriber;

/**
 * Used to silently install app files on Knox devices.
 */
public class KnoxInstaller implements IExecutable<InstallParams> {

    private Context mContext;
    private IPackageUtils mPackageUtils;

    public KnoxInstaller(Context context, IPackageUtils packageUtils) {
        mContext = context;
        mPackageUtils = packageUtils;
    }

    @Override
    public Observable newObservable(final InstallParams installParams) {

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {

                String packageName = installParams.getPackageName();

                try {
                    Log.debug("MANAGED_APPS", "About to install " + packageName);

                    // Any exception, including one caused by a null URI in package-name-only
                    // InstallParams, is caught below and reported the same way as a false result.
                    if (installPackage(installParams)) {
                        Log.debug("MANAGED_APPS", "Installed " + packageName);
                        subscriber.onNext(installParams);
                        subscriber.onCompleted();
                    } else {
                        Log.warning("MANAGED_APPS", "Install failed for " + packageName);
                        subscriber.onError(new InstallException());
                    }
                } catch (Exception e) {
                    Log.warning("MANAGED_APPS", "Install failed for " + packageName + ": " + e.getMessage());
                    subscriber.onError(new InstallException());
                }
            }
        });
    }

    private boolean installPackage(InstallParams installParams) {

        // Requires InstallParams built with a URI; only the path part of the URI is passed to the
        // policy.
        String fileName = installParams.getUri().getPath();

        boolean result = false;

        // Without an active device admin the result stays false and no policy call is made.
        if (DeviceAdminComponent.isActive(mContext)) {

            final EnterpriseDeviceManager mEdm = (EnterpriseDeviceManager) mContext.getSystemService("enterprise_policy");

            try {
                // The ELM license is checked before every install. A SecurityException from either
                // the check or the install is logged and turned into false.
                if (!isAbleToUseElm(mEdm)) {
                    Log.warning("MANAGED_APPS", "No ELM permission");
                    result = false;
                } else {
                    result = mEdm.getApplicationPolicy().installApplication(fileName, false);
                }
            } catch (SecurityException e) {
                Log.error("MANAGED_APPS", e.toString());
                result = false;
            }
        } else {
            Log.warning("MANAGED_APPS", "No active admin");
        }

        return result;
    }

    private boolean isAbleToUseElm(EnterpriseDeviceManager edm) {
        return EnterpriseLicenseReceiver.checkElmLicense(edm);
    }
}
