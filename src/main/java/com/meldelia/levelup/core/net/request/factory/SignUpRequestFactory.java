/*
 * Builds the POST that creates a user. The required fields always go into a user object, while
 * phone and location are added only when given. The API key, read through ApiKeyProvider, sits
 * beside user at the top level of the body.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.location.Location;

import com.meldelia.levelup.apikey.ApiKeyProvider;
import com.meldelia.levelup.apikey.ApiKeyResource;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBody;
import com.meldelia.levelup.core.net.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the sign-up request: POST v15/users with {@code {"api_key": ..., "user": {"email", "first_name",
 * "last_name", "phone", "password", "terms_accepted": true, "latitude", "longitude"}}}; the answer is the
 * new user ({@code {"user": {...}}}).
 */
public final class SignUpRequestFactory {

    private final Context context;

    private final CacheRetriever retriever;

    /**
     * @param retriever gives an access token to send along; null sends none.
     */
    public SignUpRequestFactory(final Context context, final CacheRetriever retriever) {
        this.context = context.getApplicationContext();
        this.retriever = retriever;
    }

    /**
     * @param phone the phone number, or null.
     * @param location where the user signs up, or null.
     */
    public Request newSignUpRequest(final String email, final String firstName, final String lastName,
            final String phone, final String password, final Location location) {
        final JSONObject body = new JSONObject();
        try {
            // terms_accepted is always sent as true; no argument can change it.
            final JSONObject user = new JSONObject().put("email", email).put("first_name", firstName)
                    .put("last_name", lastName).put("password", password).put("terms_accepted", true);
            // With a null phone the phone key is simply absent from the user object.
            if (null != phone) {
                user.put("phone", phone);
            }
            if (null != location) {
                // Latitude and longitude go as JSON numbers, unlike the string query values in
                // LocationRequestBuilder.
                user.put("latitude", location.getLatitude()).put("longitude", location.getLongitude());
            }
            // api_key sits at the top level, beside user, not inside it the way client_id sits
            // inside the login body.
            body.put("api_key", ApiKeyProvider.getApiKey(context, new ApiKeyResource())).put("user", user);
        } catch (final JSONException e) {
            // A checked JSONException from put is rethrown as IllegalStateException.
            throw new IllegalStateException(e);
        }
        // The retriever is passed as given, so a token goes along only when one is supplied.
        return new ApiRequest(context, HttpMethod.POST, "v15", "users", null, new JsonBody(body), retriever);
    }
}
