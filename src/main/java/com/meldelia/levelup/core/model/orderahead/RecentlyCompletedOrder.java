/*
 * Immutable record of a completed order; isRecent compares its times with
 * DateFactory.now().getTime() after adding a millisecond period, so both times are epoch
 * milliseconds.
 */
package com.meldelia.levelup.core.model.orderahead;

import com.meldelia.levelup.core.util.DateFactory;

import java.util.concurrent.TimeUnit;

/**
 * An order-ahead order the user completed: its number, API URL, ready time (-1 for as soon as possible) and
 * the time it was completed.
 */
public final class RecentlyCompletedOrder {

    /**
     * How long after it was completed, or after its ready time if that is later, an order counts as recent.
     */
    public static final long RECENT_PERIOD_MILLIS = TimeUnit.HOURS.toMillis(1);

    private final String orderNumber;

    private final String orderUrl;

    private final long readyTime;

    private final long completedAt;

    public RecentlyCompletedOrder(final String orderNumber, final String orderUrl, final long readyTime,
            final long completedAt) {
        this.orderNumber = orderNumber;
        this.orderUrl = orderUrl;
        this.readyTime = readyTime;
        this.completedAt = completedAt;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public long getReadyTime() {
        return readyTime;
    }

    /**
     * @return true until {@link #RECENT_PERIOD_MILLIS} after the later of completion and ready time.
     */
    public boolean isRecent() {
        // If the order was completed at 10:00 and is ready at 10:30, it stays recent until 11:30.
        // With readyTime -1, max picks completedAt, so the order stops being recent one hour after
        // completion.
        return Math.max(completedAt, readyTime) + RECENT_PERIOD_MILLIS > DateFactory.now().getTime();
    }
}
