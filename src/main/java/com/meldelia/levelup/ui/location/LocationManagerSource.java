/*
 * Checks the permission for each provider before reading from the location manager, so callers of
 * the fix and enabled queries get null or false instead of needing the permission themselves.
 * Requests for updates, and their removal, go straight to the manager.
 */
package com.meldelia.levelup.ui.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's location manager as a {@link LocationSource}. A provider whose permission the app
 * lacks (fine for GPS, coarse or fine for the others) counts as disabled and has no fix.
 */
public final class LocationManagerSource implements LocationSource {

    private final Context context;

    private final LocationManager manager;

    public LocationManagerSource(final Context context, final LocationManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public Location getLastKnownLocation(final String provider) {
        return isPermitted(provider) ? manager.getLastKnownLocation(provider) : null;
    }

    @Override
    public boolean isProviderEnabled(final String provider) {
        return isPermitted(provider) && manager.isProviderEnabled(provider);
    }

    @Override
    public void requestLocationUpdates(final String provider, final long minTimeMs,
            final LocationListener listener) {
        // A minimum distance of zero means updates are limited by time alone.
        manager.requestLocationUpdates(provider, minTimeMs, 0f, listener);
    }

    @Override
    public void removeUpdates(final LocationListener listener) {
        manager.removeUpdates(listener);
    }

    private boolean isPermitted(final String provider) {
        // && binds tighter than ||. Fine permission allows any provider, while coarse permission
        // alone allows every provider except GPS. With coarse only, "gps" gives false and
        // "network" gives true.
        return granted(Manifest.permission.ACCESS_FINE_LOCATION)
                || !LocationManager.GPS_PROVIDER.equals(provider)
                && granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean granted(final String permission) {
        // The permission is checked on every call, so a grant or revoke at runtime takes effect on
        // the next query.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
    }
}
