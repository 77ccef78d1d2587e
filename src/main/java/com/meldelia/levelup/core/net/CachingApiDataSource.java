/*
 * Sends each request on a new LevelUpConnection and hands out the token retriever that requests
 * for this source are built with. Sending does not use the retriever, because a request already
 * carries its headers.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

import com.meldelia.levelup.core.net.api.ApiDataSource;

/**
 * Sends requests through {@link LevelUpConnection}.
 */
public final class CachingApiDataSource implements ApiDataSource {

    private final Context context;

    private final CacheRetriever cacheRetriever;

    /**
     * @param context a context.
     * @param cacheRetriever gives the access token for requests built for this source.
     */
    public CachingApiDataSource(final Context context, final CacheRetriever cacheRetriever) {
        // Keeps the application context, so a held source does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.cacheRetriever = cacheRetriever;
    }

    @Override
    public CacheRetriever getCacheRetriever() {
        return cacheRetriever;
    }

    @Override
    public ApiError send(final Request request) {
        return LevelUpConnection.newInstance(context).send(request);
    }
}
