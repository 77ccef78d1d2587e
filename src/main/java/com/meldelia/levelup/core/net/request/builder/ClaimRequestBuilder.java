/*
 * Wraps one scanned code in a claim object and posts it to v15/claims. The token comes from the
 * cacheRetriever inherited from BaseRequest, which the constructor fills along with the context.
 */
package com.meldelia.levelup.core.net.request.builder;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBody;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the claim of a scanned code: POST v15/claims {@code {"claim": {"code": ...}}}.
 */
public final class ClaimRequestBuilder extends BaseRequest {

    public ClaimRequestBuilder(final Context context, final CacheRetriever cacheRetriever) {
        super(context, cacheRetriever);
    }

    /**
     * @param code the scanned code.
     * @return the request.
     */
    public Request build(final String code) {
        try {
            // Neither a query nor a path id is sent; the code alone, nested two levels deep, is
            // the whole body.
            return new ApiRequest(context, HttpMethod.POST, "v15", "claims", null,
                    new JsonBody(new JSONObject().put("claim", new JSONObject().put("code", code))), cacheRetriever);
        } catch (final JSONException e) {
            // The checked JSONException from put surfaces as IllegalStateException, unlike the
            // card builder's IllegalArgumentException.
            throw new IllegalStateException(e);
        }
    }
}
