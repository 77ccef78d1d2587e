/*
 * Immutable key pairing a preference name with a resource id, compared by value so it can serve as
 * a map or set key.
 */
package com.meldelia.levelup.config;

/**
 * Key for storage and retrieval of Boolean configuration data.
 */
public final class ConfigurationBooleanKey {
    /**
     * PreferencesConfigurationStorage reads this as the preference name;
     * ResourcesConfigurationStorage does not use it.
     */
    final String key;
    /**
     * Resource id read by ResourcesConfigurationStorage.
     */
    final int fallbackResource;

    public ConfigurationBooleanKey(String key, int fallbackResource) {
        this.key = key;
        this.fallbackResource = fallbackResource;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ConfigurationBooleanKey) {
                ConfigurationBooleanKey other = (ConfigurationBooleanKey) o;
                if ((key == null ? other.key == null : key.equals(other.key))
                        && fallbackResource == other.fallbackResource) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: a null key with fallbackResource 7 gives 0 * 31 + 7 = 7; int arithmetic wraps
        // on overflow.
        return (key != null ? key.hashCode() : 0) * 31 + fallbackResource;
    }

    @Override
    public final String toString() {
        return "ConfigurationBooleanKey(key=" + key + ", fallbackResource=" + fallbackResource + ")";
    }
}
