/*
 * Carries only the context and cache retriever kept by BaseRequest, and adds no methods that build
 * requests.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.request.BaseRequest;

/**
 * Holds what a campaign request is built with (v15 campaigns/{id}).
 */
public final class CampaignBaseRequest extends BaseRequest {

    public CampaignBaseRequest(final Context context, final CacheRetriever cacheRetriever) {
        super(context, cacheRetriever);
    }
}
