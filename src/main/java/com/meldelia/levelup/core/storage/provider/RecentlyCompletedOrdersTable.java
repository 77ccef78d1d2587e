/*
 * Produces the CREATE TABLE statement for the recently_completed_orders table through one shared
 * instance. build hands each column to a fresh TableBuilder, so calling it again gives the same
 * text and keeps no state between calls.
 */
package com.meldelia.levelup.core.storage.provider;

import android.provider.BaseColumns;

import com.meldelia.levelup.core.storage.provider.TableBuilder.ColumnType;

/**
 * The recently_completed_orders table: orders placed ahead, with their number, URL, ready time and the
 * time they were completed (see {@link RecentlyCompletedOrderContract}).
 */
public final class RecentlyCompletedOrdersTable {

    private static final RecentlyCompletedOrdersTable INSTANCE = new RecentlyCompletedOrdersTable();

    private RecentlyCompletedOrdersTable() {
    }

    public static RecentlyCompletedOrdersTable getInstance() {
        return INSTANCE;
    }

    /**
     * @return the CREATE TABLE statement.
     */
    public String build() {
        final TableBuilder builder = new TableBuilder("recently_completed_orders");
        builder.addIdColumn(BaseColumns._ID);
        // NOT NULL and UNIQUE together mean every row needs an order uuid and a second row with
        // the same uuid is refused; the column reads "order_uuid TEXT NOT NULL UNIQUE".
        builder.addColumn("order_uuid", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("order_number", ColumnType.TEXT, 0);
        builder.addColumn("order_url", ColumnType.TEXT, 0);
        builder.addColumn("ready_time", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("completed_at", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL);
        return builder.build();
    }
}
