/*
 * Reads the scans table through the provider base and keeps only the last row's data, as a scan.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.Scan;
import com.meldelia.levelup.core.storage.provider.QrCodeColumns;

/**
 * Loads the last code the user scanned (the newest row of the scans table), or null.
 */
public final class ScanLoader extends ProviderLoader<Scan> {

    public ScanLoader(final Context context) {
        super(context, QrCodeColumns.getContentUri(context), null, null);
    }

    @Override
    protected Scan fromCursor(final Cursor cursor) {
        // The base left the cursor at the first row; moving to the last row picks the newest scan.
        cursor.moveToLast();
        return new Scan(cursor.getString(cursor.getColumnIndexOrThrow("data")));
    }
}
