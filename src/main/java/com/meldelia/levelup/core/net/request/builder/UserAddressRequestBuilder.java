/*
 * Builds a GET with no query and no body for the user's saved addresses, with the token taken from
 * the retriever. Each call to build gives a new request.
 */
package com.meldelia.levelup.core.net.request.builder;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;

/**
 * Builds the request for the user's saved addresses: GET v15/user_addresses, answered with
 * {@code [{"user_address": {...}}, ...]}.
 */
public final class UserAddressRequestBuilder {

    private final Context context;

    private final CacheRetriever retriever;

    public UserAddressRequestBuilder(final Context context, final CacheRetriever retriever) {
        // Only the application context is kept, so the builder holds no activity.
        this.context = context.getApplicationContext();
        this.retriever = retriever;
    }

    public Request build() {
        return new ApiRequest(context, HttpMethod.GET, "v15", "user_addresses", null, null, retriever);
    }
}
