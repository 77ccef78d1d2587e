/*
 * Builds a PaymentToken from the row the cursor points at; the caller positions the cursor, and
 * nothing here moves or closes it.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.PaymentToken;

/**
 * Reads a {@link PaymentToken} from a row of the payment_tokens table
 * ({@link com.meldelia.levelup.core.storage.provider.PaymentTokenContract}).
 */
public final class PaymentTokenCursorFactory {

    public PaymentTokenCursorFactory(final Context context) {
    }

    /**
     * @param cursor a cursor at the row to read.
     * @return the token of the row.
     */
    public PaymentToken from(final Cursor cursor) {
        // Columns are found by name, so their order in the projection does not matter, but a
        // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
        return new PaymentToken(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("data")),
                cursor.getString(cursor.getColumnIndexOrThrow("action")),
                cursor.getString(cursor.getColumnIndexOrThrow("message")));
    }
}
