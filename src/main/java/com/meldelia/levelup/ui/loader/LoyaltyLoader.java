/*
 * Reads one stored loyalty row through the provider base, either the row matching a merchant or
 * simply the first row, and maps it with the loyalty columns' reader.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.storage.provider.LoyaltyColumns;

/**
 * Loads the stored loyalty at a merchant, or the user's (see {@link LoyaltyColumns}), or null.
 */
public final class LoyaltyLoader extends ProviderLoader<Loyalty> {

    /**
     * @param context a context.
     * @param merchantId the merchant.
     */
    public LoyaltyLoader(final Context context, final long merchantId) {
        // The id is passed as text for the placeholder, so merchant 42 gives the argument "42".
        // The constructor is chosen by static type: a primitive long picks this one, and a boxed
        // Long picks the other.
        super(context, LoyaltyColumns.getContentUri(context), "merchant_id = ?",
                new String[] {Long.toString(merchantId)});
    }

    /**
     * @param context a context.
     * @param userId the user: the stored loyalties are the logged-in user's, so the first one (cafeteria mode has
     * one merchant).
     */
    public LoyaltyLoader(final Context context, final Long userId) {
        super(context, LoyaltyColumns.getContentUri(context), null, null);
    }

    @Override
    protected Loyalty fromCursor(final Cursor cursor) {
        return LoyaltyColumns.fromCursor(cursor);
    }
}
