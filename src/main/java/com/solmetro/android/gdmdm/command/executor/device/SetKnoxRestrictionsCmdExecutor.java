/*
 * Applies a Knox restrictions command from the server to the device platform and records each
 * setting in the Knox settings preferences. executeCommand parses the payload with Gson and
 * reports INVALID when no config is present. Otherwise it makes 30 platform calls in a fixed
 * order. It hands each call's return value, the configured flag and a preference key to
 * CommandExecutorUtils.storeBooleanAndSetResultStatus, which also receives the shared result
 * object.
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
import com.solmetro.mdm.android.restriction.command.SetKnoxRestrictionsCmd;
import com.solmetro.mdm.api.admin.config.android.KnoxRestrictionsConfig;
import com.google.gson.Gson;

public class SetKnoxRestrictionsCmdExecutor extends AbstractCommandExecutor {

    public SetKnoxRestrictionsCmdExecutor(Context context) {
        super(context);
    }

    /**
     * A null payload makes Gson return null, and getConfig() then throws NullPointerException. In
     * the non-null branch this method sets no status itself, leaving it to the helper calls.
     */
    @Override
    public CommandResult executeCommand(Command command) {
        Gson gson = new Gson();
        SetKnoxRestrictionsCmd setKnoxRestrictionsCmd = gson.fromJson(command.getPayload(), SetKnoxRestrictionsCmd.class);
        KnoxRestrictionsConfig config = setKnoxRestrictionsCmd.getConfig();
        CommandResult cmdResult = CommandManager.newCommandResult(command);
        // With no config the platform is never touched and no preference is written.
        if (config == null) {
            cmdResult.setStatus(CommandResult.Status.INVALID);
        } else {
            // The platform is fetched once and reused, so every restriction goes to the same
            // Platform object.
            Platform p = SentinelISProvider.getManager().getPlatform(context);
            // All keys below live in the Knox settings preferences, the same file
            // SetGoodForKnoxStateCmdExecutor reads its ELM and KLMS keys from.
            SharedPreferences restrictions = AdministrationPreferences.knoxSettingsPreferences(context);
            // Java evaluates arguments before the call, so each platform change runs first and the
            // helper receives its boolean outcome; the value stored is the configured flag, not
            // that outcome. Encryption is passed as is, without negation.
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "encrypt_sdcard", config.isEncryptSDCard(), p.setSdCardEncryption(config.isEncryptSDCard()), cmdResult);
            // Disable flags are negated for the allow* methods but stored unnegated: disableSMS =
            // true stores disable_sms = true and calls allowSms(false).
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_sms", config.isDisableSMS(), p.allowSms(!config.isDisableSMS()), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_mms", config.isDisableMMS(), p.allowMms(!config.isDisableMMS()), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_svoice", config.isDisableSVoice(), p.allowSVoice((!config.isDisableSVoice())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_sdcard", config.isDisableSDCard(), p.allowSdCard((!config.isDisableSDCard())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_nfc", config.isDisableNFC(), p.allowNfc((!config.isDisableNFC())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_android_beam", config.isDisableAndroidBeam(), p.allowAndroidBeam((!config.isDisableAndroidBeam())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_cellular_data", config.isDisableCellularData(), p.allowCellularData((!config.isDisableCellularData())), cmdResult);
            // The key string, not the getter name, is what lands in preferences: this key says
            // reset while the getter is isDisableFactoryRest.
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_factory_reset", config.isDisableFactoryRest(), p.allowFactoryReset((!config.isDisableFactoryRest())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_native_browser", config.isDisableNativeBrowser(), p.allowNativeBrowser((!config.isDisableNativeBrowser())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_notice_consent_banner", config.isDisableNoticeAndConsentBanner(), p.allowNoticeAndConsentBanner((!config.isDisableNoticeAndConsentBanner())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_roaming_data", config.isDisableRoamingData(), p.allowRoamingData((!config.isDisableRoamingData())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_roaming_sync", config.isDisableRoamingSync(), p.allowRoamingSync((!config.isDisableRoamingSync())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_roaming_voice_calls", config.isDisableRoamingVoiceCall(), p.allowRoamingVoiceCalls((!config.isDisableRoamingVoiceCall())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_screen_capture", config.isDisableScreenCapture(), p.allowScreenCapture((!config.isDisableScreenCapture())), cmdResult);
            // The key contains a capital S ("widgetS"); SharedPreferences keys are case-sensitive,
            // so anything reading it must use this exact spelling.
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_lockscreen_multiple_widgetS_view", config.isDisableLockScreenWidgets(), p.allowLockScreenWidgets((!config.isDisableLockScreenWidgets())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_lockscreen_shortcuts_view", config.isDisableLockScreenShortcuts(), p.allowLockScreenShortcuts((!config.isDisableLockScreenShortcuts())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_wifi", config.isDisableWiFi(), p.allowWifi((!config.isDisableWiFi())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_wifi_autoconnect", config.isDisableWiFiAutoConnect(), p.allowWifiAutoConnect((!config.isDisableWiFiAutoConnect())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_wifi_tethering", config.isDisableWiFiTethering(), p.allowWifiTethering((!config.isDisableWiFiTethering())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_bluetooth", config.isDisableBluetooth(), p.allowBluetooth((!config.isDisableBluetooth())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_bluetooth_tethering", config.isDisableBluetoothTethering(), p.allowBluetoothTethering((!config.isDisableBluetoothTethering())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_google_play", config.isDisableGooglePlay(), p.allowGooglePlay((!config.isDisableGooglePlay())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_otaos_update", config.isDisableOTAOSUpdate(), p.allowOtaOsUpdate((!config.isDisableOTAOSUpdate())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_usb_debugging", config.isDisableUsbDebugging(), p.allowUsbDebugging((!config.isDisableUsbDebugging())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_usb_media_player", config.isDisableUsbMediaPlayer(), p.allowUsbMediaPlayer((!config.isDisableUsbMediaPlayer())), cmdResult);
            // The value comes from isDisableUsbHostStorage and goes to allowUsbHostStorage, but it
            // is stored under disable_usb_mass_storage.
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_usb_mass_storage", config.isDisableUsbHostStorage(), p.allowUsbHostStorage((!config.isDisableUsbHostStorage())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_usb_tethering", config.isDisableUsbTethering(), p.allowUsbTethering((!config.isDisableUsbTethering())), cmdResult);
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "disable_non_market_apps", config.isDisableNonMarketApp(), p.allowNonMarketApps(((!config.isDisableNonMarketApp()))), cmdResult);
            // Like encryption, Common Criteria mode is an enable flag, passed to
            // setCommonCriteriaMode and stored without negation.
            CommandExecutorUtils.storeBooleanAndSetResultStatus(restrictions, "enable_common_criteria_mode", config.isEnableCommonCriteriaMode(), p.setCommonCriteriaMode(config.isEnableCommonCriteriaMode()), cmdResult);
        }
        // The same result object went to every helper call, so it carries whatever status those
        // calls left on it.
        return cmdResult;
    }

}
