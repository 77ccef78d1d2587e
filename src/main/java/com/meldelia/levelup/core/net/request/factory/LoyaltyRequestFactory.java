/*
 * Builds a GET for the user's loyalty at one merchant, using the context and token retriever kept
 * by BaseRequest.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.BaseRequest;
import com.meldelia.levelup.core.util.StringFormat;

/**
 * Builds the request for the user's loyalty at a merchant: GET v15/merchants/{id}/loyalty.
 */
public final class LoyaltyRequestFactory extends BaseRequest {

    public LoyaltyRequestFactory(final Context context, final CacheRetriever cacheRetriever) {
        super(context, cacheRetriever);
    }

    /**
     * @param merchantId the merchant.
     * @return the request.
     */
    public Request buildLoyaltyRequest(final int merchantId) {
        // merchantId 15 gives the path merchants/15/loyalty, with no query or body.
        return new ApiRequest(context, HttpMethod.GET, "v15", StringFormat.format("merchants/%d/loyalty", merchantId),
                null, null, cacheRetriever);
    }
}
