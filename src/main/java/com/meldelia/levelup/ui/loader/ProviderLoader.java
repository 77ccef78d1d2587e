/*
 * Narrows the cursor loader to a single model. Subclasses name the URI and selection and map one
 * row; this base decides which row is read and what an empty table gives.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Loads the first row of a provider URI as a model and loads again when the data changes.
 * Delivers null when there is no row.
 *
 * @param <T> the model.
 */
public abstract class ProviderLoader<T> extends ContentCursorLoader<T> {

    /**
     * @param context a context.
     * @param uri the URI to read.
     * @param selection the row to read, or null for the first one.
     * @param selectionArgs the selection's arguments.
     */
    protected ProviderLoader(final Context context, final Uri uri, final String selection,
            final String[] selectionArgs) {
        super(context, uri, selection, selectionArgs, null);
    }

    /**
     * @param cursor a cursor at the row to read.
     * @return the model of the row.
     */
    protected abstract T fromCursor(Cursor cursor);

    @Override
    public T emptyResult() {
        return null;
    }

    @Override
    public T parseCursor(final Cursor cursor) {
        // The cursor is moved to the first row before mapping. With no rows, moveToFirst returns
        // false and the result is null. Subclasses may move the cursor further, as the reward and
        // scan loaders do.
        return cursor.moveToFirst() ? fromCursor(cursor) : null;
    }
}
