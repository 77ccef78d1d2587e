/*
 * Builds a ready-to-send Request from an API version, endpoint, query and body: the constructor
 * works out the URL and headers once and hands them to the base class. The access token is fetched
 * from the retriever at that point, so a request built before login goes without one even if it is
 * sent later. Scheme and authority are read from configuration anew for each request built.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.config.CompositeConfigurationStorage;
import com.meldelia.levelup.config.ConfigurationStorage;
import com.meldelia.levelup.config.ConfigurationStringKey;
import com.meldelia.levelup.config.PreferencesConfigurationStorage;
import com.meldelia.levelup.config.ResourcesConfigurationStorage;
import com.meldelia.levelup.core.R;
import com.meldelia.levelup.core.model.AccessToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the LevelUp API: {@code <scheme>://<authority>/<apiVersion>/<endpoint>?<query>}.
 * Scheme and authority come from the configuration (an app preference of the same name wins over
 * the string resource), so the app can be pointed at another server.
 */
public class ApiRequest extends Request {

    /**
     * Configuration key of the API host and port.
     */
    public static final ConfigurationStringKey API_AUTHORITY =
            new ConfigurationStringKey("levelup_api_authority", R.string.levelup_api_authority);

    /**
     * Configuration key of the API URL scheme.
     */
    public static final ConfigurationStringKey API_SCHEME =
            new ConfigurationStringKey("levelup_api_scheme", R.string.levelup_api_scheme);

    /**
     * @param context a context.
     * @param method the HTTP method.
     * @param apiVersion the API version, e.g. "v15".
     * @param endpoint the path after the version, e.g. "users/1".
     * @param queryParameters the query parameters, or null.
     * @param body the body, or null.
     * @param retriever gives the access token sent with the request; null sends none.
     */
    public ApiRequest(final Context context, final HttpMethod method, final String apiVersion,
            final String endpoint, final Map<String, String> queryParameters, final RequestBody body,
            final CacheRetriever retriever) {
        // A null body means no body text and no Content-Type header.
        super(method, buildUrl(context, apiVersion, endpoint, queryParameters),
                buildHeaders(context, body, retriever), null == body ? null : body.getContent());
    }

    /**
     * A request sent without an access token.
     *
     * @see #ApiRequest(Context, HttpMethod, String, String, Map, RequestBody, CacheRetriever)
     */
    public ApiRequest(final Context context, final HttpMethod method, final String apiVersion,
            final String endpoint, final Map<String, String> queryParameters, final RequestBody body) {
        // Delegates with a null retriever, so no Authorization header is added.
        this(context, method, apiVersion, endpoint, queryParameters, body, null);
    }

    private static String buildUrl(final Context context, final String apiVersion, final String endpoint,
            final Map<String, String> queryParameters) {
        final ConfigurationStorage configuration = new CompositeConfigurationStorage(
                new PreferencesConfigurationStorage(context), new ResourcesConfigurationStorage(context));
        // The authority is taken as already encoded, so a host:port stays intact. The version is
        // encoded as one segment, and the endpoint is appended as encoded so its slashes separate
        // segments; for example, v15 and merchants/5/rewards give the path
        // /v15/merchants/5/rewards.
        final Uri.Builder builder = new Uri.Builder().scheme(configuration.getString(API_SCHEME))
                .encodedAuthority(configuration.getString(API_AUTHORITY))
                .appendPath(apiVersion).appendEncodedPath(endpoint);
        if (null != queryParameters) {
            // Keys and values are encoded and appended in the map's iteration order; a null or
            // empty map adds no query.
            for (final Map.Entry<String, String> parameter : queryParameters.entrySet()) {
                builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        return builder.build().toString();
    }

    private static Map<String, String> buildHeaders(final Context context, final RequestBody body,
            final CacheRetriever retriever) {
        // Insertion order is kept, so headers are set on the connection in the order listed here.
        final Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Accept", "application/json");
        if (null != body) {
            headers.put("Content-Type", body.getContentType());
        }
        // The retriever is asked here, at build time; a null answer leaves the request without
        // authorization.
        final AccessToken accessToken = null == retriever ? null : retriever.getAccessToken(context);
        if (null != accessToken) {
            // The header value is the word token, a space, then the token text.
            headers.put("Authorization", "token " + accessToken.getAccessToken());
        }
        return headers;
    }
}
