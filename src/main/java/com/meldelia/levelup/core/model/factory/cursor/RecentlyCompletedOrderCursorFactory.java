/*
 * Builds a RecentlyCompletedOrder from the cursor's current row and leaves positioning and closing
 * to the caller; the stored times pass through unchanged, so a ready_time of -1 still means as
 * soon as possible.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.orderahead.RecentlyCompletedOrder;

/**
 * Reads a {@link RecentlyCompletedOrder} from a row of the recently_completed_orders table
 * ({@link com.meldelia.levelup.core.storage.provider.RecentlyCompletedOrderContract}).
 */
public final class RecentlyCompletedOrderCursorFactory {

    public RecentlyCompletedOrderCursorFactory(final Context context) {
    }

    /**
     * @param cursor a cursor at the row to read.
     * @return the order of the row.
     */
    public RecentlyCompletedOrder from(final Cursor cursor) {
        // Arguments follow the constructor's order: number, URL, ready time, completion time; a
        // column missing from the projection throws IllegalArgumentException.
        return new RecentlyCompletedOrder(cursor.getString(cursor.getColumnIndexOrThrow("order_number")),
                cursor.getString(cursor.getColumnIndexOrThrow("order_url")),
                cursor.getLong(cursor.getColumnIndexOrThrow("ready_time")),
                cursor.getLong(cursor.getColumnIndexOrThrow("completed_at")));
    }
}
