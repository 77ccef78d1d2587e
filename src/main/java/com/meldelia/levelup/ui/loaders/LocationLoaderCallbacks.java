package com.meldelia.levelup.ui.loaders;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.ui.location.LocationLoader;

/**
 * Loads the device location. It dispatches retrieved locations via {@link
 * #onLocationReceived(Location)}; if a location could not be retrieved, {@link
 * #onLocationUnavailable()} is called instead.
 */
@Deprecated
public abstract class LocationLoaderCallbacks implements LoaderManager.LoaderCallbacks<Location> {

    /**
     * Final, so subclasses only supply getContext and the two location hooks.
     */
    @Override
    public final Loader<Location> onCreateLoader(final int id, final Bundle args) {
        // The application context is passed so the loader does not keep the caller's context,
        // which may be an activity.
        return new LocationLoader(getContext().getApplicationContext());
    }

    @Override
    public final void onLoadFinished(final Loader<Location> loader, final Location location) {
        // A null location means no fix was found. Exactly one of the two hooks runs per delivery.
        if (null != location) {
            onLocationReceived(location);
        } else {
            onLocationUnavailable();
        }
    }

    @Override
    public final void onLoaderReset(final Loader<Location> loader) {
        // No-op
    }

    /**
     * Called when a location has been retrieved.
     *
     * @param location the location that was retrieved.
     */
    protected void onLocationReceived(Location location) {
        // No-op
    }

    /**
     * Called when a location could not be found.
     */
    protected void onLocationUnavailable() {
        // No-op
    }

    /**
     * Get the {@link Context} that should be used to seek locations.
     */
    protected abstract Context getContext();
}
