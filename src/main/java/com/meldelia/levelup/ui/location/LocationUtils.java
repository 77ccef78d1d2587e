/*
 * Holds the test override of the location source and the rule for choosing between two fixes by
 * age, accuracy and provider.
 */
package com.meldelia.levelup.ui.location;

import android.location.Location;

import androidx.annotation.VisibleForTesting;

import java.util.concurrent.TimeUnit;

/**
 * Location helpers.
 */
public final class LocationUtils {

    /**
     * When set, {@link LocationLoader}s read from this source instead of the device's.
     */
    @VisibleForTesting
    public static LocationSource sourceOverride;

    /**
     * A fix this much newer or older than another is better or worse, whatever its accuracy.
     */
    private static final long SIGNIFICANT_AGE_MS = TimeUnit.MINUTES.toMillis(2);

    /**
     * An accuracy this many meters worse than another's is significantly less accurate.
     */
    private static final float SIGNIFICANT_ACCURACY_M = 200f;

    private LocationUtils() {
    }

    /**
     * @param location a new fix, or null.
     * @param current the best fix so far, or null.
     * @return true when the new fix should replace the current one: there is none, the new one is
     * significantly newer, or not significantly older and more accurate; or newer and as accurate;
     * or newer, not significantly less accurate and from the same provider.
     */
    public static boolean isBetterLocation(final Location location, final Location current) {
        if (null == location) {
            return false;
        }
        if (null == current) {
            return true;
        }
        // The age is positive when the new fix is newer. With the two-minute threshold, a fix
        // three minutes newer wins outright and one three minutes older loses outright.
        final long age = location.getTime() - current.getTime();
        if (age > SIGNIFICANT_AGE_MS) {
            return true;
        }
        if (age < -SIGNIFICANT_AGE_MS) {
            return false;
        }
        // Accuracy is a radius in meters, so a negative delta means the new fix is tighter. It
        // then wins even if it is up to two minutes older.
        final float accuracyDelta = location.getAccuracy() - current.getAccuracy();
        if (accuracyDelta < 0) {
            return true;
        }
        final boolean newer = age > 0;
        // Example: a fix one minute newer with accuracy 50, against a current fix with accuracy
        // 30, has a delta of 20. It wins only if both fixes share a provider. String.valueOf turns
        // a null provider into "null" instead of throwing.
        return newer && (0 == accuracyDelta || accuracyDelta <= SIGNIFICANT_ACCURACY_M
                && String.valueOf(location.getProvider()).equals(current.getProvider()));
    }
}
