/*
 * Applies a server's password policy to the device. The JSON payload is parsed into restrictions,
 * and each restriction is pushed to the platform. Its platform outcome is then handed, with a
 * preferences key, to a shared helper that writes into one CommandResult. The complexity minimums
 * are applied only for the COMPLEX quality, through a helper that uses the same result and the
 * same preferences file. The sequential-character limit is handled inline with two platform calls
 * whose combined status decides whether it is stored. A single commitChanges call on the platform
 * ends the run.
 */
package com.solmetro.android.gdmdm.command.executor.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.mobileagent.prefs.AdministrationPreferences;
import com.teldelio.sentinel.android.platforms.Platform;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.AbstractCommandExecutor;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.mdm.android.api.Command;
import com.solmetro.mdm.android.api.CommandResult;
import com.solmetro.mdm.android.security.PasswordRestrictions;
import com.solmetro.mdm.android.security.SetPasswordRestrictionsCmd;
import com.google.gson.Gson;

/**
 * Sentinel Client Command processor
 * 
 */
public class SetPasswordRestrictionsExecutor extends AbstractCommandExecutor {

    public SetPasswordRestrictionsExecutor(Context context) {
        super(context);
    }

    /**
     * This translates good MDM api password quality values to platform password quality values.
     *
     * @param goodPasswordQuality as good mdm api quality value
     * @return the related platform value, 0 for an unknown quality
     */
    private static int convertPasswordQuality(PasswordRestrictions.Quality goodPasswordQuality) {
        int passwordQuality;
        // Each of the five named qualities maps to a fixed platform integer; any other quality
        // falls to the default and yields 0, which is then what setPasswordQuality receives.
        switch (goodPasswordQuality) {
            case ALPHABETIC:
                passwordQuality = 262144;
                break;
            case ALPHANUMERIC:
                passwordQuality = 327680;
                break;
            case COMPLEX:
                passwordQuality = 393216;
                break;
            case NUMERIC:
                passwordQuality = 131072;
                break;
            case SOMETHING:
                passwordQuality = 65536;
                break;
            default:
                passwordQuality = 0;
                break;
        }
        return passwordQuality;
    }

    /**
     * android "implementation"  of Set Password Restrictions good command.
     *
     * @param command the command whose payload holds the password restrictions
     * @return the execution result
     */
    @Override
    public CommandResult executeCommand(Command command) {

        // Gson maps the JSON payload onto SetPasswordRestrictionsCmd and the restrictions are
        // taken out at once, so the null check below covers a parsed command that carries no
        // restrictions.
        PasswordRestrictions restrictions
            = new Gson().fromJson(command.getPayload(), SetPasswordRestrictionsCmd.class)
                .getRestrictions();
        CommandResult result = CommandManager.newCommandResult(command);

        if (restrictions == null) {
            // When the restrictions are missing, nothing is applied to the platform or written to
            // preferences; the caller only sees INVALID.
            result.setStatus(CommandResult.Status.INVALID);
        } else {
            // The platform and the preferences file are fetched once here and shared by every
            // setter in this method.
            Platform platform = SentinelISProvider.getManager().getPlatform(context);
            SharedPreferences pref = AdministrationPreferences.pwdAndWipePreferences(context);
            // The platform receives the converted integer, while the preference keeps the API's
            // own value from getValue(), so the stored number and the applied number differ. For
            // NUMERIC, for example, the platform gets 131072 while the preference gets whatever
            // getValue() returns.
            int passwordQuality = convertPasswordQuality(restrictions.getQuality());
            // Java evaluates arguments before the call, so each platform setter has already run
            // when the helper receives its PlatformResult. Every setting below follows this
            // pattern and writes into the same result object.
            CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                    AdministrationPreferences.pwdQualityKey,
                    restrictions.getQuality().getValue(),
                    platform.setPasswordQuality(passwordQuality),
                    result);

            // Letter, digit, symbol and case minimums are sent and stored only for COMPLEX. For
            // any other quality they are neither applied nor written, so values stored by an
            // earlier command stay as they were.
            if (restrictions.getQuality() == PasswordRestrictions.Quality.COMPLEX) {
                setPwdComplexity(platform, restrictions, result);
            }

            CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                    AdministrationPreferences.pwdMaxFailedKey,
                    restrictions.getMaxFailedAttempts(),
                    platform.setPasswordMaxFailedAttempts(restrictions.getMaxFailedAttempts()),
                    result);

            // store original value as long in preferences (seconds), then
            // validate in milliseconds as platform.setPasswordMaxTimeToLock() requires
            CommandExecutorUtils.storeLongAndSetResultStatus(pref,
                    AdministrationPreferences.pwdMaxIdleTimeKey,
                    restrictions.getMaxIdleTime(),
                    platform.setPasswordMaxTimeToLock(restrictions.getMaxIdleTime() * 1000L),
                    result);

            // Minimum length, history depth and mutation count use the same store-and-apply
            // pattern, with the values passed to both preferences and platform unchanged.
            CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                    AdministrationPreferences.pwdLengthKey,
                    restrictions.getLength(),
                    platform.setPasswordMinimumLength(restrictions.getLength()),
                    result);

            CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                    AdministrationPreferences.pwdHistoryDepthKey,
                    restrictions.getHistoryDepth(),
                    platform.setPasswordHistoryCount(restrictions.getHistoryDepth()),
                    result);

            CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                    AdministrationPreferences.pwdMinMutationsKey,
                    restrictions.getMinMutations(),
                    platform.setPasswordMutationsOnChange(restrictions.getMinMutations()),
                    result);

            // store original value as long in preferences (seconds), then
            // validate in milliseconds as platform.setPasswordExpiryTimeout() requires
            CommandExecutorUtils.storeLongAndSetResultStatus(pref,
                    AdministrationPreferences.pwdExpirationKey,
                    restrictions.getExpiration(),
                    platform.setPasswordExpiryTimeout(restrictions.getExpiration() * 1000L),
                    result);

            // The single getMaxSequentialCharacters value is sent to two platform setters in turn.
            // Each PlatformResult is converted to a CommandResult status before the two are
            // combined.
            Platform.PlatformResult checkResult = platform.setPasswordMaximumSequentialChars(
                    restrictions.getMaxSequentialCharacters());
            CommandResult.Status platformResultStatus =
                    CommandExecutorUtils.getResultStatusforPlatformResult(checkResult);
            Platform.PlatformResult applyResult = platform.setPasswordMaximumSequentialNumeric(
                    restrictions.getMaxSequentialCharacters());
            CommandResult.Status maxSequentialCharactersStatus =
                    CommandExecutorUtils.getResultStatusforPlatformResult(applyResult);
            // The merged status from getStatus alone decides whether the limit is stored, and it
            // is then merged into the overall result.
            CommandResult.Status sequentialCharsWorstStatus = CommandExecutorUtils.getStatus(
                    platformResultStatus, maxSequentialCharactersStatus);
            if (sequentialCharsWorstStatus.equals(CommandResult.Status.OK)) {
                // The limit is written only when the merged status is OK; commit() writes
                // synchronously, and its boolean return value is ignored.
                pref.edit().putInt(AdministrationPreferences.pwdMaxSequentialCharactersKey,
                        restrictions.getMaxSequentialCharacters()).commit();
            }
            // Merging, rather than overwriting, keeps any non-OK status already set by the earlier
            // setters.
            result.setStatus(CommandExecutorUtils.getStatus(result.getStatus(), sequentialCharsWorstStatus));

            // This runs once, after every setter including the complexity ones, and only in the
            // branch where restrictions were present.
            platform.commitChanges();
        }
        return result;
    }

    /**
     * Applies and stores the complexity requirements of a complex password quality.
     *
     * @param platform the platform to apply the restrictions to
     * @param restrictions part of the command
     * @param result   of the executor
     */
    private void setPwdComplexity(Platform platform,
                                  PasswordRestrictions restrictions,
                                  CommandResult result) {
        // This method looks up the same preferences file again rather than receiving it from
        // executeCommand. It then applies the six complexity minimums in the store-and-apply
        // pattern, each folding its platform outcome into the caller's result.
        SharedPreferences pref = AdministrationPreferences.pwdAndWipePreferences(context);
        CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                AdministrationPreferences.pwdMinLettersKey,
                restrictions.getMinLetters(),
                platform.setPasswordMinimumLetters(restrictions.getMinLetters()),
                result);
        CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                AdministrationPreferences.pwdMinDigitsKey,
                restrictions.getMinDigits(),
                platform.setPasswordMinimumNumeric(restrictions.getMinDigits()),
                result);
        CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                AdministrationPreferences.pwdMinNonLettersKey,
                restrictions.getMinNonLetters(),
                platform.setPasswordMinimumNonLetter(restrictions.getMinNonLetters()),
                result);
        CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                AdministrationPreferences.pwdMinSymbolsKey,
                restrictions.getMinSymbols(),
                platform.setPasswordMinimumSymbols(restrictions.getMinSymbols()),
                result);
        CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                AdministrationPreferences.pwdMinLowercaseKey,
                restrictions.getMinLowercaseLetters(),
                platform.setPasswordMinimumLowerCase(restrictions.getMinLowercaseLetters()),
                result);
        CommandExecutorUtils.storeIntAndSetResultStatus(pref,
                AdministrationPreferences.pwdMinUppercaseKey,
                restrictions.getMinUppercaseLetters(),
                platform.setPasswordMinimumUpperCase(restrictions.getMinUppercaseLetters()),
                result);
    }
}
