/*
 * Keeps the logged-in account's token as a single row in a content provider table and reads it
 * back as an AccessToken. Writing replaces the row and also caches the user id in preferences, so
 * readers of USER_ID_KEY get the id without a query.
 */
package com.meldelia.levelup.core.net;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.core.storage.provider.ProviderUris;

/**
 * The logged-in account's access token, stored in the access token table
 * ({@link ProviderUris#getUri}).
 */
public final class AccessTokens {

    /**
     * The user preference that caches the logged-in user's id (read by the crash report setup).
     */
    public static final String USER_ID_KEY = "com.meldelia.levelup.core.storage.preference.long_user_id";

    private AccessTokens() {
    }

    /**
     * @param context a context.
     * @return the stored access token, or null when no user is logged in.
     */
    public static AccessToken getAccessToken(final Context context) {
        // Columns are read by position, so index 0 is oauth_token and index 1 is user_id, as in
        // the projection. The cursor is closed on every path.
        try (Cursor cursor = context.getContentResolver().query(ProviderUris.getUri(context),
                new String[] {"oauth_token", "user_id"}, null, null, null)) {
            // An empty table means nobody is logged in.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The null check keeps a missing user id null instead of reading it as a number.
            return new AccessToken(cursor.getString(0), cursor.isNull(1) ? null : cursor.getLong(1));
        }
    }

    /**
     * Stores the access token of a user who logged in, in place of any stored one, and caches the user's id
     * under {@link #USER_ID_KEY}.
     *
     * @param context a context.
     * @param accessToken the token.
     */
    public static void setAccessToken(final Context context, final AccessToken accessToken) {
        final ContentResolver resolver = context.getContentResolver();
        // Deleting every row first leaves only the new token, which is the row that reads take
        // first.
        resolver.delete(ProviderUris.getUri(context), null, null);
        final ContentValues values = new ContentValues();
        values.put("oauth_token", accessToken.getAccessToken());
        values.put("user_id", accessToken.getUserId());
        resolver.insert(ProviderUris.getUri(context), values);
        // With no user id, the cached preference keeps whatever value it had before.
        if (null != accessToken.getUserId()) {
            PreferenceStorage.putString(context, USER_ID_KEY, accessToken.getUserId().toString());
        }
    }
}
