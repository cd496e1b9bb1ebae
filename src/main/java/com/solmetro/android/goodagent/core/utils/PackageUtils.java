package com.solmetro.android.goodagent.core.utils;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.content.ContextCompat;

import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.AppVersionComparator;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.PlayStoreException;
import com.solmetro.android.goodagent.core.managedapp.action.util.install.PlayStoreException.PlayStoreErrors;

import org.apache.commons.lang3.StringUtils;

public class PackageUtils implements IPackageUtils {

	public static final String URI_FILE_PREFIX = "file://";
	private Context mContext;
	private PackageManager mPackageManager;

	public PackageUtils(Context context) {
		mContext = context;
		mPackageManager = mContext.getPackageManager();
	}

	@Override
	public boolean isPackageFound(String packageName) {
		try {
			mPackageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean isPackageFound(Uri uri) {
		// Uri.getPath already leaves out the scheme. A file that cannot be parsed as an APK gives
		// a null name and therefore false.
		String packageName = getPackageNameFromApk(uri.getPath());
		if (packageName != null) {
			return isPackageFound(packageName);
		}
		return false;
	}

	@Override
	public boolean isSystemPackage(String packageName) {
		try {
			int flags = mPackageManager.getPackageInfo(packageName, 0).applicationInfo.flags;
			// True only for a preinstalled app that has not been updated, meaning FLAG_SYSTEM is
			// set and FLAG_UPDATED_SYSTEM_APP is clear. A system app that has received an update
			// carries both flags and returns false.
			return (flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
					&& (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
		} catch (NameNotFoundException e) {
			Log.warning(e.getMessage());
			return false;
		}
	}

	@Override
	public void launchGooglePlayStoreForPackage(String packageName) {
		Log.info("Starting market app for package: " + packageName);

		Uri packageURI = Uri.parse(MARKET_URI_PREFIX + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		mContext.startActivity(intent);
	}

	@Override
	public String getPackageNameFromApk(String fileUri) {
		fileUri = fileUri.replace(URI_FILE_PREFIX, "");

		PackageInfo packageInfo = mPackageManager.getPackageArchiveInfo(fileUri, 0);
		return packageInfo != null ? packageInfo.packageName : null;
	}

	@Override
	public String getPackageVersionName(String packageName) {
		String versionName = null;

		// An empty name or a name without a dot returns null with no lookup. For example, "mail"
		// is rejected while "com.example.mail" is looked up. The package is then fetched a second
		// time to read versionName, which may itself be null.
		if (!StringUtils.isEmpty(packageName) && StringUtils.contains(packageName, '.') && isPackageFound(packageName)) {
			try {
				PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
				versionName = packageInfo.versionName;
			} catch (NameNotFoundException e) {
				Log.warning("Error while retrieving package information: " + e.getMessage());
			}
		}

		return versionName;
	}

	@Override
	public String getPackageVersionNameFromApk(String fileUri) {
		fileUri = fileUri.replace(URI_FILE_PREFIX, "");
		PackageInfo pi = mPackageManager.getPackageArchiveInfo(fileUri, 0);
		return pi != null ? pi.versionName : null;
	}

	@Override
	public Drawable getIconDrawableFromApk(String fileUri) {
		Drawable iconDrawable = null;
		if (!StringUtils.isEmpty(fileUri)) {
			fileUri = fileUri.replace(URI_FILE_PREFIX, "");
			PackageInfo pi = mPackageManager.getPackageArchiveInfo(fileUri, 0);
			if (pi != null) {
				final ApplicationInfo appInfo = pi.applicationInfo;
				// Archive info carries no source paths. Pointing both paths at the file lets
				// loadIcon read the icon from the resources of the uninstalled APK.
				appInfo.sourceDir = fileUri;
				appInfo.publicSourceDir = fileUri;
				iconDrawable = appInfo.loadIcon(mPackageManager);
			}
		}
		return iconDrawable;
	}

	@Override
	public void checkPlayStorePreconditionsOrThrow(String packageName, String newVersion) throws PlayStoreException {
		// The checks run in this order and the first failure throws: bad name, installed version
		// not upgraded by newVersion, GET_ACCOUNTS not granted, no Google account, Play Store app
		// missing. Returning normally means every check passed.
		if (StringUtils.isEmpty(packageName) || !StringUtils.contains(packageName, '.')) {
			Log.warning("Package is empty or wrong");
			throw new PlayStoreException(PlayStoreErrors.unknownError);
		} else if (isPackageFound(packageName) && !AppVersionComparator.isUpgrade(getPackageVersionName(packageName), newVersion)) {
			Log.warning("App already installed");
			throw new PlayStoreException(PlayStoreErrors.alreadyInstalled);
		} else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
			Log.warning("Good Agent does not have the permission to check if Google Play account exists");
			throw new PlayStoreException(PlayStoreErrors.noContactsPermission);
		} else if (!isAnyGoogleAccountSetup()) {
			Log.warning("Google account not set up");
			throw new PlayStoreException(PlayStoreErrors.googleAccountNotSetUp);
		} else if (!isPlayStoreAppAvailable()) {
			Log.warning("Market app not found");
			throw new PlayStoreException(PlayStoreErrors.noPlayStoreApp);
		}
	}

	@Override
	public String getAppNameFromPackageName(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = mPackageManager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			Log.error("Could not get app name for package " + packageName);
		}
		return packageInfo != null ? packageInfo.applicationInfo.loadLabel(mPackageManager).toString() : "";
	}

	@Override
	public String getAppNameFromApk(String fileUri) {
		String appName = "";
		if (!StringUtils.isEmpty(fileUri)) {
			fileUri = fileUri.replace(URI_FILE_PREFIX, "");
			final PackageInfo packageInfo = mPackageManager.getPackageArchiveInfo(fileUri, 0);
			if (packageInfo != null) {
				final ApplicationInfo appInfo = packageInfo.applicationInfo;
				// Same source-path setup as getIconDrawableFromApk, so loadLabel resolves the
				// label from the archive's resources. An empty or unparsable path returns "".
				appInfo.sourceDir = fileUri;
				appInfo.publicSourceDir = fileUri;
				appName = appInfo.loadLabel(mPackageManager).toString();
			}
		}
		return appName;
	}

	@Override
	public Drawable getIconDrawableFromPackageName(String packageName) {
		Drawable iconDrawable = null;

		try {
			PackageInfo pi = mPackageManager.getPackageInfo(packageName, 0);
			iconDrawable = pi.applicationInfo.loadIcon(mPackageManager);
		} catch (NameNotFoundException e) {
			Log.warning("Error while retrieving package icon: " + e.getMessage());
		}

		return iconDrawable;
	}

	@Override
	public boolean isInstallFromUnknownSourcesAllowed(ContentResolver cr) {
		boolean result = false;
		try {
			// Any non-zero value of the secure setting means allowed. If the setting does not
			// exist, the result stays false.
			result = Settings.Secure.getInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS) != 0;
		} catch (SettingNotFoundException e) {
			Log.warning("MANAGED_APPS", e.getMessage());
		}
		return result;
	}

	private boolean isAnyGoogleAccountSetup() {
		int nbAccounts = AccountManager.get(mContext).getAccountsByType(GOOGLE_ACCOUNT_TYPE).length;
		return nbAccounts > 0;
	}

	private boolean isPlayStoreAppAvailable() {
		// The Play Store counts as available only when its package name is installed.
		return isPackageFound("com.android.vending");
	}
}
