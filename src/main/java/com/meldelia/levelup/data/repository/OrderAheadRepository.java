/*
 * Reads and writes the order-ahead cart through the content resolver: one configuration row and
 * the order_ahead_cart_items rows. cart and items are live streams built by watch, which registers
 * a ContentObserver and rereads the rows on an I/O thread after every change. The other methods
 * are one-shot Observables or direct blocking calls. reset and clearCart both delete every item,
 * and reset also writes the default configuration back.
 */
package com.meldelia.levelup.data.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func0;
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
     * @return the stored configuration rows (one, unless the table was emptied), read on subscription and again
     * each time they change.
     */
    public Observable<List<OrderAheadConfiguration>> cart() {
        return watch(OrderAheadConfigurationContract.getContentUri(context), () -> {
            final List<OrderAheadConfiguration> configurations = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver()
                    .query(OrderAheadConfigurationContract.getContentUri(context), null, null, null, null)) {
                // An empty table gives an empty list, not a default configuration as
                // readConfiguration does.
                while (cursor.moveToNext()) {
                    configurations.add(OrderAheadConfigurationContract.fromCursor(cursor));
                }
            }
            return configurations;
        });
    }

    /**
     * @return the cart's lines, read on subscription and again each time they change.
     */
    public Observable<List<OrderAheadCartItem>> items() {
        return watch(itemsUri(), () -> {
            try (Cursor cursor = context.getContentResolver().query(itemsUri(), null, null, null, null)) {
                return readItems(cursor);
            }
        });
    }

    /**
     * @return what read gives, on an I/O thread: once on subscription, then each time the rows under the URI
     * change.
     */
    private <T> Observable<T> watch(final Uri uri, final Func0<T> read) {
        // LATEST keeps only the newest pending change while a read is running, so a burst of
        // changes leads to fewer reads; each read sees the current rows, so no change is lost.
        return Observable.<Uri>create(emitter -> {
            // A null handler makes onChange run on the thread that sends the notification; only
            // the URI is emitted there, and the read happens after observeOn.
            final ContentObserver observer = new ContentObserver(null) {
                @Override
                public void onChange(final boolean selfChange) {
                    emitter.onNext(uri);
                }
            };
            // Passing true also watches URIs below this one, such as a single row's URI.
            context.getContentResolver().registerContentObserver(uri, true, observer);
            // Only unsubscribing unregisters the observer; the stream never completes on its own.
            emitter.setCancellation(() -> context.getContentResolver().unregisterContentObserver(observer));
            // This is emitted after registering, so the first read happens on subscription and a
            // change that arrives in between is not missed.
            emitter.onNext(uri);
        }, Emitter.BackpressureMode.LATEST).observeOn(Schedulers.io()).map(changed -> read.call());
    }

    /**
     * @return the stored configuration, read on subscription.
     */
    public Observable<OrderAheadConfiguration> getConfiguration() {
        // Runs on the subscribing thread, since no scheduler is set here; the same holds for
        // updateConfiguration, addItem and replaceItem.
        return Observable.fromCallable(this::readConfiguration);
    }

    /**
     * Changes the columns of the configuration row that the values hold.
     *
     * @return the configuration after the change, written and read on subscription.
     */
    public Observable<OrderAheadConfiguration> updateConfiguration(final ContentValues values) {
        return Observable.fromCallable(() -> {
            // There is no selection, so every configuration row takes the values; the row is then
            // read back through readConfiguration.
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
        // Emits the URI the provider gives for the new row.
        return Observable.fromCallable(() -> context.getContentResolver().insert(itemsUri(), values));
    }

    /**
     * Puts the values in place of the cart line with the id.
     */
    public Observable<Integer> replaceItem(final long id, final ContentValues values) {
        // Emits how many rows changed, which is 0 when no line has the id.
        return Observable.fromCallable(() -> context.getContentResolver().update(itemsUri(), values, "_id = ?",
                new String[] {Long.toString(id)}));
    }

    /**
     * Empties the cart; the configuration stays.
     */
    public void clearCart() {
        // Blocks the calling thread and, with no selection, deletes every line.
        context.getContentResolver().delete(itemsUri(), null, null);
    }

    private OrderAheadConfiguration readConfiguration() {
        try (Cursor cursor = context.getContentResolver()
                .query(OrderAheadConfigurationContract.getContentUri(context), null, null, null, null)) {
            // With no row, a default from createDefault is returned without being written.
            return cursor.moveToFirst() ? OrderAheadConfigurationContract.fromCursor(cursor)
                    : OrderAheadConfigurationContract.createDefault(context);
        }
    }

    /**
     * @param cursor rows of the order_ahead_cart_items table, before the first.
     * @return the cart's lines.
     */
    public static List<OrderAheadCartItem> readItems(final Cursor cursor) {
        final List<OrderAheadCartItem> items = new ArrayList<>();
        // The cursor must stand before its first row, since moveToNext advances before each read.
        while (cursor.moveToNext()) {
            items.add(new OrderAheadCartItem(cursor.getLong(cursor.getColumnIndexOrThrow("menu_item_id")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("quantity")),
                    new MonetaryValue(cursor.getLong(cursor.getColumnIndexOrThrow("amount"))),
                    optionIds(cursor.getString(cursor.getColumnIndexOrThrow("option_ids")))));
        }
        return items;
    }

    /**
     * Ends the order: empties the cart and sets the configuration back to its default.
     */
    public void reset() {
        // Items are deleted first; then every configuration row is overwritten with the columns of
        // a fresh default configuration.
        context.getContentResolver().delete(itemsUri(), null, null);
        context.getContentResolver().update(OrderAheadConfigurationContract.getContentUri(context),
                OrderAheadConfigurationContract.toContentValues(OrderAheadConfigurationContract.createDefault(context)),
                null, null);
    }

    /**
     * Parses comma-separated ids and skips empty pieces, so "3,,5" gives [3, 5] and null gives an
     * empty list; a piece that is not a plain long, such as " 5", throws NumberFormatException.
     */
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
