package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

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
}
