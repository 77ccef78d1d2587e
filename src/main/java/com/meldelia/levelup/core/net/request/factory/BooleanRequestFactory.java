/*
 * Builds the GET for the logged-in user's payment token. Each call makes a new request with the
 * token from the cacheRetriever inherited from BaseRequest.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.BaseRequest;

/**
 * Builds the request whose answer decides the flag of {@link com.meldelia.levelup.ui.loader.BooleanLoader}:
 * the logged-in user's payment token, GET v15/payment_token. The answer is
 * {@code {"payment_token": {"id": ..., "data": ..., "action": ..., "message": ...}}}, or a 404 listing why the
 * user cannot pay.
 */
public final class BooleanRequestFactory extends BaseRequest {

    /**
     * @param context a context.
     * @param retriever gives the access token.
     */
    public BooleanRequestFactory(final Context context, final CacheRetriever retriever) {
        // BaseRequest keeps the context and retriever that newRequest reads as context and
        // cacheRetriever.
        super(context, retriever);
    }

    /**
     * @return the payment token request.
     */
    public Request newRequest() {
        // No query and no body; only the path and the inherited retriever set this request apart
        // from the other v15 GETs.
        return new ApiRequest(context, HttpMethod.GET, "v15", "payment_token", null, null, cacheRetriever);
    }
}
