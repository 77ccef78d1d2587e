/*
 * Keeps what every request builder needs to construct its requests: an application context and the
 * token retriever, both fixed at construction.
 */
package com.meldelia.levelup.core.net.request;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;

/**
 * The base of the request builders: the context and the access-token retriever that their requests are
 * built with.
 */
public abstract class BaseRequest {

    /**
     * The application context.
     */
    public final Context context;

    /**
     * Gives the access token sent with the requests; null sends none.
     */
    public final CacheRetriever cacheRetriever;

    /**
     * @param context a context.
     * @param cacheRetriever gives the access token, or null.
     */
    protected BaseRequest(final Context context, final CacheRetriever cacheRetriever) {
        // Taking the application context means a builder held past an activity's life does not
        // keep that activity.
        this.context = context.getApplicationContext();
        this.cacheRetriever = cacheRetriever;
    }
}
