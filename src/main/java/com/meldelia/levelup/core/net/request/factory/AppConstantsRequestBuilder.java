/*
 * Builds a GET for one app's constants at version v14, with the token passed on each call instead
 * of read from a cache.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.util.StringFormat;

/**
 * Builds the request for the app's constants: GET v14/apps/{appId}.
 */
public final class AppConstantsRequestBuilder {

    private final Context context;

    /**
     * @param context a context.
     * @param retriever kept for the factories' common form; the token is given to {@link #build}.
     */
    public AppConstantsRequestBuilder(final Context context, final CacheRetriever retriever) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param accessToken the token to send, or null to send none.
     * @param appId the app's id.
     * @return the request.
     */
    public Request build(final AccessToken accessToken, final int appId) {
        // A non-null token is wrapped in a lambda that serves as the retriever, always returning
        // that token and ignoring its context argument. A null token gives ApiRequest a null
        // retriever. For appId 42 the path is apps/42.
        return new ApiRequest(context, HttpMethod.GET, "v14", StringFormat.format("apps/%d", appId), null,
                null, null == accessToken ? null : ctx -> accessToken);
    }
}
