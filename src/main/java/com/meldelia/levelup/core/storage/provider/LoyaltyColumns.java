/*
 * Converts Loyalty objects to and from rows of the loyalties table. Each money amount is stored as
 * the long of its MonetaryValue and wrapped back into one on read. toContentValues and fromCursor
 * must pair the same getters with the same columns in the same order.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.MonetaryValue;

/**
 * The loyalties table: the user's loyalty at each merchant, keyed by column merchant_id.
 */
public final class LoyaltyColumns {

    /**
     * The row id column.
     */
    public static final String ID = BaseColumns._ID;

    private LoyaltyColumns() {
    }

    /**
     * @param context a context.
     * @return the URI of the loyalties table.
     */
    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "loyalties");
    }

    /**
     * @param cursor a cursor over the loyalties table, at the row to read.
     * @return the loyalty of the row.
     */
    public static Loyalty fromCursor(final Cursor cursor) {
        // The constructor receives the amounts in this order: potential credit, spend remaining,
        // merchant spend, merchant earn, total volume. This mirrors the getters written in
        // toContentValues.
        return new Loyalty(cursor.getLong(cursor.getColumnIndexOrThrow("merchant_id")),
                cursor.getInt(cursor.getColumnIndexOrThrow("progress_percentage")),
                amount(cursor, "potential_credit_amount"), amount(cursor, "spend_remaining_amount"),
                amount(cursor, "merchant_spend_amount"), amount(cursor, "merchant_earn_amount"),
                amount(cursor, "total_volume_amount"));
    }

    /**
     * @param loyalty a loyalty.
     * @return its row, keyed by merchant_id.
     */
    public static ContentValues toContentValues(final Loyalty loyalty) {
        final ContentValues values = new ContentValues();
        values.put("merchant_id", loyalty.getMerchantId());
        // Every written row sets loyalty_enabled to true. fromCursor does not read that column.
        values.put("loyalty_enabled", true);
        values.put("progress_percentage", loyalty.getProgressPercentage());
        values.put("potential_credit_amount", loyalty.getPotentialCredit().getAmount());
        values.put("spend_remaining_amount", loyalty.getSpendRemaining().getAmount());
        // getShouldSpend fills merchant_spend_amount and getWillEarn fills merchant_earn_amount.
        // These are the columns fromCursor reads as the third and fourth amounts.
        values.put("merchant_spend_amount", loyalty.getShouldSpend().getAmount());
        values.put("merchant_earn_amount", loyalty.getWillEarn().getAmount());
        values.put("total_volume_amount", loyalty.getTotalVolume().getAmount());
        return values;
    }

    private static MonetaryValue amount(final Cursor cursor, final String column) {
        // The column is looked up by name, so a projection without it throws
        // IllegalArgumentException.
        return new MonetaryValue(cursor.getLong(cursor.getColumnIndexOrThrow(column)));
    }
}
