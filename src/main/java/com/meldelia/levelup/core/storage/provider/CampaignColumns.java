/*
 * Names the campaigns_v15 table and gives its URI. API_COLUMNS lists column names that equal the
 * API's field names, which is the form ContentHelper.fromJson takes to build a row straight from a
 * campaign object.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The campaigns_v15 table: campaigns keyed by column id.
 */
public final class CampaignColumns {

    /**
     * The columns the API's campaign object fills, under the API's names.
     */
    public static final String[] API_COLUMNS = {"applies_to_all_merchants", "campaign_type", "confirmation_html", "id",
            "message_for_email_body", "message_for_email_subject", "message_for_facebook", "name", "offer_html",
            "shareable", "share_url_email", "share_url_facebook", "share_url_twitter", "sponsor", "steps",
            "value_amount"};

    private CampaignColumns() {
    }

    /**
     * @param context a context.
     * @return the URI of the campaigns_v15 table.
     */
    public static Uri getContentUri(final Context context) {
        // The table name must be one of LevelUpDatabaseHelper.TABLE_NAMES, or the provider rejects
        // every call on this URI.
        return LevelUpContentProvider.getContentUri(context, "campaigns_v15");
    }
}
