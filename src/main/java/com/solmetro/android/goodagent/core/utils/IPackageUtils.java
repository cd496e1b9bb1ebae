/*
 * Declares the package queries and Play Store actions the agent needs. These cover installed
 * packages looked up by name, APK files given by path or URI, app names, icons and version names,
 * and the checks made before sending the user to the Play Store. PackageUtils implements it on top
 * of PackageManager.
 */
package com.solmetro.android.goodagent.core.utils;

import android.content.ContentResolver;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.solmetro.android.goodagent.core.managedapp.action.util.install.PlayStoreException;

public interface IPackageUtils {
	public final static String GOOGLE_ACCOUNT_TYPE = "com.google";
	public final static String MARKET_URI_PREFIX = "market://details?id=";

	boolean isSystemPackage(String packageName);

	boolean isPackageFound(String packageName);

	void launchGooglePlayStoreForPackage(String packageName);

	String getPackageNameFromApk(String fileUri);

	boolean isPackageFound(Uri uri);

	String getPackageVersionName(String packageName);

	String getPackageVersionNameFromApk(String fileUri);

	Drawable getIconDrawableFromApk(String fileUri);

	void checkPlayStorePreconditionsOrThrow(String packageName, String packageVersion) throws PlayStoreException;

	String getAppNameFromPackageName(String packageName);

	String getAppNameFromApk(String fileUri);

	Drawable getIconDrawableFromPackageName(String packageName);

	boolean isInstallFromUnknownSourcesAllowed(ContentResolver cr);
}
