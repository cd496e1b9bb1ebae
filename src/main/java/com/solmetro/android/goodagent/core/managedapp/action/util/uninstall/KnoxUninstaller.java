/*
 * Uninstalls one package silently through the enterprise device manager's ApplicationPolicy and
 * wraps the work in an Observable that runs on each subscription. On success the observable emits
 * the package name and completes; on failure it errors with an UninstallException.
 * uninstallPackage requires an active device admin and a valid ELM license, then enables
 * uninstallation for the package before removing it. A missing admin, a missing license or a
 * SecurityException gives the noPermission reason. A false result from the uninstall call or any
 * other exception gives the unknown reason.
 */
package com.solmetro.android.goodagent.core.managedapp.action.util.uninstall;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.action.util.IExecutable;
import com.solmetro.android.goodagent.license.EnterpriseLicenseReceiver;
import com.braroria.dm.DeviceAdminComponent;

import rx.Observable;
import rx.Subscriber;

public class KnoxUninstaller implements IExecutable<String> {

    private Context mContext;

    public KnoxUninstaller(Context context) {
        mContext = context;
    }

    @Override
    public Observable newObservable(final String packageName) {
        return Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    Log.debug("MANAGED_APPS", "About to uninstall " + packageName);
                    uninstallPackage(packageName);
                    Log.debug("MANAGED_APPS", "Uninstalled " + packageName);

                    subscriber.onNext(packageName);
                    subscriber.onCompleted();
                } catch (UninstallException uninstallError) {
                    Log.warning("MANAGED_APPS", "Uninstallation failed for " + packageName + ": " + uninstallError.getReason());
                    subscriber.onError(uninstallError);
                } catch (Exception e) {
                    Log.warning("MANAGED_APPS", "Uninstallation failed for " + packageName + ": " + e.getMessage());
                    // Any other exception is replaced by an UninstallException with the unknown
                    // reason; its message appears only in the log.
                    subscriber.onError(new UninstallException());
                }
            }
        });
    }

    private void uninstallPackage(String packageName) throws UninstallException {
        // Checked before any policy call, so a missing admin always gives noPermission.
        if (!DeviceAdminComponent.isActive(mContext)) {
            Log.warning("MANAGED_APPS", "No active admin");
            throw new UninstallException(UninstallException.Reasons.noPermission);
        }

        // The cast depends on the "enterprise_policy" service returning an
        // EnterpriseDeviceManager.
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) mContext.getSystemService("enterprise_policy");

        try {
            if (!isAbleToUseElm(edm)) {
                Log.warning("MANAGED_APPS", "No ELM permission");
                throw new UninstallException(UninstallException.Reasons.noPermission);
            }

            final ApplicationPolicy applicationPolicy = edm.getApplicationPolicy();
            // Uninstallation of this package is enabled first, before the uninstall call.
            applicationPolicy.setApplicationUninstallationEnabled(packageName);
            // A false result becomes an UninstallException with the unknown reason.
            if (!applicationPolicy.uninstallApplication(packageName, false)) {
                throw new UninstallException();
            }
        } catch (SecurityException e) {
            Log.error("MANAGED_APPS", e.toString());
            throw new UninstallException(UninstallException.Reasons.noPermission);
        }
    }

    private boolean isAbleToUseElm(EnterpriseDeviceManager enterpriseDeviceManager) {
        return EnterpriseLicenseReceiver.checkElmLicense(enterpriseDeviceManager);
    }
}
