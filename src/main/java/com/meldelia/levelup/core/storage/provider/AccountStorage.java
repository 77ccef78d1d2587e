/*
 * Hands out the stored user's URI by delegating to UserProvider, so callers that read or write the
 * account's user never build that URI themselves.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * Where the logged-in account's user is stored.
 */
public final class AccountStorage {

    private AccountStorage() {
    }

    /**
     * @param context a context.
     * @return the URI of the stored user, see {@link UserProvider}.
     */
    public static Uri get(final Context context) {
        return UserProvider.getContentUri(context);
    }
}
