/*
 * Serves every table of LevelUpDatabaseHelper through one URI path segment per table. Each call
 * maps the URI's last path segment to a table name, checks it against TABLE_NAMES, and runs the
 * SQL on the helper's shared database. Writes then notify observers of the same URI. Query results
 * watch that URI, which is how cursors learn of later changes.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.R;

import java.util.Arrays;

/**
 * The app's content provider: one path per table of {@link LevelUpDatabaseHelper}, e.g.
 * {@code content://<authority>/users}. A query whose projection is only {@code _count} answers
 * with the number of matching rows.
 */
public final class LevelUpContentProvider extends ContentProvider {

    /**
     * @param context a context.
     * @param table one of the tables of {@link LevelUpDatabaseHelper#TABLE_NAMES}.
     * @return the URI of the table.
     */
    public static Uri getContentUri(final Context context, final String table) {
        // The authority comes from a string resource, so it must match the authority the manifest
        // declares for this provider.
        return new Uri.Builder().scheme("content")
                .authority(context.getString(R.string.levelup_content_provider_authority))
                .appendPath(table).build();
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here. The database helper is fetched on the first query or write.
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        // The count is triggered only when the projection is exactly the single element
        // {"_count"}. For example, query(uri, {"_count"}, "merchant_id = ?", {"5"}, null) returns
        // one row with one _count column. A projection such as {"_count", "name"} is passed
        // through unchanged.
        final String[] columns = Arrays.equals(projection, new String[] {BaseColumns._COUNT})
                ? new String[] {"COUNT(*) AS " + BaseColumns._COUNT} : projection;
        final Cursor cursor = readableDatabase().query(getTable(uri), columns, selection, selectionArgs,
                null, null, sortOrder);
        // Registers the cursor for notifyChange on this same URI, which insert, update and delete
        // send.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        // Every URI is reported as a directory type, because no path addresses a single row.
        return "vnd.android.cursor.dir/" + getTable(uri);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // insertOrThrow raises SQLException on failure instead of returning -1, so the id appended
        // below is always a real row id.
        final long id = writableDatabase().insertOrThrow(getTable(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // A null selection deletes every row of the table.
        final int count = writableDatabase().delete(getTable(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        final int count = writableDatabase().update(getTable(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private static String getTable(final Uri uri) {
        // A URI whose last segment is a row id, such as the one insert returns, is not a table
        // name and is rejected here.
        final String table = uri.getLastPathSegment();
        if (!LevelUpDatabaseHelper.TABLE_NAMES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private void notifyChange(final Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private SQLiteDatabase readableDatabase() {
        return LevelUpDatabaseHelper.getInstance(getContext()).getReadableDatabase();
    }

    private SQLiteDatabase writableDatabase() {
        return LevelUpDatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }
}
