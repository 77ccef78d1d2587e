/*
 * Builds a GET with no query and no body for the logged-in user's permissions requests. It uses
 * the context and token retriever kept by BaseRequest.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.BaseRequest;

/**
 * Builds the request for the logged-in user's permissions requests (what apps ask the user to share):
 * GET v15/permissions_requests, answered with {@code [{"permissions_request": {...}}]}.
 */
public final class PermissionsRequestFactory extends BaseRequest {

    /**
     * @param context a context.
     * @param retriever gives the access token.
     */
    public PermissionsRequestFactory(final Context context, final CacheRetriever retriever) {
        super(context, retriever);
    }

    /**
     * @return the request.
     */
    public Request buildRequest() {
        // Each call returns a new request; nothing is cached in the factory.
        return new ApiRequest(context, HttpMethod.GET, "v15", "permissions_requests", null, null, cacheRetriever);
    }
}
