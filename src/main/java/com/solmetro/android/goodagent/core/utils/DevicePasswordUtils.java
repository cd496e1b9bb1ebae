/*
 * Reads the device password policy stored in the administration preferences and either pushes it
 * to a Platform or clears it. getPasswordPolicy builds a PasswordPolicy from the preferences,
 * turning stored seconds into milliseconds and the stored quality into a DevicePolicyManager
 * quality. isDevicePasswordRequired tests that policy statically, while the instance methods use
 * the Platform and Context given to the constructor. removePassword zeroes every restriction and
 * sets an empty password, and restorePasswordRestrictionsFromServer reapplies the stored policy
 * and commits it. resetPassword runs those two in that order.
 */
package com.solmetro.android.goodagent.core.utils;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.messages.PasswordPolicy;
import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.platforms.Platform.PlatformResult;
import com.solmetro.mdm.android.security.PasswordRestrictions.Quality;

public class DevicePasswordUtils {
	private Platform mPlatform;
	private Context mContext;

	/**
	 * mPlatform receives every setter, the password reset and the commit; mContext is used only to
	 * read the stored preferences.
	 */
	public DevicePasswordUtils(Platform platform, Context context) {
		mPlatform = platform;
		mContext = context;
	}

	/*
	 * Returns true if any of the password restrictions stored for the device
	 * has a non-zero value.
	 */
	public static boolean isDevicePasswordRequired(Context context) {
		// Missing preference keys read as 0, so a device with no stored policy gives an all-zero
		// policy and this returns false. Quality has already been converted, so a stored quality
		// matching no known value also counts as 0 here.
		PasswordPolicy passwordPolicy = getPasswordPolicy(context);

		/*
		 * maxFailedAttempts
		 * maxTimeToLock
		 * expTimeout
		 * pinHistory
		 * minLength
		 * minLetters
		 * minLowerCase
		 * minNonLetter
		 * minNumeric
		 * minSymbols
		 * minUpperCase
		 * maxSequentialChars
		 * maxSequentialNumeric
		 * minMutationOnChange
		 * quality
		 */
		return !(passwordPolicy.maxFailedAttempts == 0
				&& passwordPolicy.maxTimeToLock == 0
				&& passwordPolicy.expTimeout == 0
				&& passwordPolicy.pinHistory == 0
				&& passwordPolicy.minLength == 0
				&& passwordPolicy.minLetters == 0
				&& passwordPolicy.minLowerCase == 0
				&& passwordPolicy.minNonLetter == 0
				&& passwordPolicy.minNumeric == 0
				&& passwordPolicy.minSymbols == 0
				&& passwordPolicy.minUpperCase == 0
				&& passwordPolicy.maxSequentialChars == 0
				&& passwordPolicy.maxSequentialNumeric == 0
				&& passwordPolicy.minMutationOnChange == 0
				&& passwordPolicy.quality == 0);
	}

	/**
	 * Sets to zero the same fifteen restrictions that setPasswordRestrictions sets, matching what
	 * an all-zero stored policy would apply. No commitChanges call is made here.
	 */
	private static void removePasswordRestrictions(Platform platform) {
		platform.setPasswordMaxFailedAttempts(0);
		platform.setPasswordMaxTimeToLock(0L);
		platform.setPasswordExpiryTimeout(0L);
		platform.setPasswordHistoryCount(0);
		platform.setPasswordMinimumLength(0);
		platform.setPasswordMinimumLetters(0);
		platform.setPasswordMinimumLowerCase(0);
		platform.setPasswordMinimumNonLetter(0);
		platform.setPasswordMinimumNumeric(0);
		platform.setPasswordMinimumSymbols(0);
		platform.setPasswordMinimumUpperCase(0);
		platform.setPasswordMaximumSequentialChars(0);
		platform.setPasswordMaximumSequentialNumeric(0);
		platform.setPasswordMutationsOnChange(0);
		platform.setPasswordQuality(0);
	}

	/**
	 * Copies the fifteen policy fields one-to-one onto the platform. Time values are expected in
	 * milliseconds and quality as a DevicePolicyManager value, as getPasswordPolicy produces them.
	 */
	private static void setPasswordRestrictions(Platform platform, PasswordPolicy policy) {
		platform.setPasswordMaxFailedAttempts(policy.maxFailedAttempts);
		platform.setPasswordMaxTimeToLock(policy.maxTimeToLock);
		platform.setPasswordExpiryTimeout(policy.expTimeout);
		platform.setPasswordHistoryCount(policy.pinHistory);
		platform.setPasswordMinimumLength(policy.minLength);
		platform.setPasswordMinimumLetters(policy.minLetters);
		platform.setPasswordMinimumLowerCase(policy.minLowerCase);
		platform.setPasswordMinimumNonLetter(policy.minNonLetter);
		platform.setPasswordMinimumNumeric(policy.minNumeric);
		platform.setPasswordMinimumSymbols(policy.minSymbols);
		platform.setPasswordMinimumUpperCase(policy.minUpperCase);
		platform.setPasswordMaximumSequentialChars(policy.maxSequentialChars);
		platform.setPasswordMaximumSequentialNumeric(policy.maxSequentialNumeric);
		platform.setPasswordMutationsOnChange(policy.minMutationOnChange);
		platform.setPasswordQuality(policy.quality);
	}

	/**
	 * Compares the stored value against each Quality enum value and returns the matching
	 * DevicePolicyManager constant. A value that matches none of the five falls through and
	 * returns 0, which isDevicePasswordRequired treats as no quality rule.
	 */
	private static int convertPasswordRestrictionsQualityValueToAndroidPasswordQualityValue(int passwordRestrictionsQuality) {
		int androidPasswordQuality = 0;

		if (passwordRestrictionsQuality == Quality.ALPHABETIC.getValue()) {
			androidPasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
		} else if (passwordRestrictionsQuality == Quality.ALPHANUMERIC.getValue()) {
			androidPasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
		} else if (passwordRestrictionsQuality == Quality.COMPLEX.getValue()) {
			androidPasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;
		} else if (passwordRestrictionsQuality == Quality.NUMERIC.getValue()) {
			androidPasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
		} else if (passwordRestrictionsQuality == Quality.SOMETHING.getValue()) {
			androidPasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
		}

		return androidPasswordQuality;
	}

	private static PasswordPolicy getPasswordPolicy(Context context) {
		SharedPreferences preferences = AdministrationPreferences.pwdAndWipePreferences(context);
		PasswordPolicy policy = new PasswordPolicy();

		// both stored in seconds, applied by setPasswordMaxTimeToLock / setPasswordExpiryTimeout in milliseconds
		policy.maxTimeToLock = preferences.getLong(AdministrationPreferences.pwdMaxIdleTimeKey, 0) * 1000L;
		// Example: a stored expiration of 86400 becomes 86400000 here.
		policy.expTimeout = preferences.getLong(AdministrationPreferences.pwdExpirationKey, 0) * 1000L;
		policy.maxFailedAttempts = preferences.getInt(AdministrationPreferences.pwdMaxFailedKey, 0);
		policy.maxSequentialChars = preferences.getInt(AdministrationPreferences.pwdMaxSequentialCharactersKey, 0);
		policy.minLength = preferences.getInt(AdministrationPreferences.pwdLengthKey, 0);
		policy.minLetters = preferences.getInt(AdministrationPreferences.pwdMinLettersKey, 0);
		policy.minLowerCase = preferences.getInt(AdministrationPreferences.pwdMinLowercaseKey, 0);
		policy.minMutationOnChange = preferences.getInt(AdministrationPreferences.pwdMinMutationsKey, 0);
		policy.minNonLetter = preferences.getInt(AdministrationPreferences.pwdMinNonLettersKey, 0);
		policy.minNumeric = preferences.getInt(AdministrationPreferences.pwdMinDigitsKey, 0);
		policy.pinHistory = preferences.getInt(AdministrationPreferences.pwdHistoryDepthKey, 0);
		policy.minSymbols = preferences.getInt(AdministrationPreferences.pwdMinSymbolsKey, 0);
		policy.minUpperCase = preferences.getInt(AdministrationPreferences.pwdMinUppercaseKey, 0);
		policy.maxSequentialNumeric = preferences.getInt(AdministrationPreferences.pwdMaxSequentialCharactersKey, 0);

		// Quality is stored on the preferences' own scale and converted before the policy carries
		// it. As a result, policy.quality holds either a DevicePolicyManager constant or 0.
		int passwordQualityFromPreferences = preferences.getInt(AdministrationPreferences.pwdQualityKey, 0);
		int androidPasswordQuality = convertPasswordRestrictionsQualityValueToAndroidPasswordQualityValue(passwordQualityFromPreferences);
		policy.quality = androidPasswordQuality;

		return policy;
	}

	/**
	 * Clears the platform restrictions, then reapplies the stored ones. The boolean from
	 * removePassword is not used, so the returned value is true only when the commit reports
	 * COMMITTED.
	 */
	public boolean resetPassword() {
		removePassword();
		return restorePasswordRestrictionsFromServer();
	}

	public boolean removePassword() {
		removePasswordRestrictions(mPlatform);
		// The empty-password reset runs after all the zeroing setters have been called. Only
		// SUCCESS from the platform returns true.
		PlatformResult result = mPlatform.resetPassword("", 0);
		return result == PlatformResult.SUCCESS;
	}

	public boolean restorePasswordRestrictionsFromServer() {
		PasswordPolicy policy = getPasswordPolicy(mContext);
		setPasswordRestrictions(mPlatform, policy);

		// Only COMMITTED counts as success; every other PlatformResult makes this return false.
		PlatformResult result = mPlatform.commitChanges();
		return result == PlatformResult.COMMITTED;
	}
}
