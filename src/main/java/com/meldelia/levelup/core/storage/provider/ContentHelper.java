package com.meldelia.levelup.core.storage.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Helpers for writing through the content provider.
 */
public final class ContentHelper {

    private ContentHelper() {
    }

    /**
     * Updates the row whose key column holds the value's key, or inserts the values when there is
     * no such row.
     *
     * @param context a context.
     * @param uri the table URI.
     * @param values the row, including the key column.
     * @param keyColumn the column that identifies the row.
     */
    public static synchronized void insertOrUpdate(final Context context, final Uri uri, final ContentValues values,
            final String keyColumn) {
        final ContentResolver resolver = context.getContentResolver();
        final int updated = resolver.update(uri, values, keyColumn + " = ?",
                new String[] {values.getAsString(keyColumn)});
        if (0 == updated) {
            resolver.insert(uri, values);
        }
    }
}
