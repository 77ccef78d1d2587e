/*
 * Making an instance calls ImageLoaderUtil.getImageLoader only for its side effect; the returned
 * loader is not kept.
 */
package com.meldelia.levelup.core.net.request.queue;

import android.content.Context;

import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.ui.loader.ImageLoaderUtil;

/**
 * Makes sure the app's request queue for images (see {@link ImageLoaderUtil}) runs.
 */
public final class RequestQueueHolder {

    public RequestQueueHolder(final Context context, final CacheRetriever cacheRetriever) {
        // The result is dropped on purpose; the call itself is the work. The retriever argument is
        // not used.
        ImageLoaderUtil.getImageLoader(context);
    }
}
