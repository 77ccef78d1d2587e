package com.meldelia.levelup.ui.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.loader.content.AsyncTaskLoader;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads a {@link android.location.Location}; requests updates on multiple providers and keeps
 * the best location available at a given time.
 */
@Deprecated
public final class LocationLoader extends AsyncTaskLoader<Location> {

    /**
     * an object used to post delayed messages that will remove location updates.
     */
    private final LocationHandler handler;

    /**
     * the last location we've heard about from {@link #locationListener}.
     */
    private final AtomicReference<Location> lastLocation;

    /**
     * the listener to receive location updates.
     */
    private final LocationListener locationListener;

    /**
     * the manager we're using to seek updates.
     */
    private final LocationSource source;

    public LocationLoader(final Context context) {
        super(context);

        this.handler = new LocationHandler(this);
        this.locationListener = new LocationListener() {

            @Override
            public final void onLocationChanged(final Location location) {
                final Location lastLocationValue = lastLocation.get();
                // Only a location that LocationUtils judges better than the cached one replaces it
                // and is followed by onContentChanged().
                if (LocationUtils.isBetterLocation(location, lastLocationValue)) {
                    lastLocation.set(location);
                    onContentChanged();
                }
            }

            @Override
            public final void onProviderDisabled(final String provider) {
                // Clearing the cached location makes the next onForceLoad() search the providers
                // again, because it only searches when lastLocation is null.
                if (isStarted()) {
                    // if our provider disappears, attempt to find the next best source.
                    lastLocation.set(null);
                    onContentChanged();
                }
            }

            @Override
            public final void onProviderEnabled(final String provider) {
                // intentionally left blank
            }

            @Override
            public final void onStatusChanged(final String provider, final int status,
                    final Bundle extras) {

                if (isStarted()) {

                    // if our provider becomes unavailable, throw everything out and look for the next best.
                    if (status == LocationProvider.OUT_OF_SERVICE) {
                        lastLocation.set(null);
                        // make sure we try another location source.
                        onContentChanged();
                    }
                }
            }
        };

        // This is assigned after the listener is built. That works because the listener reads the
        // field only when a callback runs, which happens after updates are requested.
        this.lastLocation = new AtomicReference<Location>();

        LocationSource src;
        // LocationUtils.sourceOverride takes precedence over the system location service.
        if (LocationUtils.sourceOverride != null) {
            src = LocationUtils.sourceOverride;
        } else {
            final LocationManager locationManagerService =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // With no location service the source stays null and every source call is skipped.
            // Loads then deliver whatever lastLocation holds, which is null at first.
            if (locationManagerService != null) {
                src = new LocationManagerSource(context, locationManagerService);
            } else {
                src = null;
            }
        }
        this.source = src;
    }

    @Override
    protected final void onForceLoad() {
        // find the best location before loading; a better fix found while listening keeps the
        // updates running.
        if (null == lastLocation.get()) {
            // Drops earlier registrations and pending timeouts before requesting again, so the
            // listener is not registered twice.
            removeUpdates();

            // Network is visited first, then GPS. Each enabled provider's pick replaces the one
            // before only when it is better.
            for (final String provider : PROVIDERS) {
                if (null != source) {
                    boolean hasRequested = requestUpdates(source, provider);

                    if (hasRequested) {
                        // we get our last known location for instant results.
                        Location location = source.getLastKnownLocation(provider);

                        // also get the last location known to the passive provider.
                        final Location passiveLocation =
                                source.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

                        if (null != location) {

                            // the provider's location is better, so we'll use it.
                            if (LocationUtils.isBetterLocation(location, passiveLocation)) {
                                keepBetter(location);
                                // we have a location for this provider, so we can move on.
                                continue;
                            }
                        }
                        // otherwise use the passive value.
                        location = passiveLocation;
                        keepBetter(location);
                    }
                }
            }
        }

        super.onForceLoad();
    }

    private void keepBetter(final Location location) {
        if (LocationUtils.isBetterLocation(location, lastLocation.get())) {
            lastLocation.set(location);
        }
    }

    @Override
    protected final void onStartLoading() {
        super.onStartLoading();

        // drop the cached location when takeContentChanged() reports it, then force a load.
        if (takeContentChanged()) {
            lastLocation.set(null);
        }
        forceLoad();
    }

    @Override
    protected final void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    protected final void onReset() {
        super.onReset();
        // cancel whatever work we may be doing, and stop listening: a reset loader delivers nothing.
        onStopLoading();
        removeUpdates();
        // Clearing the location after onStopLoading() makes the next onForceLoad() search the
        // providers instead of reusing the old fix.
        lastLocation.set(null);
    }

    /**
     * Set us up to deliver updates for a specific provider.
     *
     * @param source the source we're interested in.
     * @param provider the provider we're interested in.
     *
     * @return {@code true} if updates were requested.
     */
    private boolean requestUpdates(final LocationSource source, final String provider) {
        try {

            // only request updates from providers that are enabled.
            if (source.isProviderEnabled(provider)) {
                source.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, locationListener);

                // stop listening once the timeout elapses.
                handler.sendEmptyMessageDelayed(0, TIMEOUT_MS);
                return true;
            }
        } catch (final IllegalArgumentException e) {
            // ignore providers the device doesn't support.
        }
        return false;
    }

    /**
     * Stop location updates and cancel the pending timeout.
     */
    private void removeUpdates() {
        if (null != source) {
            source.removeUpdates(locationListener);
        }
        // Cancels every pending timeout, since all of them use what 0.
        handler.removeMessages(0);
    }

    @Override
    public final Location loadInBackground() {
        return lastLocation.get();
    }

    @Override
    public final void deliverResult(final Location location) {
        if (!isReset()) {
            lastLocation.set(location);

            // only deliver while started.
            if (isStarted()) {
                // The location stays cached even when it is not delivered, so a later
                // onForceLoad() reuses it without searching the providers.
                super.deliverResult(location);
            }
        }
    }

    /**
     * how long to listen for updates before removing them.
     */
    private static final long TIMEOUT_MS = TimeUnit.MINUTES.toMillis(2);

    /**
     * the minimum amount of time between location readings.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Produce a list of the providers we care about.
     */
    private static final List<String> PROVIDERS = Arrays.asList(
            LocationManager.NETWORK_PROVIDER,
            LocationManager.GPS_PROVIDER);

    /**
     * Cleanup handler that unregisters location updates if timeouts occur.
     */
    /* package */ static final class LocationHandler extends Handler {

        /**
         * our loader.
         */
        private final LocationLoader loader;

        /**
         * Create a new handler.
         *
         * @param loader the loader to manage.
         */
        /* package */ LocationHandler(final LocationLoader loader) {
            this.loader = loader;
        }

        @Override
        public final void handleMessage(final Message msg) {
            // Only what 0 is a timeout; any other message is ignored.
            if (msg.what == 0) {
                // time's over. tell our loader to stop location updates.
                loader.removeUpdates();
            }
        }
    }
}
