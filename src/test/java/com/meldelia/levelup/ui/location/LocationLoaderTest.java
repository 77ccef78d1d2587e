/*
 * Tests LocationLoader, which delivers a device location to a registered listener, and the
 * LocationUtils.isBetterLocation rule it relies on. The shadow LocationManager supplies stored
 * last-known fixes and simulated live ones. The loader first delivers the better stored fix, then
 * replaces it only with better live fixes until a timeout removes its listeners. Disabling a
 * provider makes it search again; without fine-location permission it delivers null and requests
 * nothing.
 */
package com.meldelia.levelup.ui.location;

import static com.meldelia.levelup.AppRun.app;
import static com.meldelia.levelup.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationLoaderTest {
    private static final String NETWORK = LocationManager.NETWORK_PROVIDER;
    private static final String GPS = LocationManager.GPS_PROVIDER;

    /**
     * Every location handed to the listener, in order; start returns the first and later checks
     * read the last.
     */
    private final List<Location> delivered = new ArrayList<>();

    private LocationManager manager;

    @Before
    public void setUp() {
        manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(NETWORK, true);
        shadowOf(manager).setProviderEnabled(GPS, true);
    }

    @Test
    public void deliversTheBetterOfTheLastKnownFixes() throws Exception {
        final Location network = fix(NETWORK, 0, 30);
        shadowOf(manager).setLastKnownLocation(NETWORK, network);
        shadowOf(manager).setLastKnownLocation(GPS, fix(GPS, 10 * 60_000, 5)); // accurate but stale
        // The network fix wins although the GPS fix is six times more accurate, because the GPS
        // fix is ten minutes old.
        assertEquals(network, start());
    }

    @Test
    public void betterLiveFixesReplaceTheFixUntilTheTimeout() throws Exception {
        shadowOf(manager).setLastKnownLocation(NETWORK, fix(NETWORK, 60_000, 100));
        start();
        final Location closer = fix(GPS, 0, 20);
        shadowOf(manager).simulateLocation(GPS, closer);
        assertTrue(waitFor(() -> delivered.contains(closer), 5000));
        // A negative age puts this fix 6 s after now: newer than the previous fix by more than the
        // 5 s spacing, and 15 m more accurate.
        final Location closest = fix(GPS, -6000, 5); // updates come at most every 5 s
        shadowOf(manager).simulateLocation(GPS, closest);
        assertTrue(waitFor(() -> delivered.contains(closest), 5000));
        shadowOf(manager).simulateLocation(GPS, fix(GPS, -12_000, 500)); // worse: kept out
        // A condition that never holds simply lets 200 ms pass, so a fix wrongly accepted would
        // have time to arrive.
        waitFor(() -> false, 200);
        assertEquals(closest, delivered.get(delivered.size() - 1));

        // Two minutes of main-looper time pass the loader's timeout, after which every listener
        // must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aDisabledProviderStartsANewSearch() throws Exception {
        shadowOf(manager).setLastKnownLocation(NETWORK, fix(NETWORK, 0, 30));
        start();
        final Location gps = fix(GPS, 5 * 60_000, 10);
        // Once network is disabled, only GPS holds a fix; its delivery shows a new search ran,
        // even though that fix is five minutes old.
        shadowOf(manager).setLastKnownLocation(GPS, gps);
        shadowOf(manager).setProviderEnabled(NETWORK, false);
        assertTrue(waitFor(() -> delivered.contains(gps), 5000));
    }

    @Test
    public void withoutPermissionNothingIsRequested() throws Exception {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setLastKnownLocation(NETWORK, fix(NETWORK, 0, 30));
        // start still gets one delivery, a null location, because its wait only checks that the
        // list is non-empty.
        assertNull(start());
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void betterLocationRules() {
        // Compared with a fresh 50 m GPS fix: a fix 3 minutes newer wins even at 900 m, and one 3
        // minutes older loses even at 1 m. A newer fix 150 m worse wins only from the same
        // provider, and one 250 m worse loses.
        final Location current = fix(GPS, 0, 50);
        assertTrue(LocationUtils.isBetterLocation(current, null));
        assertFalse(LocationUtils.isBetterLocation(null, current));
        assertTrue(LocationUtils.isBetterLocation(fix(NETWORK, -3 * 60_000, 900), current)); // much newer
        assertFalse(LocationUtils.isBetterLocation(fix(GPS, 3 * 60_000, 1), current)); // much older
        assertTrue(LocationUtils.isBetterLocation(fix(NETWORK, 60_000, 10), current)); // more accurate
        assertTrue(LocationUtils.isBetterLocation(fix(GPS, -1000, 50), current)); // newer, as accurate
        assertTrue(LocationUtils.isBetterLocation(fix(GPS, -1000, 200), current)); // same provider
        assertFalse(LocationUtils.isBetterLocation(fix(NETWORK, -1000, 200), current));
        assertFalse(LocationUtils.isBetterLocation(fix(GPS, -1000, 300), current)); // far less accurate
    }

    private Location start() throws InterruptedException {
        final LocationLoader loader = new LocationLoader(app());
        loader.registerListener(0, (l, location) -> delivered.add(location));
        loader.startLoading();
        assertTrue(waitFor(() -> !delivered.isEmpty(), 5000));
        return delivered.get(0);
    }

    /**
     * Builds a fix at a fixed position and subtracts the age from both wall time and elapsed
     * realtime, so a negative age gives a fix from the future.
     */
    private static Location fix(String provider, long ageMillis, float accuracy) {
        final Location location = new Location(provider);
        location.setLatitude(42.36);
        location.setLongitude(-71.06);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis() - ageMillis);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - ageMillis * 1_000_000);
        return location;
    }
}
