/*
 * Turns a card's fields into a POST that adds the card for the user whose token the retriever
 * gives. The constructor keeps the application context and the retriever. build nests every field
 * under one credit_card object and hands that body, version v15 and path credit_cards to
 * ApiRequest.
 */
package com.meldelia.levelup.core.net.request.builder;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBody;
import com.meldelia.levelup.core.net.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request that adds a card to the logged-in user: POST v15/credit_cards with
 * {@code {"credit_card": {"number", "cvv", "expiration_month", "expiration_year", "nickname",
 * "save", "postal_code"}}}.
 */
public final class AddCardRequestBuilder {

    private final Context context;

    private final CacheRetriever retriever;

    /**
     * @param context a context.
     * @param retriever gives the access token.
     */
    public AddCardRequestBuilder(final Context context, final CacheRetriever retriever) {
        // Only the application context is kept, so a builder held longer than an activity does not
        // keep that activity alive.
        this.context = context.getApplicationContext();
        this.retriever = retriever;
    }

    public Request build(final String cardNumber, final String cvv, final String expirationMonth,
            final String expirationYear, final String nickname, final boolean save, final String zip) {
        try {
            // The expiry month and year go as the strings given, and save goes as a JSON boolean.
            final JSONObject card = new JSONObject().put("number", cardNumber).put("cvv", cvv)
                    .put("expiration_month", expirationMonth).put("expiration_year", expirationYear)
                    .put("nickname", nickname).put("save", save).put("postal_code", zip);
            return new ApiRequest(context, HttpMethod.POST, "v15", "credit_cards", null,
                    new JsonBody(new JSONObject().put("credit_card", card)), retriever);
        } catch (final JSONException e) {
            // JSONException is checked, so it is rethrown unchecked, and callers of build see
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
