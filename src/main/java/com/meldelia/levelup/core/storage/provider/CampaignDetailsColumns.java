/*
 * Stores one JSON representation per pair of campaign and representation type in the
 * campaign_details table. It does an update first and falls back to an insert, so each pair keeps
 * a single row.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns of the campaign_details table: a campaign's representation (column details, JSON as the API
 * gives it) per campaign_id and representation_type.
 */
public final class CampaignDetailsColumns {

    /**
     * The row id column.
     */
    public static final String ID = BaseColumns._ID;

    private CampaignDetailsColumns() {
    }

    /**
     * @param context a context.
     * @return the URI of the campaign_details table.
     */
    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "campaign_details");
    }

    /**
     * Stores a representation, replacing the stored one of the same campaign and representation.
     *
     * @param context a context.
     * @param campaignId the campaign.
     * @param representation the representation's name.
     * @param details the representation, as JSON text.
     */
    public static synchronized void store(final Context context, final long campaignId, final String representation,
            final String details) {
        final ContentValues values = new ContentValues();
        values.put("campaign_id", campaignId);
        values.put("representation_type", representation);
        values.put("details", details);
        final ContentResolver resolver = context.getContentResolver();
        // The update matches on both columns. For example, the first store(ctx, 42, "full", json)
        // updates 0 rows and so inserts. A second call with the same pair updates 1 row and
        // inserts nothing. Being synchronized on the class stops two store calls in this process
        // from both seeing 0 and inserting twice. It does not cover writers that go through other
        // paths.
        if (0 == resolver.update(getContentUri(context), values, "campaign_id = ? AND representation_type = ?",
                new String[] {Long.toString(campaignId), representation})) {
            resolver.insert(getContentUri(context), values);
        }
    }
}
