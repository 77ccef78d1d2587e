/*
 * Defines the single-row order_ahead_configurations table and moves OrderAheadConfiguration to and
 * from it. build creates the table. createDefault gives the row of a fresh install, and
 * toContentValues and fromCursor convert whole configurations. Builder produces partial changes
 * that touch only the columns set on it. Because the table holds one row, getSelection is null and
 * every update hits that row.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.storage.provider.TableBuilder.ColumnType;

import java.util.Date;

/**
 * The order_ahead_configurations table, which holds one row: the user's order-ahead choices.
 */
public final class OrderAheadConfigurationContract {

    /**
     * A shared instance, because build is an instance method. Every other member is static.
     */
    private static final OrderAheadConfigurationContract INSTANCE = new OrderAheadConfigurationContract();

    private OrderAheadConfigurationContract() {
    }

    public static OrderAheadConfigurationContract getInstance() {
        return INSTANCE;
    }

    /**
     * @param context a context.
     * @return the URI of the order_ahead_configurations table.
     */
    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "order_ahead_configurations");
    }

    /**
     * @return the selection of the configuration row: null, as the table holds only that row.
     */
    public static String getSelection() {
        // A null selection matches all rows. This is correct only while the table keeps exactly
        // one row, and ProviderStorage.clear restores that row after it wipes the table.
        return null;
    }

    /**
     * @return the CREATE TABLE statement.
     */
    public String build() {
        final TableBuilder builder = new TableBuilder("order_ahead_configurations");
        builder.addIdColumn(BaseColumns._ID);
        builder.addColumn("cart_location_id", ColumnType.INTEGER, 0);
        builder.addColumn("delivery_address_id", ColumnType.INTEGER, 0);
        builder.addColumn("order_completion_url", ColumnType.TEXT, 0);
        // tip_accepted is the only NOT NULL data column. Every write of a whole row must therefore
        // set it, and createDefault sets it to false.
        builder.addColumn("tip_accepted", ColumnType.BOOLEAN, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("tip_dollars_amount", ColumnType.INTEGER, 0);
        builder.addColumn("ready_time", ColumnType.INTEGER, 0);
        builder.addColumn("fulfillment_type", ColumnType.TEXT, 0);
        builder.addColumn("menu_url", ColumnType.TEXT, 0);
        builder.addColumn("time_zone", ColumnType.TEXT, 0);
        builder.addColumn("tip_percent", ColumnType.INTEGER, 0);
        builder.addColumn("special_instructions", ColumnType.TEXT, 0);
        builder.addColumn("displayed_upsell_ids", ColumnType.TEXT, 0);
        return builder.build();
    }

    /**
     * @param context a context.
     * @return the configuration of a new install: nothing chosen, no tip accepted.
     */
    public static OrderAheadConfiguration createDefault(final Context context) {
        // The context is not used. The six-argument constructor gets null for every id and URL and
        // false for the tip flag.
        return new OrderAheadConfiguration(null, null, null, false, null, null);
    }

    /**
     * @param configuration a configuration.
     * @return its row.
     */
    public static ContentValues toContentValues(final OrderAheadConfiguration configuration) {
        final ContentValues values = new ContentValues();
        // Only cart_location_id, delivery_address_id, order_completion_url, tip_accepted,
        // tip_dollars_amount, ready_time, tip_percent and special_instructions are written. An
        // update with these values leaves fulfillment_type, menu_url, time_zone and
        // displayed_upsell_ids unchanged.
        values.put("cart_location_id", configuration.getCartLocationId());
        values.put("delivery_address_id", configuration.getDeliveryAddressId());
        values.put("order_completion_url", configuration.getOrderCompletionUrl());
        values.put("tip_accepted", configuration.getTipAccepted());
        final MonetaryValue tipDollars = configuration.getTipDollars();
        // The tip is stored as the long amount of its MonetaryValue. A null tip writes SQL NULL
        // and clears the column, which fromCursor reads back as null.
        values.put("tip_dollars_amount", null == tipDollars ? null : tipDollars.getAmount());
        values.put("ready_time", configuration.getReadyTime());
        values.put("tip_percent", configuration.getTipPercent());
        values.put("special_instructions", configuration.getSpecialInstructions());
        return values;
    }

    /**
     * @param cursor a cursor over the table, at the row to read.
     * @return the configuration of the row.
     */
    public static OrderAheadConfiguration fromCursor(final Cursor cursor) {
        // The nullable columns go through nullableLong, so SQL NULL becomes a null Long rather
        // than 0.
        return new OrderAheadConfiguration(nullableLong(cursor, "cart_location_id"),
                nullableLong(cursor, "delivery_address_id"),
                cursor.getString(cursor.getColumnIndexOrThrow("order_completion_url")),
                0 != cursor.getInt(cursor.getColumnIndexOrThrow("tip_accepted")),
                null == nullableLong(cursor, "tip_dollars_amount") ? null
                        : new MonetaryValue(nullableLong(cursor, "tip_dollars_amount")),
                nullableLong(cursor, "ready_time"),
                cursor.getInt(cursor.getColumnIndexOrThrow("tip_percent")),
                cursor.getString(cursor.getColumnIndexOrThrow("special_instructions")));
    }

    /**
     * Builds the values of a change of the configuration row: only the columns set are changed.
     */
    public static final class Builder {
        /**
         * Holds only the columns that were set. An update with build's result changes those
         * columns and leaves the others as they are, while a setter called with null writes SQL
         * NULL and clears its column.
         */
        private final ContentValues values = new ContentValues();

        /**
         * @param readyTime the ready time, or null for as soon as possible.
         */
        public Builder readyTime(final Date readyTime) {
            // The date is stored as getTime milliseconds. A null date writes NULL.
            values.put("ready_time", null == readyTime ? null : readyTime.getTime());
            return this;
        }

        public Builder specialInstructions(final String specialInstructions) {
            values.put("special_instructions", specialInstructions);
            return this;
        }

        /**
         * @param tipDollars the tip in dollars, or null for none.
         */
        public Builder tipDollars(final MonetaryValue tipDollars) {
            // Stores the MonetaryValue's long amount, the same form toContentValues writes.
            values.put("tip_dollars_amount", null == tipDollars ? null : tipDollars.getAmount());
            return this;
        }

        public Builder tipPercent(final int tipPercent) {
            // The int is stored as it is, with no range check.
            values.put("tip_percent", tipPercent);
            return this;
        }

        /**
         * @param deliveryAddressId the address delivered to, or null for none (pickup).
         */
        public Builder deliveryAddressId(final Long deliveryAddressId) {
            values.put("delivery_address_id", deliveryAddressId);
            return this;
        }

        /**
         * @param deliveryLocationId the location that delivers the order: the cart's location.
         */
        public Builder deliveryLocationId(final Long deliveryLocationId) {
            // The location id goes into cart_location_id, the column that toContentValues fills
            // from getCartLocationId.
            values.put("cart_location_id", deliveryLocationId);
            return this;
        }

        public ContentValues build() {
            // Returns a copy, so builder calls made after build do not change values already
            // handed out.
            return new ContentValues(values);
        }
    }

    private static Long nullableLong(final Cursor cursor, final String column) {
        final int index = cursor.getColumnIndexOrThrow(column);
        // isNull is checked before getLong because a NULL column would otherwise read as a number
        // and not as null.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }
}
