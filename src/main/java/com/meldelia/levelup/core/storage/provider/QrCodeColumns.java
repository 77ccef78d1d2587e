/*
 * Gives the scans table URI and turns a scanned code's text into a row for that table.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * The codes the user scanned (table scans, column data), newest last.
 */
public final class QrCodeColumns {

    private QrCodeColumns() {
    }

    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "scans");
    }

    /**
     * @param qrCode the scanned code's text.
     * @return the row of the code.
     */
    public static ContentValues toContentValues(final String qrCode) {
        final ContentValues values = new ContentValues();
        // Only the data column is set. Any other column of the row is left to the table's own
        // defaults.
        values.put("data", qrCode);
        return values;
    }
}
