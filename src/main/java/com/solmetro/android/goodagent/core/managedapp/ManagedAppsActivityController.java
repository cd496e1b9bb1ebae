/*
 * Runs the managed app screen: it takes the action, APK URI and package name from the saved state
 * or the launching intent, has the view render them, and on OK starts the system installer, the
 * Play Store or the system uninstaller. Each outcome is published on the RxEventBus as a
 * ManagedAppActivityResult that pairs a REQ_ code with a RES_ code, and most exit paths emit first
 * and then finish the activity. For APK installs, the unknown-sources check comes before the
 * installer: if such installs are not allowed, the user goes through a dialog to the security
 * settings, and the check runs again on return.
 */
package com.solmetro.android.goodagent.core.managedapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.rx.RxEventBus;
import com.solmetro.android.goodagent.core.managedapp.rx.event.ManagedAppActivityResult;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;
import com.solmetro.android.goodagent.ui.utils.NotificationsUtils;

public class ManagedAppsActivityController  {

    /**
     * The view this controller drives; it also supplies the intent, content resolver and context.
     */
    private IManagedAppsActivity mActivity;
    private IPackageUtils mPackageUtils;
    private RxEventBus mRxEventBus;

    /**
     * Keys for the saved state; the two EXTRA_ keys also name the intent extras read in onCreate.
     */
    public static final String ACTION = "ACTION";
    public static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String EXTRA_APK_URI = "APK_URI";
    /**
     * Set in onCreate and read by onOkClick and the security-settings return path.
     */
    private String mAction;
    private String mPackageName;
    private String mApkUri;

    public ManagedAppsActivityController(IManagedAppsActivity pActivity, RxEventBus pRxEventBus,
                         IPackageUtils pPackageUtils) {
        mActivity = pActivity;
        mPackageUtils = pPackageUtils;
        mRxEventBus = pRxEventBus;
    }

    public void onBackPressed() {
        // Back press is ignored
    }

    public void onActivityResult(int requestCode, int resultCode, Intent pData) {
        // Example: the installer returns RESULT_CANCELED for REQ_INSTALL (120), so the event
        // carries (120, RES_CANCELED 210); any code other than OK or canceled becomes RES_FAILED.
        switch (requestCode) {
            case ManagedAppsActivity.REQ_UNINSTALL:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        mRxEventBus.emit(ManagedAppActivityResult.createEvent(
                                ManagedAppsActivity.REQ_UNINSTALL,
                                ManagedAppsActivity.RES_UNINSTALLED));
                        break;
                    case Activity.RESULT_CANCELED:
                        mRxEventBus.emit(ManagedAppActivityResult.createEvent(
                                ManagedAppsActivity.REQ_UNINSTALL,
                                ManagedAppsActivity.RES_CANCELED));
                        break;
                    default:
                        mRxEventBus.emit(ManagedAppActivityResult.createEvent(
                                ManagedAppsActivity.REQ_UNINSTALL,
                                ManagedAppsActivity.RES_FAILED));
                }
                // Finishing after every branch closes the screen whatever the uninstaller
                // returned.
                mActivity.finish();
                break;

            case ManagedAppsActivity.REQ_INSTALL:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        mRxEventBus.emit(ManagedAppActivityResult.createEvent(
                                ManagedAppsActivity.REQ_INSTALL,
                                ManagedAppsActivity.RES_INSTALLED));
                        break;
                    case Activity.RESULT_CANCELED:
                        mRxEventBus.emit(ManagedAppActivityResult.createEvent(
                                ManagedAppsActivity.REQ_INSTALL,
                                ManagedAppsActivity.RES_CANCELED));
                        break;
                    default:
                        mRxEventBus.emit(ManagedAppActivityResult.createEvent(
                                ManagedAppsActivity.REQ_INSTALL,
                                ManagedAppsActivity.RES_FAILED));
                }
                mActivity.finish();
                break;

            // Return from the security settings: the check runs again with the stored APK URI, and
            // if the installer starts the activity stays open for its result.
            case ManagedAppsActivity.RES_SECURITY_SETTINGS:
                try {
                    startSystemInstallerOrSecuritySettingsDialog(mApkUri);
                } catch (Exception e) {
                    Log.error("MANAGED_APPS", e.getMessage());
                    mRxEventBus.emit(ManagedAppActivityResult.createEvent(
                            ManagedAppsActivity.REQ_INSTALL,
                            ManagedAppsActivity.RES_FAILED));
                    mActivity.finish();
                }
                break;

            // Emits REQ_INSTALL even though the request code is unknown.
            default:
                // Unexpected request code: report a failed install and finish
                mRxEventBus.emit(ManagedAppActivityResult.createEvent(
                        ManagedAppsActivity.REQ_INSTALL,
                        ManagedAppsActivity.RES_FAILED));
                mActivity.finish();
                break;
        }

    }

    public boolean shouldInitGdInOnCreate() {
        // The decision uses the activity's context and depends only on whether a deactivation is
        // pending.
        return !DeactivationUtils.isDeactivationPending(mActivity.getActivity());
    }


    public void onOpenSecuritySettingsClick() {
        mActivity.startSecuritySettingsSystemActivity();
    }

    /**
     * Dispatches on mAction; each failure logs and emits RES_FAILED with the flow's request code,
     * and a null or unknown action is reported as a failed install.
     */
    public void onOkClick() {
        if (ManagedAppsActivity.APP_INSTALL_ACTION.equals(mAction)) {
            try {
                startSystemInstallerOrSecuritySettingsDialog(mApkUri);
            } catch (Exception ex) {
                Log.error("MANAGED_APPS", ex.getMessage());
                finishWithError(ManagedAppsActivity.REQ_INSTALL,
                        ManagedAppsActivity.RES_FAILED);
            }
        } else if (ManagedAppsActivity.APP_INSTALL_FROM_GOOGLE_PLAY_ACTION
                .equals(mAction)) {
            try {
                // The Play flow does not wait for an outcome: it reports RES_INSTALL_REQUESTED as
                // soon as the store is launched, then finishes and hides the managed apps
                // notification.
                mPackageUtils.launchGooglePlayStoreForPackage(mPackageName);
                mRxEventBus.emit(ManagedAppActivityResult.createEvent(ManagedAppsActivity.REQ_INSTALL,
                        ManagedAppsActivity.RES_INSTALL_REQUESTED));
                mActivity.finish();
                NotificationsUtils.hideManagedAppsNotification(mActivity.getActivity());
            } catch (Exception ex) {
                Log.error("MANAGED_APPS", ex.getMessage());
                finishWithError(ManagedAppsActivity.REQ_INSTALL,
                        ManagedAppsActivity.RES_FAILED);
            }
        } else if (ManagedAppsActivity.APP_UNINSTALL_ACTION.equals(mAction)) {
            try {
                mActivity.startSystemUninstallActivity(mPackageName);
            } catch (Exception ex) {
                Log.error("MANAGED_APPS", ex.getMessage());
                finishWithError(ManagedAppsActivity.REQ_UNINSTALL,
                        ManagedAppsActivity.RES_FAILED);
            }
        } else {
            Log.error("MANAGED_APPS", "Unknown action - finishing");
            finishWithError(ManagedAppsActivity.REQ_INSTALL,
                    ManagedAppsActivity.RES_FAILED);
        }
    }

    public void onSecuritySettingsCancelClick() {
        // Declining the dialog counts as a cancelled install.
        mRxEventBus.emit(ManagedAppActivityResult.createEvent(
                ManagedAppsActivity.REQ_INSTALL,
                ManagedAppsActivity.RES_CANCELED));
        mActivity.finish();
    }

    void onSaveInstanceState(Bundle pOutState) {
        // Values are stored even when null, matching the restore branch of onCreate.
        pOutState.putString(ACTION, mAction);
        pOutState.putString(EXTRA_APK_URI, mApkUri);
        pOutState.putString(EXTRA_PACKAGE_NAME, mPackageName);
    }

    void onCreate(Bundle pSavedInstanceState) {
        // Saved state takes precedence over the intent, so a recreated activity keeps the request
        // it started with.
        if (pSavedInstanceState != null) {
            mAction = pSavedInstanceState.getString(ACTION);
            mApkUri = pSavedInstanceState.getString(EXTRA_APK_URI);
            mPackageName = pSavedInstanceState.getString(EXTRA_PACKAGE_NAME);
        } else {
            // Capture our intent data
            Intent intent = mActivity.getIntent();
            // Without an intent there is nothing to show, so a failed install is reported before
            // leaving.
            if (intent == null) {
                Log.error("MANAGED_APPS", "Null intent - finishing");
                finishWithError(ManagedAppsActivity.REQ_INSTALL,
                        ManagedAppsActivity.RES_FAILED);
                return;
            }
            mAction = intent.getAction();
            mApkUri = intent.getStringExtra(EXTRA_APK_URI);
            mPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        }
        // Either the package name or the APK URI is needed to look up a name and icon; if both are
        // absent the activity finishes without emitting an event.
        if ((mPackageName == null) && (mApkUri == null)) {
            Log.warning("MANAGED_APPS",
                            "Killing activity - package and apk URI are null");
            mActivity.finish();
            return;
        }
        // Views are built only after all three fields are set, since the texts and lookups depend
        // on them.
        mActivity.initializeViews(mPackageUtils, mAction, mApkUri, mPackageName);
    }

    private void finishWithError(int requestCode, int resultCode) {
        // Emits before finishing, the same order the other exit paths use.
        mRxEventBus.emit(ManagedAppActivityResult.createEvent(requestCode, resultCode));
        mActivity.finish();
    }

    private void startSystemInstallerOrSecuritySettingsDialog(String apkUri) {
        // If the setting allows it the installer starts; otherwise the dialog leads to the
        // security settings, and their result brings control back here.
        if (mPackageUtils
                .isInstallFromUnknownSourcesAllowed(mActivity.getContentResolver())) {
            mActivity.startSystemInstallActivity(Uri.parse(apkUri));
        } else {
            mActivity.showNonMarketAppsInstallDisabledDialog();
        }
    }
}
