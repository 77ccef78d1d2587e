/*
 * Wraps a fixed value as a loader so it can stand where a loaded result is expected.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;

import androidx.loader.content.Loader;

/**
 * Delivers a value that is known when the loader is made.
 *
 * @param <T> the value's type.
 */
public final class ObjectLoader<T> extends Loader<T> {

    private final T value;

    public ObjectLoader(final Context context, final T value) {
        super(context);
        this.value = value;
    }

    @Override
    protected void onStartLoading() {
        // Delivers the same value every time loading starts; no background work runs.
        deliverResult(value);
    }
}
