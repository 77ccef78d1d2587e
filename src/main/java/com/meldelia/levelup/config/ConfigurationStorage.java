package com.meldelia.levelup.config;

/**
 * Interface for key-value storage and retrieval.
 */
public interface ConfigurationStorage {
    /**
     * Returns a string from the key value store. [key] not found effectively means that [key] is
     * null.
     */
    String getString(ConfigurationStringKey key);

    /**
     * Returns a string from the key value store or the given default value if [key] is not found.
     */
    String getStringOrDefault(ConfigurationStringKey key, String defaultValue);

    /**
     * Returns a long from the key value store. [key] not found effectively means that [key] is
     * null.
     */
    Long getLong(ConfigurationLongKey key);

    /**
     * Returns a long from the key value store or 0 if [key] is not found.
     */
    long getLongOrZero(ConfigurationLongKey key);

    /**
     * Returns a boolean from the key value store. [key] not found effectively means that [key] is
     * null.
     */
    Boolean getBoolean(ConfigurationBooleanKey key);

    /**
     * Returns a boolean from the key value store or false if [key] is not found.
     */
    boolean getBooleanOrFalse(ConfigurationBooleanKey key);

    /**
     * Shared implementations of the *OrDefault methods. Each helper builds on the storage's
     * nullable getter, so a null there is the only thing that triggers the default.
     */
    public static final class Defaults {
        public static String getStringOrEmpty(ConfigurationStorage configurationStorage, ConfigurationStringKey configurationStringKey) {
            // "" is returned only when getString gives null. A stored value, even an empty one, is
            // returned as it is.
            return configurationStorage.getStringOrDefault(configurationStringKey, "");
        }

        public static String getStringOrDefault(ConfigurationStorage configurationStorage, ConfigurationStringKey configurationStringKey, String defaultValue) {
            String string = configurationStorage.getString(configurationStringKey);
            return string != null ? string : defaultValue;
        }

        public static long getLongOrZero(ConfigurationStorage configurationStorage, ConfigurationLongKey configurationLongKey) {
            Long l = configurationStorage.getLong(configurationLongKey);
            if (l != null) {
                return l.longValue();
            }
            return 0;
        }

        public static boolean getBooleanOrFalse(ConfigurationStorage configurationStorage, ConfigurationBooleanKey configurationBooleanKey) {
            Boolean bool = configurationStorage.getBoolean(configurationBooleanKey);
            if (bool != null) {
                return bool.booleanValue();
            }
            return false;
        }
    }
}
