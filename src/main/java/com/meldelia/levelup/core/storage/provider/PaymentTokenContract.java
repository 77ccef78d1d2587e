/*
 * Gives the payment_tokens table URI and turns a PaymentToken into its row of id, data, action and
 * message, ready to be written through the provider.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.model.PaymentToken;

/**
 * The payment_tokens table: the logged-in user's payment token, one row.
 */
public final class PaymentTokenContract {

    private PaymentTokenContract() {
    }

    /**
     * @param context a context.
     * @return the URI of the payment_tokens table.
     */
    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "payment_tokens");
    }

    /**
     * @param token the token.
     * @return its row.
     */
    public static ContentValues toContentValues(final PaymentToken token) {
        final ContentValues values = new ContentValues();
        // The token's own id is written into the id column, so a row can be found again by the
        // API's token id.
        values.put("id", token.getId());
        values.put("data", token.getData());
        values.put("action", token.getAction());
        values.put("message", token.getMessage());
        return values;
    }
}
