/*
 * Takes a full URL from an API answer and may add width and height query parameters to it. It
 * wraps the result in a plain Request rather than an ApiRequest, so the URL is used as it is and
 * the headers are set here. The token is read from the retriever on each call to create.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds GET requests for the order-ahead URLs the API hands out (menus, menu images), sent with the user's
 * access token.
 */
public final class OrderAheadRequestFactory {

    private final Context context;

    private final CacheRetriever retriever;

    public OrderAheadRequestFactory(final Context context, final CacheRetriever retriever) {
        this.context = context.getApplicationContext();
        this.retriever = retriever;
    }

    /**
     * @param url the URL given by the API.
     * @param width the wanted image width, or null.
     * @param height the wanted image height, or null.
     * @return the request.
     */
    public Request create(final String url, final String width, final String height) {
        final Uri.Builder builder = Uri.parse(url).buildUpon();
        // Both sizes must be present; if either is null, neither is added. Width 300 and height
        // 200 append width=300 and height=200 to any query the URL already has.
        if (null != width && null != height) {
            builder.appendQueryParameter("width", width).appendQueryParameter("height", height);
        }
        // LinkedHashMap keeps the headers in the order they are put, Accept first.
        final Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Accept", "application/json");
        // The token is read when create runs; if none is cached, the request goes out without
        // Authorization.
        final AccessToken accessToken = retriever.getAccessToken(context);
        if (null != accessToken) {
            // The header value is the word token, a space, then the token string.
            headers.put("Authorization", "token " + accessToken.getAccessToken());
        }
        // The final null means the GET has no body.
        return new Request(HttpMethod.GET, builder.build().toString(), headers, null);
    }
}
