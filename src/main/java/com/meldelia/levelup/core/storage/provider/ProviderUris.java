/*
 * Builds the URI of the oauths table through LevelUpContentProvider. Code that stores or checks
 * the access token row works through this URI.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * URI of the stored account's access tokens (table oauths, columns oauth_token, merchant_id and
 * user_id). A stored row means a user is logged in.
 */
public final class ProviderUris {

    private ProviderUris() {
    }

    /**
     * @param context a context.
     * @return the URI of the access token table.
     */
    public static Uri getUri(final Context context) {
        return LevelUpContentProvider.getContentUri(context, "oauths");
    }
}
