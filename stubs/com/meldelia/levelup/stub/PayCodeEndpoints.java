package com.meldelia.levelup.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the LevelUp API's payment code endpoints (part of {@link ApiServer}): GET v15/payment_token
 * gives the logged-in user's payment token, made from the user's default card ({@link PaymentEndpoints}), or a
 * 404 listing the error {@code no_credit_card} for a user without one; GET v15/permissions_requests lists the
 * user's permissions requests (none are ever made here).
 */
public final class PayCodeEndpoints {
    private final Map<Long, String[]> messages = new HashMap<>();

    static PayCodeEndpoints register(final ApiServer server) {
        final PayCodeEndpoints payCode = new PayCodeEndpoints();
        server.route("GET", "/v15/payment_token", call -> payCode.token(call.requireUser(userId(call)),
                server.payments.defaultCard(call.user.id)));
        server.route("GET", "/v15/permissions_requests", call -> {
            call.requireUser(userId(call));
            return new ApiServer.Answer(200, new JSONArray());
        });
        return payCode;
    }

    /**
     * Sets the message (and the action it offers, or null) that the user's payment token carries.
     */
    public synchronized void setMessage(final long userId, final String message, final String action) {
        messages.put(userId, new String[] {message, action});
    }

    private static String userId(final ApiServer.Call call) {
        return null == call.user ? "" : Long.toString(call.user.id);
    }

    private synchronized ApiServer.Answer token(final ApiServer.Store.User user, final JSONObject card)
            throws JSONException {
        if (null == card) {
            return new ApiServer.Answer(404, new JSONArray().put(new JSONObject().put("error", new JSONObject()
                    .put("code", "no_credit_card").put("message", "Add a credit card to pay."))));
        }
        final String[] message = messages.getOrDefault(user.id, new String[2]);
        return new ApiServer.Answer(200, new JSONObject().put("payment_token", new JSONObject()
                .put("id", card.getLong("id"))
                .put("data", String.format(Locale.US, "LU02%08dC%04d", user.id, card.getLong("id")))
                .put("action", null == message[1] ? JSONObject.NULL : message[1])
                .put("message", null == message[0] ? JSONObject.NULL : message[0])));
    }
}
