/*
 * Carries only the context and cache retriever kept by BaseRequest, and adds no methods that build
 * requests.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.request.BaseRequest;

/**
 * Holds what a user-state request is built with (v15 campaigns/{id}/user_state).
 */
public final class UserStateBaseRequest extends BaseRequest {

    public UserStateBaseRequest(final Context context, final CacheRetriever cacheRetriever) {
        super(context, cacheRetriever);
    }
}
