/*
 * Declares the view operations of a managed-apps screen: setting up its views with texts and
 * package helpers, opening system security settings, system install and uninstall screens, and a
 * dialog.
 */
package com.solmetro.android.goodagent.core.managedapp;

import android.net.Uri;

import com.solmetro.android.goodagent.core.controller.IActivity;
import com.solmetro.android.goodagent.core.utils.IPackageUtils;

public interface IManagedAppsActivity extends IActivity {

    void initializeViews(IPackageUtils packageUtils, String text, String title, String subTitle);

    void startSecuritySettingsSystemActivity();

    void startSystemInstallActivity(Uri uri);

    void startSystemUninstallActivity(String packageName);

    void showNonMarketAppsInstallDisabledDialog();
}
