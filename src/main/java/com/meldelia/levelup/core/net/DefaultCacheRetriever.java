/*
 * Answers each call by querying the stored token anew, so a login or logout shows up in the next
 * request built.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

import com.meldelia.levelup.core.model.AccessToken;

/**
 * Gives requests the stored access token, see {@link AccessTokens}.
 */
public final class DefaultCacheRetriever implements CacheRetriever {

    @Override
    public AccessToken getAccessToken(final Context context) {
        return AccessTokens.getAccessToken(context);
    }
}
