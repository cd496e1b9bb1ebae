/*
 * Carries one BlackWhitelistSettingEnum value with a setter that returns this. The field has
 * package access and is null until it is set.
 */
package com.solmetro.mdm.android.app.command;

import com.solmetro.mdm.api.admin.config.BlackWhitelistSettingEnum;

public class SetBlacklistWhitelistSettingCmd {

    BlackWhitelistSettingEnum setting;

    public BlackWhitelistSettingEnum getSetting() {
        return setting;
    }

    public SetBlacklistWhitelistSettingCmd setSetting(BlackWhitelistSettingEnum setting) {
        this.setting = setting;
        return this;
    }
}
