package com.meldelia.levelup.data.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The stored order-ahead cart: its configuration row and its items.
 */
public final class OrderAheadRepository {

    private final Context context;

    public OrderAheadRepository(final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return the stored configuration rows (one, unless the table was emptied).
     */
    public Observable<List<OrderAheadConfiguration>> cart() {
        return Observable.fromCallable(() -> {
            final List<OrderAheadConfiguration> configurations = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver()
                    .query(OrderAheadConfigurationContract.getContentUri(context), null, null, null, null)) {
                while (cursor.moveToNext()) {
                    configurations.add(OrderAheadConfigurationContract.fromCursor(cursor));
                }
            }
            return configurations;
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<OrderAheadCartItem>> items() {
        return Observable.fromCallable(() -> {
            final List<OrderAheadCartItem> items = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(itemsUri(), null, null, null, null)) {
                while (cursor.moveToNext()) {
                    items.add(new OrderAheadCartItem(cursor.getLong(cursor.getColumnIndexOrThrow("menu_item_id")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("quantity")),
                            new MonetaryValue(cursor.getLong(cursor.getColumnIndexOrThrow("amount"))),
                            optionIds(cursor.getString(cursor.getColumnIndexOrThrow("option_ids")))));
                }
            }
            return items;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * @return the stored configuration, read on subscription.
     */
    public Observable<OrderAheadConfiguration> getConfiguration() {
        return Observable.fromCallable(this::readConfiguration);
    }

    /**
     * Changes the columns of the configuration row that the values hold.
     *
     * @return the configuration after the change, written and read on subscription.
     */
    public Observable<OrderAheadConfiguration> updateConfiguration(final ContentValues values) {
        return Observable.fromCallable(() -> {
            context.getContentResolver().update(OrderAheadConfigurationContract.getContentUri(context), values, null,
                    null);
            return readConfiguration();
        });
    }

    /**
     * Adds a line to the cart.
     *
     * @param values the line's columns of the order_ahead_cart_items table.
     */
    public Observable<Uri> addItem(final ContentValues values) {
        return Observable.fromCallable(() -> context.getContentResolver().insert(itemsUri(), values));
    }

    /**
     * Puts the values in place of the cart line with the id.
     */
    public Observable<Integer> replaceItem(final long id, final ContentValues values) {
        return Observable.fromCallable(() -> context.getContentResolver().update(itemsUri(), values, "_id = ?",
                new String[] {Long.toString(id)}));
    }

    /**
     * Empties the cart; the configuration stays.
     */
    public void clearCart() {
        context.getContentResolver().delete(itemsUri(), null, null);
    }

    private OrderAheadConfiguration readConfiguration() {
        try (Cursor cursor = context.getContentResolver()
                .query(OrderAheadConfigurationContract.getContentUri(context), null, null, null, null)) {
            return cursor.moveToFirst() ? OrderAheadConfigurationContract.fromCursor(cursor)
                    : OrderAheadConfigurationContract.createDefault(context);
        }
    }

    /**
     * Ends the order: empties the cart and sets the configuration back to its default.
     */
    public void reset() {
        context.getContentResolver().delete(itemsUri(), null, null);
        context.getContentResolver().update(OrderAheadConfigurationContract.getContentUri(context),
                OrderAheadConfigurationContract.toContentValues(OrderAheadConfigurationContract.createDefault(context)),
                null, null);
    }

    private static List<Long> optionIds(final String text) {
        final List<Long> ids = new ArrayList<>();
        for (final String id : null == text ? new String[0] : text.split(",")) {
            if (!id.isEmpty()) {
                ids.add(Long.parseLong(id));
            }
        }
        return ids;
    }

    private Uri itemsUri() {
        return LevelUpContentProvider.getContentUri(context, "order_ahead_cart_items");
    }
}
