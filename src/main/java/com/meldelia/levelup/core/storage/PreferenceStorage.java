/*
 * Reads and writes values in two private SharedPreferences files, a default one and an app one.
 * Every value is stored as a string. The typed getters parse that string back, falling back to a
 * default of false, 0 or the caller's value. Writes are committed at once, and clearPreferences
 * empties only the default file, so app values outlive it.
 */
package com.meldelia.levelup.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A convenience class for accessing the {@link SharedPreferences}.
 */
@SuppressWarnings("PMD.AvoidUsingHardCodedIP")
public final class PreferenceStorage { // NOPMD

    /**
     * Gets a {@code boolean} from the default preferences file.
     *
     * @param context       the context
     * @param key          the key
     * @param defaultValue the default value to fall back to
     */
    public static boolean getBoolean(@NonNull final Context context,
                                                     @NonNull final String key,
                                                     final boolean defaultValue) {
        // Values are stored as strings, so booleans round-trip through Boolean.toString.
        final String result = getString(context, key, Boolean.toString(defaultValue));

        // A guard against a null lookup result; with the non-null default passed above, an absent
        // key already yields "false", not null.
        if (result == null) {
            // Reached only if the lookup returns null, which the caller's default then replaces.
            return defaultValue;
        } else {
            // Only "true", in any letter case, gives true. Any other stored text gives false.
            return Boolean.valueOf(result);
        }
    }

    /**
     * Gets a {@code boolean} from the app preferences file.
     *
     * @param context the context
     * @param key     the key
     * @return the boolean
     */
    public static boolean getAppBoolean(@NonNull Context context, @NonNull String key) {
        // An absent key reads as false.
        final boolean defaultValue = false;
        // Reads the app file, so a value written by putString into the default file is not seen
        // here.
        final String result = getAppString(context, key, Boolean.toString(defaultValue));

        // The same guard as in getBoolean; the default "false" passed above keeps an absent key
        // from giving null.
        if (result == null) {
            return defaultValue;
        } else {
            // Parsed the same way as in getBoolean, so only a stored "true", in any case, gives
            // true.
            return Boolean.valueOf(result);
        }

    }

    /**
     * Gets a {@code long} from the app preferences file.
     *
     * @param context the context
     * @param key     the key
     * @return the long
     */
    public static long getAppLong(@NonNull Context context, @NonNull String key) {
        // An absent key reads as 0.
        final long defaultValue = 0;
        // Long.toString(0) is "0", so an absent key parses back to 0.
        final String result = getAppString(context, key, Long.toString(defaultValue));

        // A guard for a null lookup; with "0" as the default, an absent key does not reach it.
        if (result == null) {
            // Gives 0, the same value an absent key gives.
            return defaultValue;
        } else {
            // Throws NumberFormatException if the stored text is not a whole number that fits in a
            // long.
            return Long.valueOf(result);
        }

    }

    /**
     * Gets a {@link String} from the default preferences file.
     *
     * @param context       the context
     * @param key          the key
     * @param defaultValue the default value to fall back to
     */
    @Nullable
    public static String getString(@NonNull final Context context,
                                                   @NonNull final String key,
                                                   @Nullable final String defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a value that is not a
        // String.
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * Gets a {@link String} from the app preferences file.
     *
     * @param context       the context
     * @param key          the key
     * @param defaultValue the default value to fall back to
     * @return the string
     */
    @Nullable
    public static String getAppString(@NonNull final Context context,
                                                     @NonNull final String key,
                                                     @Nullable final String defaultValue) {
        // Reads the app file, so the same ClassCastException rule as in getString applies here.
        return getAppPrefs(context).getString(key, defaultValue);
    }

    /**
     * Checks if the app prefs has a key.
     *
     * @param context the context
     * @param key     the key
     * @return {@code true} if present
     */
    public static boolean hasAppPreference(@NonNull Context context, @NonNull String key) {
        // Checks only the app file, not the default file.
        return getAppPrefs(context).contains(key);
    }

    /**
     * Puts a {@code boolean} in the app preferences file.
     *
     * @param context the context
     * @param key    the key
     * @param value  the value
     */
    public static void putAppBoolean(@NonNull final Context context,
                                                    @NonNull final String key,
                                                    final boolean value) {
        // Writes to the app preferences file through putAppString, so getAppBoolean reads the
        // value back and clearPreferences leaves it.
        putAppString(context, key, Boolean.toString(value));
    }

    /**
     * Puts a {@link String} in the default preferences file.
     *
     * @param context the context
     * @param key    the key
     * @param value  the value
     */
    public static void putString(@NonNull final Context context, @NonNull final String key,
                                                 @Nullable final String value) {
        // commit writes to disk synchronously and blocks the calling thread. Its success result is
        // discarded. A null value removes the key.
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * Puts a {@link String} in the app preferences file.
     *
     * @param context the context
     * @param key    the key
     * @param value  the value
     */
    public static void putAppString(@NonNull final Context context, @NonNull final String key,
                                                   @Nullable final String value) {
        // The same synchronous commit as putString, but into the app file, where clearPreferences
        // does not reach.
        getAppPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * Clears the default preferences.
     *
     * @param context the context
     */
    public static void clearPreferences(@NonNull final Context context) {
        // Only the default file is cleared. Values in the app file survive.
        getPrefs(context).edit().clear().commit();
    }

    /**
     * Returns the default {@link SharedPreferences}.
     *
     * @param context the context
     * @return the main preferences
     */
    @NonNull
    private static SharedPreferences getPrefs(@NonNull final Context context) {
        // Changing this file name would orphan every value already stored under it. MODE_PRIVATE
        // keeps the file readable only by this app.
        return context.getSharedPreferences("com.meldelia.levelup.core.storage_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * Gets the {@link SharedPreferences} for the app data.
     *
     * @param context the context
     * @return the {@link SharedPreferences}
     */
    @NonNull
    private static SharedPreferences getAppPrefs(@NonNull final Context context) {
        // A separate file from the default preferences, so clearPreferences leaves it untouched.
        return context.getSharedPreferences("com.meldelia.levelup.core.app_storage_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * A Constructor.
     */
    public PreferenceStorage() {  // NOPMD
    }

}
