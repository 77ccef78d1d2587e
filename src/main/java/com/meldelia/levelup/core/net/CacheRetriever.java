package com.meldelia.levelup.core.net;

import android.content.Context;

import com.meldelia.levelup.core.model.AccessToken;

/**
 * Gives requests the access token they are sent with.
 */
public interface CacheRetriever {

    /**
     * @param context a context.
     * @return the access token, or null when no user is logged in.
     */
    AccessToken getAccessToken(Context context);
}
