/*
 * Blocking client for the user's card endpoints. Every public call goes through send(), which
 * issues one v15 request on a new LevelUpConnection and turns any non-OK answer into an
 * IOException. Only getCards() parses the body, and each call waits for the network before it
 * returns.
 */
package com.meldelia.levelup.data.source;

import android.content.Context;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpConnection;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's cards, from the API: GET v15/credit_cards, POST v15/credit_cards/{id}/promote
 * (makes it the default), DELETE v15/credit_cards/{id}.
 */
public final class OrderAheadDataSource {
    private final Context context;

    public OrderAheadDataSource(final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Blocking.
     *
     * @throws IOException when the request does not succeed.
     * @throws JSONException when the answer cannot be read.
     */
    public List<CreditCard> getCards() throws IOException, JSONException {
        // Expects an array whose entries each wrap the card under "credit_card"; a missing key
        // throws JSONException, and an empty array gives an empty list.
        final JSONArray array = new JSONArray(send(HttpMethod.GET, "credit_cards"));
        final List<CreditCard> cards = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            cards.add(CreditCard.fromJson(array.getJSONObject(i).getJSONObject("credit_card")));
        }
        return cards;
    }

    /**
     * Makes the card the user's default. Blocking.
     *
     * @throws IOException when the request does not succeed.
     */
    public void promoteCard(final CreditCard card) throws IOException {
        // For a card with id 5 the endpoint is credit_cards/5/promote; the answer body is ignored.
        send(HttpMethod.POST, "credit_cards/" + card.getId() + "/promote");
    }

    /**
     * Blocking.
     *
     * @throws IOException when the request does not succeed.
     */
    public void deleteCard(final CreditCard card) throws IOException {
        send(HttpMethod.DELETE, "credit_cards/" + card.getId());
    }

    private String send(final HttpMethod method, final String endpoint) throws IOException {
        final ApiError answer = LevelUpConnection.newInstance(context).send(new ApiRequest(context, method, "v15",
                endpoint, null, null, new DefaultCacheRetriever()));
        // The whole answer comes back as an ApiError, success included, so its type decides; the
        // message carries the endpoint, type and status code.
        if (ApiErrorType.OK != answer.type) {
            throw new IOException(endpoint + " failed: " + answer.type + " " + answer.statusCode);
        }
        return answer.data;
    }
}
