/*
 * Gives the URI of the user_states table through LevelUpContentProvider, together with the list of
 * its columns that map one to one onto user_state keys. The list starts with campaign_id, the
 * column that keys the table.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The user_states table: the user's state per campaign, keyed by column campaign_id.
 */
public final class UserStateColumns {

    /**
     * The columns the API's user_state object fills, under the API's names.
     */
    public static final String[] API_COLUMNS = {"campaign_id", "current_cycle_percent_complete",
            "current_cycle_visit_number", "num_qualified_visits", "num_visits_from_next_reward",
            "visit_number_of_next_reward"};

    private UserStateColumns() {
    }

    /**
     * @param context a context.
     * @return the URI of the user_states table.
     */
    public static Uri getContentUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "user_states");
    }
}
