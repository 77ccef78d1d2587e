/*
 * Runs one content-resolver query in the background, hands the cursor to the subclass to build a
 * model, and closes the cursor afterwards. It keeps the last result and delivers it again on every
 * start. On the first start it registers a ForceLoadContentObserver, so changes under the URI
 * reload at once while the loader is started, or mark the content as changed while it is stopped.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loads the rows of a provider URI as a model and loads again when the data changes.
 *
 * @param <T> the model.
 */
public abstract class ContentCursorLoader<T> extends AsyncTaskLoader<T> {

    private final Uri uri;

    private final String selection;

    private final String[] selectionArgs;

    private final String sortOrder;

    private final ContentObserver observer = new ForceLoadContentObserver();

    private T data;

    private boolean observing;

    /**
     * @param context a context.
     * @param uri the URI to read.
     * @param selection the rows to read, or null for all.
     * @param selectionArgs the selection's arguments.
     * @param sortOrder the rows' order, or null for the provider's.
     */
    protected ContentCursorLoader(final Context context, final Uri uri, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        super(context);
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /**
     * @return the model when the provider gives no cursor.
     */
    public abstract T emptyResult();

    /**
     * @param cursor the rows, before the first.
     * @return the model of the rows.
     */
    public abstract T parseCursor(Cursor cursor);

    @Override
    public T loadInBackground() {
        try (Cursor cursor = getContext().getContentResolver().query(uri, null, selection, selectionArgs,
                sortOrder)) {
            // The cursor is closed as soon as this returns, so parseCursor must copy out
            // everything it needs and not keep the cursor.
            return null == cursor ? emptyResult() : parseCursor(cursor);
        }
    }

    @Override
    public void deliverResult(final T result) {
        // The result is kept even while the loader is stopped, so the next start can deliver it
        // again without a query.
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
        // Reloads only when the content changed while stopped or nothing has been loaded yet. A
        // null result always counts as nothing loaded.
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
        // Unregisters the observer so a reset loader stops receiving change notices. The next
        // start registers it again.
        if (observing) {
            observing = false;
            getContext().getContentResolver().unregisterContentObserver(observer);
        }
    }
}
