/*
 * Plain holder for one reported setting: its display label, source uri and key, string value,
 * type, and onlyIfPresent flag. The package-private constructors let only same-package code such
 * as StoredSettingsFactory create entries.
 */
package com.solmetro.android.goodagent.core.status.settings;

public class StoredSetting {
    public String displayName, uri, key, value;
    public StoredSettingsFactory.StoredSettingType type;
    public boolean onlyIfPresent;

    /*package*/ StoredSetting(String displayName, String uri, String key, String value,
                          StoredSettingsFactory.StoredSettingType type) {
        this.displayName = displayName;
        this.uri = uri;
        this.key = key;
        this.value = value;
        this.type = type;
        // The five-argument form always leaves onlyIfPresent false, so use the six-argument
        // constructor to set it.
        this.onlyIfPresent = false;
    }

    /*package*/ StoredSetting(String displayName, String uri, String key, String value,
                          StoredSettingsFactory.StoredSettingType type, boolean onlyIfPresent) {
        this.displayName = displayName;
        this.uri = uri;
        this.key = key;
        this.value = value;
        this.type = type;
        this.onlyIfPresent = onlyIfPresent;
    }
}
