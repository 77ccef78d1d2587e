/*
 * Builds a GET for a goal's image, using the context and token retriever kept by BaseRequest. The
 * goal type and id make up the path.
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
 * Builds the request for a status goal's image: GET v15/{goal type}/{id}/image.
 */
public final class ImageRequestFactory extends BaseRequest {

    public ImageRequestFactory(final Context context, final CacheRetriever cacheRetriever) {
        super(context, cacheRetriever);
    }

    /**
     * @param goalType the kind of goal, e.g. spend_based_goals.
     * @param id the goal.
     * @return the request.
     */
    public Request buildRequest(final String goalType, final long id) {
        // goalType becomes the first path segment; spend_based_goals with id 3 gives
        // spend_based_goals/3/image.
        return new ApiRequest(context, HttpMethod.GET, "v15", StringFormat.format("%s/%d/image", goalType, id), null,
                null, cacheRetriever);
    }
}
