/*
 * Builds the GET for an app's locations. The app id and an optional reference point are fixed when
 * the builder is made, so build takes no arguments, as NearbyRequestFactory requires. When a point
 * is given, its latitude and longitude go in the query as lat and lng.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.location.Location;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.ResponseHandler;
import com.meldelia.levelup.core.util.StringFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request for the app's location list: GET v15/apps/{appId}/locations, nearest first when a
 * location is given. The answer is {@code [{"location": {"id": ..., "name": ..., ...}}, ...]}.
 */
public final class LocationRequestBuilder implements NearbyRequestFactory {

    private final Context context;

    private final CacheRetriever retriever;

    private final long appId;

    /**
     * Fixed for the life of the builder, so every build sends the same point.
     */
    private final Location near;

    /**
     * @param near sorts the list by the distance to it; null for the plain list.
     */
    public LocationRequestBuilder(final Context context, final CacheRetriever retriever,
            final ResponseHandler responseHandler, final long appId, final Location near) {
        this.context = context.getApplicationContext();
        this.retriever = retriever;
        this.appId = appId;
        this.near = near;
    }

    @Override
    public Request build() {
        // query stays null when no point is given, so ApiRequest gets no query parameters.
        Map<String, String> query = null;
        if (null != near) {
            query = new HashMap<>();
            // String.valueOf writes the full double, so a latitude of 42.35 goes out as 42.35.
            query.put("lat", String.valueOf(near.getLatitude()));
            query.put("lng", String.valueOf(near.getLongitude()));
        }
        // The path takes the app id fixed at construction, e.g. apps/5/locations.
        return new ApiRequest(context, HttpMethod.GET, "v15", StringFormat.format("apps/%d/locations", appId),
                query, null, retriever);
    }
}
