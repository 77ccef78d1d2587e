/*
 * Write helpers over the ContentResolver. insertOrUpdate keys a row by one column and updates
 * before inserting. update changes rows with a bare selection. fromJson turns an API JSON object
 * into a ContentValues row whose column names are the JSON field names, so its result can be
 * passed to insertOrUpdate.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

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
        // The key value is sent as a string argument. A key column that is missing from values
        // makes that argument null.
        final int updated = resolver.update(uri, values, keyColumn + " = ?",
                new String[] {values.getAsString(keyColumn)});
        // An insert happens only when no row matched. Being synchronized on ContentHelper keeps
        // concurrent callers in this process from inserting the same key twice.
        if (0 == updated) {
            resolver.insert(uri, values);
        }
    }

    /**
     * Changes the rows of the selection.
     *
     * @param context a context.
     * @param uri the table URI.
     * @param values the columns to change.
     * @param selection the rows to change, or null for all.
     */
    public static void update(final Context context, final Uri uri, final ContentValues values,
            final String selection) {
        // No selection arguments are passed, so the selection must hold literal values and no ?
        // placeholders.
        context.getContentResolver().update(uri, values, selection, null);
    }

    /**
     * @param json an API object.
     * @param columns the columns to fill, named as the object's fields; absent fields are left out.
     * @return the row: booleans, numbers and text as they are, arrays and objects as JSON text.
     */
    public static ContentValues fromJson(final JSONObject json, final String[] columns) {
        final ContentValues values = new ContentValues();
        for (final String column : columns) {
            // opt gives null for an absent field. That field falls through every branch and is
            // left out.
            final Object value = json.opt(column);
            if (value instanceof Boolean) {
                values.put(column, (Boolean) value);
            } else if (value instanceof Integer || value instanceof Long) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).doubleValue());
            } else if (null != value && JSONObject.NULL != value) {
                values.put(column, value.toString());
            }
        }
        return values;
    }
}
