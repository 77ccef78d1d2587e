package com.meldelia.levelup.core.storage.provider;

import android.provider.BaseColumns;

/**
 * Columns of the campaign_details table.
 */
public final class CampaignDetailsColumns {

    /**
     * The row id column.
     */
    public static final String ID = BaseColumns._ID;

    private CampaignDetailsColumns() {
    }
}
