/*
 * Shows a confirmation screen for one of three flows (install an app from an APK URI, install it
 * from Google Play, or uninstall it) and hands every click, back press, result and state save to a
 * ManagedAppsActivityController. The activity is the view half: the controller calls back into it
 * to build the screen from the action and the app's identity, to open the system installer, the
 * uninstaller or the security settings, and to show the unknown-sources dialog. System results
 * arrive in onActivityResult and go to the controller unchanged, which matches them against the
 * request codes declared here.
 */
package com.solmetro.android.goodagent.core.managedapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;
import com.solmetro.android.goodagent.ui.activity.StateListenerActivityBase;
import org.apache.commons.lang3.StringUtils;

public class ManagedAppsActivity extends StateListenerActivityBase implements
        IManagedAppsActivity {

    /**
     * Request codes given to startActivityForResult; the controller switches on them to tell which
     * system screen returned.
     */
    public static final int REQ_UNINSTALL = 100;
    public static final int REQ_INSTALL = 120;

    /**
     * Result codes published in ManagedAppActivityResult events; RES_SECURITY_SETTINGS also serves
     * as the request code for the security settings screen.
     */
    public static final int RES_UNINSTALLED = 200;
    public static final int RES_CANCELED = 210;
    public static final int RES_INSTALLED = 220;
    public static final int RES_SECURITY_SETTINGS = 230;
    public static final int RES_INSTALL_REQUESTED = 240;
    public static final int RES_FAILED = -100;

    /**
     * Intent actions that pick the flow; for texts, any action other than the two install actions,
     * including null, gets the uninstall wording.
     */
    public static final String APP_UNINSTALL_ACTION = "com.solmetro.android.goodagent.core.managedapp.UNINSTALL_REQUEST";
    public static final String APP_INSTALL_ACTION = "com.solmetro.android.goodagent.core.managedapp.INSTALL_REQUEST";
    public static final String APP_INSTALL_FROM_GOOGLE_PLAY_ACTION = "com.solmetro.android.goodagent.core.managedapp.INSTALL_FROM_GOOGLE_PLAY_REQUEST";

    /**
     * Created in onCreate; every callback below forwards to it.
     */
    private ManagedAppsActivityController mController;
    /**
     * Bound in initializeViews, so these stay null if the controller finishes before building the
     * views.
     */
    public TextView mTvHeader;
    public TextView mTvInfo;
    public TextView mTvAppName;
    public ImageView mIvAppIcon;
    public Button mBtOk;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startSystemUninstallActivity(String pPackageName) {
        // The "package:" scheme URI names the app the system uninstaller should remove.
        Uri packageURI = Uri.parse("package:" + pPackageName);
        Intent uninstallIntent = new Intent(
                Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
        // EXTRA_RETURN_RESULT makes the system screen report a result code, which the controller
        // turns into RES_UNINSTALLED, RES_CANCELED or RES_FAILED.
        uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(uninstallIntent, REQ_UNINSTALL);
    }

    @Override
    public void startSystemInstallActivity(Uri pApkUri) {
        // Same result request as the uninstall path, so the installer's outcome reaches
        // onActivityResult under REQ_INSTALL.
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, pApkUri);
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, REQ_INSTALL);
    }

    @Override
    public void showNonMarketAppsInstallDisabledDialog() {
        // The dialog cannot be dismissed, so the user must choose: open leads to the security
        // settings, cancel reports RES_CANCELED and finishes.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_open_security_settings)
                .setMessage(R.string.message_open_security_settings)
                .setCancelable(false)
                .setPositiveButton(R.string.button_open,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mController.onOpenSecuritySettingsClick();
                            }
                        })
                .setNegativeButton(R.string.button_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mController.onSecuritySettingsCancelClick();
                            }
                        }).create().show();
    }

    @Override
    public void startSecuritySettingsSystemActivity() {
        // When this screen returns, the controller checks the unknown-sources setting again and
        // either starts the installer or shows the dialog again.
        startActivityForResult(
                new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS),
                RES_SECURITY_SETTINGS);
    }

    /**
     * Called by the controller once action, APK URI and package name are known; a non-null package
     * name takes precedence over the APK URI for the name and icon.
     */
    @Override
    public void initializeViews(IPackageUtils pPackageUtils, String pAction,
                                String pApkUri, String pPackageName) {
        setContentView(R.layout.managed_apps_activity);
        mTvHeader = (TextView) findViewById(R.id.tvHeader);
        mTvInfo = (TextView) findViewById(R.id.tvUserInfo);
        mTvAppName = (TextView) findViewById(R.id.tvAppName);
        mIvAppIcon = (ImageView) findViewById(R.id.ivAppIcon);
        mBtOk = (Button) findViewById(R.id.btAction);

        mTvHeader.setText(getHeaderString(pAction));
        mTvInfo.setText(getUserInfoString(pAction));
        mTvAppName.setText(getAppNameString(pPackageUtils, pApkUri,
                pPackageName));
        Drawable icon = getAppIcon(pPackageUtils, pApkUri, pPackageName);
        // Without an icon the image view is hidden so no empty slot is left.
        if (icon != null) {
            mIvAppIcon.setVisibility(View.VISIBLE);
            mIvAppIcon.setImageDrawable(icon);
        } else {
            mIvAppIcon.setVisibility(View.GONE);
        }

        mBtOk.setText(getActionString(pAction));
        mBtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.onOkClick();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle pOutState) {
        super.onSaveInstanceState(pOutState);

        // The controller adds action, APK URI and package name so its onCreate can restore them
        // after the activity is recreated.
        mController.onSaveInstanceState(pOutState);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back does not finish the activity; the controller ignores it,
        // leaving the dialog or the button as the way forward.
        mController.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent pData) {
        // Every result, including an unknown request code, is handled by the controller alone.
        mController.onActivityResult(requestCode, resultCode, pData);
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        // shouldInitGdInOnCreate reads mController, so the controller is created before
        // super.onCreate to exist for any call made during base-class creation.
        mController = new ManagedAppsActivityController(this,
                AppSharedState.getGoodAgentComponent().provideRxEventBus(),
                AppSharedState.getGoodAgentComponent().providePackageUtils());
        super.onCreate(pSavedInstanceState);

        mController.onCreate(pSavedInstanceState);
    }

    @Override
    protected boolean shouldInitGdInOnCreate() {
        // False while a deactivation is pending, true otherwise.
        return mController.shouldInitGdInOnCreate();
    }

    /**
     * Example: APP_INSTALL_ACTION selects the URI install text, the Play action the Play text,
     * anything else the uninstall text; getHeaderString and getActionString make the same
     * three-way choice.
     */
    private String getUserInfoString(String pAction) {
        String userInfo;
        if (APP_INSTALL_ACTION.equals(pAction)) {
            userInfo = getString(R.string.managed_apps_install_uri_user_info);
        } else if (APP_INSTALL_FROM_GOOGLE_PLAY_ACTION.equals(pAction)) {
            userInfo = getString(R.string.managed_apps_install_play_user_info);
        } else {
            userInfo = getString(R.string.managed_apps_uninstall_user_info);
        }
        return userInfo;
    }

    private String getHeaderString(String pAction) {
        String header;
        if (APP_INSTALL_ACTION.equals(pAction)) {
            header = getString(R.string.managed_apps_install_uri_info_header);
        } else if (APP_INSTALL_FROM_GOOGLE_PLAY_ACTION.equals(pAction)) {
            header = getString(R.string.managed_apps_install_play_info_header);
        } else {
            header = getString(R.string.managed_apps_uninstall_info_header);
        }
        return header;
    }

    /**
     * With a package name, the label comes from the installed package and falls back to the raw
     * package name when it is null or empty; otherwise the label is read from the APK at pApkUri.
     */
    private String getAppNameString(IPackageUtils pPackageUtils,
                                    String pApkUri, String pPackageName) {
        String appName;
        if (pPackageName != null) {
            appName = pPackageUtils.getAppNameFromPackageName(pPackageName);
            // Fall back to the package name when no app name is known
            if (StringUtils.isEmpty(appName)) {
                appName = pPackageName;
            }
        } else {
            appName = pPackageUtils.getAppNameFromApk(pApkUri);
        }
        return appName;
    }

    private String getActionString(String pAction) {
        String actionString;
        if (APP_INSTALL_ACTION.equals(pAction)) {
            actionString = getString(R.string.managed_apps_uri_install);
        } else if (APP_INSTALL_FROM_GOOGLE_PLAY_ACTION.equals(pAction)) {
            actionString = getString(R.string.managed_apps_play_install);
        } else {
            actionString = getString(R.string.managed_apps_uninstall);
        }
        return actionString;
    }

    private Drawable getAppIcon(IPackageUtils pPackageUtils, String pApkUri,
                                String pPackageName) {
        // Same precedence as the name lookup; a null result hides the icon view.
        Drawable icon;
        if (pPackageName != null) {
            icon = pPackageUtils.getIconDrawableFromPackageName(pPackageName);
        } else {
            icon = pPackageUtils.getIconDrawableFromApk(pApkUri);
        }
        return icon;
    }
}
