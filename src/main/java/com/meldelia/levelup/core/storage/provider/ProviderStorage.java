/*
 * Resets everything the provider stores to the state of a new install.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Operations on all data the provider stores.
 */
public final class ProviderStorage {

    private ProviderStorage() {
    }

    /**
     * Deletes every stored row, then puts back the default order-ahead configuration, so the
     * storage is as a new install has it.
     *
     * @param context a context.
     */
    public static void clear(final Context context) {
        final ContentResolver resolver = context.getContentResolver();
        for (final String table : LevelUpDatabaseHelper.TABLE_NAMES) {
            // Deletes go through the resolver, so the provider sends a change notification for
            // each table.
            resolver.delete(LevelUpContentProvider.getContentUri(context, table), null, null);
        }
        final LevelUpDatabaseHelper helper = LevelUpDatabaseHelper.getInstance(context);
        // Must run after the deletes, because the order_ahead_configurations wipe would otherwise
        // remove this row. It writes straight to the database, so no notification is sent for the
        // restored row.
        helper.insertDefaultOrderAheadConfiguration(helper.getWritableDatabase());
    }
}
