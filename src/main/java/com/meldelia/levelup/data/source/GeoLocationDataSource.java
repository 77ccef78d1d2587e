/*
 * Reads the device's last known location as a one-shot Observable. create() defers
 * lastKnownLocation() until subscription, so the permission check and the provider scan run on the
 * subscribing thread. A missing permission arrives as a SecurityException error, and a null result
 * is filtered out, so the stream then just completes empty.
 */
package com.meldelia.levelup.data.source;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.meldelia.levelup.ui.campaign.ObjectChecks;

import rx.Observable;

/**
 * Reads the device location.
 */
public final class GeoLocationDataSource {
    private final Context context;

    public GeoLocationDataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return the newest last known location of the enabled providers (nothing when none has one); fails
     * with SecurityException when the app holds no location permission.
     */
    public Observable<Location> create() {
        return Observable.fromCallable(this::lastKnownLocation).filter(ObjectChecks::isNotNull);
    }

    private Location lastKnownLocation() {
        boolean permitted = false;
        for (String permission : LocationPermissions.permissions) {
            // OR over the list, so any one granted permission is enough to pass.
            permitted |= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!permitted) {
            throw new SecurityException("No location permission");
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            final Location location = manager.getLastKnownLocation(provider);
            // Keeps the fix with the largest timestamp; on a tie the provider seen first wins.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
