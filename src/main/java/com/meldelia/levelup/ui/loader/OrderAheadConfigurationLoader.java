/*
 * Reads the first stored order-ahead configuration row through the provider base and maps it with
 * the contract's reader. It reloads when the stored configuration changes.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;

/**
 * Loads the stored order-ahead configuration (see {@link OrderAheadConfigurationContract}).
 */
public final class OrderAheadConfigurationLoader extends ProviderLoader<OrderAheadConfiguration> {

    public OrderAheadConfigurationLoader(final Context context) {
        // There is no selection, so the first row of the table is used.
        super(context, OrderAheadConfigurationContract.getContentUri(context), null, null);
    }

    @Override
    protected OrderAheadConfiguration fromCursor(final Cursor cursor) {
        return OrderAheadConfigurationContract.fromCursor(cursor);
    }
}
