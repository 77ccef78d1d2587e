/*
 * Maps each location from the given stream to Granted and turns a SecurityException error into a
 * single Denied result, letting other errors through. locationPermission() returns the same stream
 * as execute().
 */
package com.meldelia.levelup.domain.usecase;

import android.location.Location;

import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * Turns a read of the device location into a {@link PermissionResult}: a location is Granted, a missing
 * location permission (SecurityException) is Denied.
 */
public final class GeoLocationUseCase {
    private final Observable<Location> locations;

    public GeoLocationUseCase(Observable<Location> locations) {
        this.locations = locations;
    }

    public Observable<PermissionResult> execute() {
        return locations
                .map(location -> (PermissionResult) new PermissionResult.Granted(location))
                .onErrorReturn(error -> {
                    if (error instanceof SecurityException) {
                        return PermissionResult.Denied.INSTANCE;
                    }
                    // Exceptions.propagate rethrows as unchecked, so any other error still ends
                    // the stream as an error.
                    throw Exceptions.propagate(error);
                });
    }

    /**
     * @return the device location as a {@link PermissionResult}, as {@link #execute()}.
     */
    public Observable<PermissionResult> locationPermission() {
        return execute();
    }

    /**
     * @return a location at the coordinates.
     */
    public static Location createLocation(final double latitude, final double longitude) {
        // Only latitude and longitude are set on the new Location.
        final Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
