/*
 * Gives the URI of the recently_completed_orders table through LevelUpContentProvider. The table's
 * columns are defined by RecentlyCompletedOrdersTable.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The recently_completed_orders table ({@link RecentlyCompletedOrdersTable}): the order-ahead orders the user
 * completed, keyed by order_uuid, with order_number, order_url, ready_time and completed_at (milliseconds;
 * a ready time of -1 means as soon as possible).
 */
public final class RecentlyCompletedOrderContract {

    private RecentlyCompletedOrderContract() {
    }

    /**
     * @param context a context.
     * @return the URI of the recently_completed_orders table.
     */
    public static Uri getContentUri(final Context context) {
        // The name must appear in LevelUpDatabaseHelper.TABLE_NAMES, or the provider throws
        // IllegalArgumentException for this URI.
        return LevelUpContentProvider.getContentUri(context, "recently_completed_orders");
    }
}
