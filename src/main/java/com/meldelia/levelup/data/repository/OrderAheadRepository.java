package com.meldelia.levelup.data.repository;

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
                            new MonetaryValue(cursor.getLong(cursor.getColumnIndexOrThrow("amount")))));
                }
            }
            return items;
        }).subscribeOn(Schedulers.io());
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

    private Uri itemsUri() {
        return LevelUpContentProvider.getContentUri(context, "order_ahead_cart_items");
    }
}
