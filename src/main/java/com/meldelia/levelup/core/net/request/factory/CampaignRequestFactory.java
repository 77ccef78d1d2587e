/*
 * Builds a GET for one named representation of a campaign, using the context and token retriever
 * kept by BaseRequest. The id and the name both go into the path, so no query or body is sent.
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
 * Builds the request for a campaign's representation: GET v15/campaigns/{id}/representations/{name}.
 */
public final class CampaignRequestFactory extends BaseRequest {

    public CampaignRequestFactory(final Context context, final CacheRetriever cacheRetriever) {
        super(context, cacheRetriever);
    }

    /**
     * @param campaignId the campaign.
     * @param representation the representation's name, e.g. raw_spend_based_status_v1.
     * @return the request.
     */
    public Request buildCampaignRequest(final long campaignId, final String representation) {
        // For campaignId 7 and representation raw_spend_based_status_v1 the path is
        // campaigns/7/representations/raw_spend_based_status_v1; the name goes into the path as
        // given.
        return new ApiRequest(context, HttpMethod.GET, "v15",
                StringFormat.format("campaigns/%d/representations/%s", campaignId, representation), null, null,
                cacheRetriever);
    }
}
