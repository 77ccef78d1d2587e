package com.meldelia.levelup.core.net.api;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.Request;

/**
 * Sends API requests for the repositories.
 */
public interface ApiDataSource {

    /**
     * Sends a request; blocking, so call it off the main thread.
     *
     * @param request the request.
     * @return the answer.
     */
    ApiError send(Request request);

    /**
     * @return the retriever that gives the access token for requests sent through this source.
     */
    CacheRetriever getCacheRetriever();
}
