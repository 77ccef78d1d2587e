/*
 * Reads configuration from the app preferences through PreferenceStorage, using each key's name.
 * Each typed getter first checks that the preference exists and returns null when it does not,
 * which lets a composite move on to the next storage. The default-returning variants go through
 * ConfigurationStorage.Defaults to these getters.
 */
package com.meldelia.levelup.config;

import android.content.Context;

import com.meldelia.levelup.core.storage.PreferenceStorage;

public final class PreferencesConfigurationStorage implements ConfigurationStorage {
    /**
     * Passed to every PreferenceStorage call.
     */
    private final Context context;

    @Override
    public String getStringOrDefault(ConfigurationStringKey configurationStringKey, String defaultValue) {
        return Defaults.getStringOrDefault(this, configurationStringKey, defaultValue);
    }

    @Override
    public long getLongOrZero(ConfigurationLongKey configurationLongKey) {
        return ConfigurationStorage.Defaults.getLongOrZero(this, configurationLongKey);
    }

    @Override
    public boolean getBooleanOrFalse(ConfigurationBooleanKey configurationBooleanKey) {
        return ConfigurationStorage.Defaults.getBooleanOrFalse(this, configurationBooleanKey);
    }

    public PreferencesConfigurationStorage(Context context) {
        this.context = context;
    }

    @Override
    public Boolean getBoolean(ConfigurationBooleanKey configurationBooleanKey) {
        // Checking presence first is what makes a missing preference read as null rather than as a
        // value that looks stored.
        if (PreferenceStorage.hasAppPreference(this.context, configurationBooleanKey.key))
            return PreferenceStorage.getAppBoolean(this.context, configurationBooleanKey.key);
        return null;
    }

    @Override
    public Long getLong(ConfigurationLongKey configurationLongKey) {
        // The value from getAppLong is boxed so that the method can also return null when the
        // preference is absent.
        if (PreferenceStorage.hasAppPreference(this.context, configurationLongKey.key))
            return Long.valueOf(PreferenceStorage.getAppLong(this.context, configurationLongKey.key));
        return null;
    }

    @Override
    public String getString(ConfigurationStringKey configurationStringKey) {
        // Reached only when the preference exists, so the "" default applies just to what
        // PreferenceStorage does with it.
        if (PreferenceStorage.hasAppPreference(this.context, configurationStringKey.key))
            return PreferenceStorage.getAppString(this.context, configurationStringKey.key, "");
        return null;
    }
}
