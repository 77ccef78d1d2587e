/*
 * Abstracts the four location manager calls a location loader needs, so its fixes can come from a
 * substitute.
 */
package com.meldelia.levelup.ui.location;

import android.location.Location;
import android.location.LocationListener;

/**
 * Where {@link LocationLoader} reads fixes from: the device's location manager, or a test's source.
 */
public interface LocationSource {

    /**
     * Returns null when there is no fix or the provider may not be read.
     */
    Location getLastKnownLocation(String provider);

    boolean isProviderEnabled(String provider);

    void requestLocationUpdates(String provider, long minTimeMs, LocationListener listener);

    void removeUpdates(LocationListener listener);
}
