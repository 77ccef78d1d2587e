/*
 * Wraps a request factory as a loader, so a built request is delivered like a loaded result.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;

import androidx.loader.content.Loader;

import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.NearbyRequestFactory;

/**
 * Delivers the request that a {@link NearbyRequestFactory} builds.
 */
public final class RequestLoader extends Loader<Request> {

    private final NearbyRequestFactory factory;

    public RequestLoader(final Context context, final NearbyRequestFactory factory) {
        super(context);
        this.factory = factory;
    }

    @Override
    protected void onStartLoading() {
        // Builds a fresh request each time loading starts, on the thread that starts it.
        deliverResult(factory.build());
    }
}
