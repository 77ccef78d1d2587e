package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loads the first row of a provider URI as a model and loads again when the data changes.
 * Delivers null when there is no row.
 *
 * @param <T> the model.
 */
public abstract class ProviderLoader<T> extends AsyncTaskLoader<T> {

    private final Uri uri;

    private final String selection;

    private final String[] selectionArgs;

    private final ContentObserver observer = new ForceLoadContentObserver();

    private T data;

    private boolean observing;

    /**
     * @param context a context.
     * @param uri the URI to read.
     * @param selection the row to read, or null for the first one.
     * @param selectionArgs the selection's arguments.
     */
    protected ProviderLoader(final Context context, final Uri uri, final String selection,
            final String[] selectionArgs) {
        super(context);
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * @param cursor a cursor at the row to read.
     * @return the model of the row.
     */
    protected abstract T fromCursor(Cursor cursor);

    @Override
    public T loadInBackground() {
        try (Cursor cursor = getContext().getContentResolver().query(uri, null, selection, selectionArgs, null)) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    @Override
    public void deliverResult(final T result) {
        data = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        if (!observing) {
            observing = true;
            getContext().getContentResolver().registerContentObserver(uri, true, observer);
        }
        if (null != data) {
            super.deliverResult(data);
        }
        if (takeContentChanged() || null == data) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        data = null;
        if (observing) {
            observing = false;
            getContext().getContentResolver().unregisterContentObserver(observer);
        }
    }
}
