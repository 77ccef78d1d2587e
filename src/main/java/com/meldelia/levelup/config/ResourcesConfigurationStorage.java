/*
 * Reads configuration from Android resources by each key's resource id and ignores the key's name.
 */
package com.meldelia.levelup.config;

import android.content.Context;

public final class ResourcesConfigurationStorage implements ConfigurationStorage {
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

    public ResourcesConfigurationStorage(Context context) {
        this.context = context;
    }

    @Override
    public Boolean getBoolean(ConfigurationBooleanKey configurationBooleanKey) {
        // Boolean.valueOf never returns null, so a composite never falls past this getter; a
        // missing resource id makes Resources throw NotFoundException instead.
        return Boolean.valueOf(this.context.getResources().getBoolean(configurationBooleanKey.fallbackResource));
    }

    @Override
    public Long getLong(ConfigurationLongKey configurationLongKey) {
        // getInteger yields an int, so values are limited to int range before widening; for
        // example, a resource value of 30 becomes 30L.
        return Long.valueOf((long) this.context.getResources().getInteger(configurationLongKey.fallbackResource));
    }

    @Override
    public String getString(ConfigurationStringKey configurationStringKey) {
        // Unlike the preference storage, this makes no presence check, so the id must name a
        // string resource.
        return this.context.getString(configurationStringKey.fallbackResource);
    }
}
