/*
 * Builds merchant reward requests against API v15 with the base class's context and retriever;
 * nothing is sent here. Every request carries the retriever's token as it was when the request was
 * built, or none when the retriever is null.
 */
package com.meldelia.levelup.core.net.request;

import android.content.Context;
import android.location.Location;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBody;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.util.StringFormat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the requests for the user's rewards at a merchant (v15/merchants/{id}/rewards).
 */
public final class MerchantRewardRequestFactory extends BaseRequest {

    public MerchantRewardRequestFactory(final Context context, final CacheRetriever cacheRetriever) {
        super(context, cacheRetriever);
    }

    /**
     * @param merchantId the merchant.
     * @param location where the user is, or null.
     * @return GET the rewards list, near the location when there is one.
     */
    public Request createRewardListRequest(final long merchantId, final Location location) {
        // Without a location the map stays empty and the URL gets no query. The order of lat and
        // lng follows the HashMap's order.
        final Map<String, String> query = new HashMap<>();
        if (null != location) {
            // Coordinates are written as Java prints doubles, so a latitude of 42.5 is sent as
            // lat=42.5.
            query.put("lat", String.valueOf(location.getLatitude()));
            query.put("lng", String.valueOf(location.getLongitude()));
        }
        // The id fills %d, so merchant 7 gives the path merchants/7/rewards.
        return new ApiRequest(context, HttpMethod.GET, "v15", StringFormat.format("merchants/%d/rewards", merchantId),
                query, null, cacheRetriever);
    }

    /**
     * @return PUT the reward's paused state.
     */
    public Request createRewardPauseRequest(final long merchantId, final String rewardId, final boolean paused) {
        try {
            // Pausing sends the body {"reward":{"paused":true}}. Uri.Builder does not encode
            // rewardId, since the endpoint is appended as already encoded.
            return new ApiRequest(context, HttpMethod.PUT, "v15",
                    StringFormat.format("merchants/%d/rewards/%s", merchantId, rewardId), null,
                    new JsonBody(new JSONObject().put("reward", new JSONObject().put("paused", paused))),
                    cacheRetriever);
        } catch (final JSONException e) {
            // The keys are fixed literals, so the checked JSONException is rethrown unchecked
            // rather than declared.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return POST a transfer of the reward.
     */
    public Request createRewardTransferRequest(final long merchantId, final String rewardId) {
        // An empty JSON object is sent as the body, so the request still carries a Content-Type
        // header.
        return new ApiRequest(context, HttpMethod.POST, "v15",
                StringFormat.format("merchants/%d/rewards/%s/transfers", merchantId, rewardId), null,
                new JsonBody(new JSONObject()), cacheRetriever);
    }
}
