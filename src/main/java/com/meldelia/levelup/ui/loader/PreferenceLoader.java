/*
 * Reads one stored text value synchronously when loading starts and converts it to the requested
 * type.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;

import androidx.loader.content.Loader;

import com.meldelia.levelup.core.storage.PreferenceStorage;

/**
 * Loads a value of the user's preferences (the default file of {@link PreferenceStorage}, where values are
 * stored as text), or null when the key is not stored.
 *
 * @param <T> the value's type: String, Long or Boolean.
 */
public class PreferenceLoader<T> extends Loader<T> {

    private final String key;

    private final Class<T> type;

    public PreferenceLoader(final String key, final Class<T> type, final Context context) {
        super(context);
        this.key = key;
        this.type = type;
    }

    @Override
    protected void onStartLoading() {
        final String text = PreferenceStorage.getString(getContext(), key, null);
        final Object value;
        // A missing key stays null whatever the type, so no parsing is attempted.
        if (null == text || String.class == type) {
            value = text;
        } else if (Long.class == type) {
            // Text that is not a decimal long throws NumberFormatException here.
            value = Long.valueOf(text);
        } else {
            // Every type other than String and Long lands here. Only "true", in any case, gives
            // true, so "1" gives false.
            value = Boolean.valueOf(text);
        }
        // The cast throws ClassCastException unless the type is String, Long or Boolean.
        deliverResult(type.cast(value));
    }
}
