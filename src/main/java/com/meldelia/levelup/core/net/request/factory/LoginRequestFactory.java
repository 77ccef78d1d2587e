/*
 * Builds the POST that trades an email and password for an access token. The client_id is the API
 * key read through ApiKeyProvider from ApiKeyResource. The request is built with a null retriever,
 * so no stored token is attached.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.apikey.ApiKeyProvider;
import com.meldelia.levelup.apikey.ApiKeyResource;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBody;
import com.meldelia.levelup.core.net.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the login request: POST v15/access_tokens with
 * {@code {"access_token": {"client_id": <api key>, "username": <email>, "password": ...}}}; the answer is
 * {@code {"access_token": {"token": ..., "user_id": ...}}}.
 */
public final class LoginRequestFactory {

    private final Context context;

    public LoginRequestFactory(final Context context) {
        this.context = context.getApplicationContext();
    }

    public Request newLoginRequest(final String email, final String password) {
        final JSONObject body = new JSONObject();
        try {
            // The API key is read again on every call rather than kept in this factory.
            body.put("access_token", new JSONObject()
                    .put("client_id", ApiKeyProvider.getApiKey(context, new ApiKeyResource()))
                    .put("username", email)
                    .put("password", password));
        } catch (final JSONException e) {
            // put throws the checked JSONException, which is rethrown as IllegalStateException.
            throw new IllegalStateException(e);
        }
        // The last argument is the retriever; passing null means no token goes with the login.
        return new ApiRequest(context, HttpMethod.POST, "v15", "access_tokens", null, new JsonBody(body), null);
    }
}
