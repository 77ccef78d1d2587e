package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.storage.provider.LoyaltyColumns;

/**
 * Loads the stored loyalty at a merchant (see {@link LoyaltyColumns}), or null.
 */
public final class LoyaltyLoader extends ProviderLoader<Loyalty> {

    /**
     * @param context a context.
     * @param merchantId the merchant.
     */
    public LoyaltyLoader(final Context context, final long merchantId) {
        super(context, LoyaltyColumns.getContentUri(context), "merchant_id = ?",
                new String[] {Long.toString(merchantId)});
    }

    @Override
    protected Loyalty fromCursor(final Cursor cursor) {
        return LoyaltyColumns.fromCursor(cursor);
    }
}
