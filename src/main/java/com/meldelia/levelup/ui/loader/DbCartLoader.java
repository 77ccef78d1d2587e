/*
 * Reads every row of the order-ahead cart items table through the content provider and turns the
 * cursor into cart items with the repository's reader. The base loader watches the URI, so a
 * change to the cart triggers a reload.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.storage.provider.LevelUpContentProvider;
import com.meldelia.levelup.data.repository.OrderAheadRepository;

import java.util.Collections;
import java.util.List;

/**
 * Loads the lines of the order-ahead cart and loads again when they change.
 */
public final class DbCartLoader extends ContentCursorLoader<List<OrderAheadCartItem>> {

    public DbCartLoader(final Context context) {
        super(context, LevelUpContentProvider.getContentUri(context, "order_ahead_cart_items"), null, null, null);
    }

    @Override
    public List<OrderAheadCartItem> emptyResult() {
        // This result is an empty, immutable list rather than null, so callers can always iterate
        // it.
        return Collections.emptyList();
    }

    @Override
    public List<OrderAheadCartItem> parseCursor(final Cursor cursor) {
        return OrderAheadRepository.readItems(cursor);
    }
}
