/*
 * Builds the CREATE TABLE statement of order_ahead_cart_items through TableBuilder, with one row
 * per cart line that holds the menu item, quantity, options, instructions and amount. A single
 * shared instance exposes build.
 */
package com.meldelia.levelup.core.storage.provider;

import android.provider.BaseColumns;

import com.meldelia.levelup.core.storage.provider.TableBuilder.ColumnType;

/**
 * The order_ahead_cart_items table: the menu items in the order-ahead cart.
 */
public final class OrderAheadCartItemsTable {

    private static final OrderAheadCartItemsTable INSTANCE = new OrderAheadCartItemsTable();

    private OrderAheadCartItemsTable() {
    }

    public static OrderAheadCartItemsTable getInstance() {
        return INSTANCE;
    }

    /**
     * @return the CREATE TABLE statement.
     */
    public String build() {
        final TableBuilder builder = new TableBuilder("order_ahead_cart_items");
        // The id column is added first with BaseColumns._ID, the name that Android list adapters
        // and the provider's row URIs use.
        builder.addIdColumn(BaseColumns._ID);
        builder.addColumn("menu_item_id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("quantity", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL);
        // option_ids and special_instructions get flag 0 rather than FLAG_NOT_NULL, unlike the
        // three INTEGER columns.
        builder.addColumn("option_ids", ColumnType.TEXT, 0);
        builder.addColumn("special_instructions", ColumnType.TEXT, 0);
        builder.addColumn("amount", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL);
        return builder.build();
    }
}
