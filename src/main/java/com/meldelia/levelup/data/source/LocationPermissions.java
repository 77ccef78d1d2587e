/*
 * Lists the location permissions the app checks; GeoLocationDataSource passes its check when
 * either one is granted.
 */
package com.meldelia.levelup.data.source;

import android.Manifest;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * The permissions that let the app read the device location; either one is enough.
 */
public final class LocationPermissions {
    /**
     * Wrapped as unmodifiable so no caller can change the shared list.
     */
    public static final Collection<String> permissions = Collections.unmodifiableList(Arrays.asList(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));

    private LocationPermissions() {
    }
}
