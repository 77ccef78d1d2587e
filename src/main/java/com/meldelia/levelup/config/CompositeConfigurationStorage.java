/*
 * Reads configuration by asking a list of storages in turn and returning the first non-null
 * answer, so earlier storages override later ones. The typed getters getString, getLong and
 * getBoolean walk the list in order. The default-returning variants go through
 * ConfigurationStorage.Defaults back to those getters, so a default is used only after every
 * storage has answered null.
 */
package com.meldelia.levelup.config;

import java.util.Arrays;
import java.util.List;

/**
 * Composite implementation of [ConfigurationStorage] that delegates to [ConfigurationStorage]
 * objects in priority order. Values will be taken from the first non-null response by the order of
 * storages.
 */
public final class CompositeConfigurationStorage implements ConfigurationStorage {
    /**
     * Queried in list order by each typed getter; an empty list makes every typed getter return
     * null.
     */
    private final List<? extends ConfigurationStorage> storages;

    private CompositeConfigurationStorage(List<? extends ConfigurationStorage> storages) {
        this.storages = storages;
    }

    @Override
    public String getStringOrDefault(ConfigurationStringKey key, String defaultValue) {
        return ConfigurationStorage.Defaults.getStringOrDefault(this, key, defaultValue);
    }

    @Override
    public long getLongOrZero(ConfigurationLongKey key) {
        return ConfigurationStorage.Defaults.getLongOrZero(this, key);
    }

    @Override
    public boolean getBooleanOrFalse(ConfigurationBooleanKey key) {
        return ConfigurationStorage.Defaults.getBooleanOrFalse(this, key);
    }

    public CompositeConfigurationStorage(ConfigurationStorage... storages) {
        this(Arrays.asList(storages));
    }

    @Override
    public String getString(ConfigurationStringKey key) {
        // Example: with storages [A, B] where A returns null and B returns "x", the loop returns
        // "x" and asks no storage after B.
        for (ConfigurationStorage storage : storages) {
            String value = storage.getString(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public Long getLong(ConfigurationLongKey key) {
        for (ConfigurationStorage storage : storages) {
            Long value = storage.getLong(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public Boolean getBoolean(ConfigurationBooleanKey key) {
        for (ConfigurationStorage storage : storages) {
            Boolean value = storage.getBoolean(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
