package com.meldelia.levelup.ui.loaders;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.storage.LevelUpStorage;

/**
 * Standard reduction of a {@link android.database.Cursor} to a type.
 *
 * @param <T> the type to which this cursor is reduced.
 */
public abstract class CursorLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<Cursor> {

    protected final Activity activity;

    /**
     * @param activity see {@link #activity}.
     */
    public CursorLoaderCallbacks(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // The nulls mean all columns and no selection.
        return new CursorLoader(activity, getUri(), null, null, null, getSortOrder());
    }

    @Override
    public final void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        // Results that arrive after the activity starts finishing are dropped without converting
        // the cursor.
        if (activity.isFinishing()) {
            return;
        }

        T result = null;

        // A null or empty cursor skips conversion, so onDataLoaded is not called for it.
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();

            try {
                result = convertCursor(cursor);
            } catch (final RuntimeException exception) {
                // Only runtime exceptions whose direct cause is a StorageException are swallowed,
                // which leaves result null. Any other exception is rethrown.
                final Throwable cause = exception.getCause();
                if (!(cause instanceof LevelUpStorage.StorageException)) {
                    throw exception;
                }
            }
        }

        // A null from convertCursor also suppresses onDataLoaded.
        if (null != result) {
            onDataLoaded(result);
        }
    }

    @Override
    public final void onLoaderReset(final Loader<Cursor> loader) {
        // Do nothing for a reset. The developer needs to decide what to do if one should occur.
    }

    /**
     * @return the URI that should be loaded.
     */
    protected abstract Uri getUri();

    /**
     * @return the order of the rows, as an SQL ORDER BY clause takes it; {@code null} for the default order.
     */
    protected String getSortOrder() {
        return null;
    }

    /**
     * the cursor is guaranteed to be non-{@code null} and have {@code count > 0}. no guarantee is
     * made as to what state the cursor position is left in when this method is called. any {@link
     * RuntimeException} with a {@link com.meldelia.levelup.core.storage.LevelUpStorage.StorageException}
     * as its cause is ignored.
     *
     * @param cursor the cursor that was loaded.
     */
    protected abstract T convertCursor(final Cursor cursor);

    /**
     * dispatch the loaded data.
     *
     * @param result the loaded data.
     */
    protected abstract void onDataLoaded(final T result);
}
