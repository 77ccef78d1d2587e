/*
 * Checks isRecent against the clock: an order completed a minute ago is recent, one completed two
 * periods ago is not, and a ready time two periods ahead keeps such an old order recent, while one
 * two periods back does not.
 */
package com.meldelia.levelup.core.model.orderahead;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecentlyCompletedOrderTest {

    @Test
    public void anOrderIsRecentUntilAnHourAfterItsCompletionOrReadyTime() {
        final long now = System.currentTimeMillis();
        // This is twice the recent period, so it lands outside the window whatever the period's
        // length.
        final long twoHours = 2 * RecentlyCompletedOrder.RECENT_PERIOD_MILLIS;
        assertTrue(new RecentlyCompletedOrder("1", "u", -1, now - 60_000).isRecent());
        assertFalse(new RecentlyCompletedOrder("2", "u", -1, now - twoHours).isRecent());
        assertTrue(new RecentlyCompletedOrder("3", "u", now + twoHours, now - twoHours).isRecent());
        assertFalse(new RecentlyCompletedOrder("4", "u", now - twoHours, now - twoHours).isRecent());
    }
}
