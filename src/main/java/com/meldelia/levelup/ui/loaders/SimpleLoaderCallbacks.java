package com.meldelia.levelup.ui.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.ui.loader.ObjectLoader;

/**
 * An object to make it easier to load an object that isn't changing.
 *
 * @param <T> the type we retrieve.
 */
public abstract class SimpleLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<T> {

    /**
     * {@link Context} we use for making the load.
     */
    private final Context context;

    /** {@code true} if we're already loaded. */
    private boolean loaded;

    /**
     * @param context see {@link #context}.
     */
    public SimpleLoaderCallbacks(final Context context) {
        this.context = context;
    }

    @Override
    public final Loader<T> onCreateLoader(final int id, final Bundle args) {
        final T value = fetchValue();
        final ObjectLoader<T> loader = new ObjectLoader<T>(context, value);
        // The value is delivered synchronously, before the loader is returned. Any later delivery
        // through onLoadFinished is then ignored because of the loaded flag.
        onLoadFinished(loader, value);
        return loader;
    }

    @Override
    public final void onLoadFinished(final Loader<T> loader, final T result) {
        // Only the first delivery after creation or a reset reaches onValueLoaded, even if later
        // results differ.
        if (!loaded) {
            loaded = true;
            onValueLoaded(result);
        }
    }

    /**
     * @return the value we initially return for loading.
     */
    protected abstract T fetchValue();

    /**
     * Handle a value.
     *
     * @param value the value that loaded.
     */
    protected abstract void onValueLoaded(T value);

    @Override
    public final void onLoaderReset(final Loader<T> loader) {
        // Reset re-arms delivery for the next onCreateLoader.
        loaded = false;
    }
}
