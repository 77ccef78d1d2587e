package com.meldelia.levelup.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LevelUp API's payment endpoints (part of {@link ApiServer}), per user in memory:
 * GET/POST v15/credit_cards (list, add: the number must pass the Luhn check, the expiry must not be
 * past, the ZIP has 5 digits; the first card becomes the default), POST v15/credit_cards/{id}/promote
 * (makes it the default), DELETE v15/credit_cards/{id} (the oldest card left becomes the default),
 * GET/PUT v15/payment_method (the default card with the user's payment preference; none without a
 * card), POST v15/gift_card_value_orders (a gift card of 1 to 50000 cents charged to the default card; without
 * a card the user is not payment eligible).
 */
public final class PaymentEndpoints {
    private final Map<Long, List<JSONObject>> cards = new HashMap<>();
    private final Map<Long, String> preferences = new HashMap<>();
    private final List<JSONObject> giftCardOrders = new ArrayList<>();
    private long nextCardId = 1;

    static PaymentEndpoints register(final ApiServer server) {
        final PaymentEndpoints payments = new PaymentEndpoints();
        server.route("GET", "/v15/credit_cards", call -> {
            final JSONArray answer = new JSONArray();
            for (final JSONObject card : payments.cardsOf(call)) {
                answer.put(new JSONObject().put("credit_card", card));
            }
            return new ApiServer.Answer(200, answer);
        });
        server.route("POST", "/v15/credit_cards", call -> new ApiServer.Answer(201,
                new JSONObject().put("credit_card", payments.add(call, call.body.getJSONObject("credit_card")))));
        server.route("POST", "/v15/credit_cards/(\\d+)/promote", call -> {
            synchronized (payments) {
                final JSONObject card = payments.find(call);
                for (final JSONObject other : payments.cardsOf(call)) {
                    other.put("promoted", other == card);
                }
                return new ApiServer.Answer(200, new JSONObject().put("credit_card", card));
            }
        });
        server.route("DELETE", "/v15/credit_cards/(\\d+)", call -> {
            synchronized (payments) {
                final List<JSONObject> list = payments.cardsOf(call);
                list.remove(payments.find(call));
                if (!list.isEmpty() && null == payments.defaultCard(call.user.id)) {
                    list.get(0).put("promoted", true);
                }
                return new ApiServer.Answer(200, new JSONObject());
            }
        });
        server.route("GET", "/v15/payment_method", call -> payments.paymentMethod(call));
        server.route("PUT", "/v15/payment_method", call -> {
            final String type = call.body.getJSONObject("payment_method").optString("payment_preference_type");
            if (!type.matches("instant_billing|preload|monthly_billing")) {
                throw new ApiServer.ApiException(422, "invalid", "Unknown payment preference " + type);
            }
            synchronized (payments) {
                payments.cardsOf(call);
                if (null == payments.defaultCard(call.user.id)) {
                    throw new ApiServer.ApiException(422, "no_payment_method", "Add a card first");
                }
                payments.preferences.put(call.user.id, type);
            }
            return payments.paymentMethod(call);
        });
        server.route("POST", "/v15/gift_card_value_orders", call -> {
            final JSONObject order = call.body.getJSONObject("gift_card_value_order");
            synchronized (payments) {
                payments.cardsOf(call);
                final JSONObject card = payments.defaultCard(call.user.id);
                if (null == card) {
                    throw new ApiServer.ApiException(422, "not_payment_eligible", "Add a card to buy gift cards");
                }
                final long amount = order.optLong("value_amount");
                if (amount < 1 || amount > 50000) {
                    throw new ApiServer.ApiException(422, "invalid", "Gift card value must be from $0.01 to $500");
                }
                order.put("id", payments.giftCardOrders.size() + 1).put("user_id", call.user.id)
                        .put("credit_card_id", card.get("id"));
                payments.giftCardOrders.add(order);
                return new ApiServer.Answer(201, new JSONObject().put("gift_card_value_order", order));
            }
        });
        return payments;
    }

    /**
     * @return the gift card orders placed, oldest first.
     */
    public synchronized List<JSONObject> getGiftCardOrders() {
        return new ArrayList<>(giftCardOrders);
    }

    /**
     * @return the user's default card, or null.
     */
    public synchronized JSONObject defaultCard(final long userId) {
        for (final JSONObject card : cards.getOrDefault(userId, new ArrayList<>())) {
            if (card.optBoolean("promoted")) {
                return card;
            }
        }
        return null;
    }

    /**
     * Takes all the user's cards away.
     */
    public synchronized void removeCards(final long userId) {
        cards.remove(userId);
    }

    private synchronized List<JSONObject> cardsOf(final ApiServer.Call call) {
        if (null == call.user) {
            throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
        }
        return cards.computeIfAbsent(call.user.id, id -> new ArrayList<>());
    }

    private JSONObject find(final ApiServer.Call call) {
        for (final JSONObject card : cardsOf(call)) {
            if (card.optString("id").equals(call.pathParams[0])) {
                return card;
            }
        }
        throw new ApiServer.ApiException(404, "not_found", "No such card");
    }

    private synchronized JSONObject add(final ApiServer.Call call, final JSONObject form) throws JSONException {
        cardsOf(call);
        final String number = form.optString("number").replaceAll("\\s", "");
        if (!number.matches("\\d{13,19}") || !luhn(number)) {
            throw new ApiServer.ApiException(422, "invalid", "Card number is invalid");
        }
        if (!form.optString("cvv").matches("\\d{3,4}") || !form.optString("postal_code").matches("\\d{5}")) {
            throw new ApiServer.ApiException(422, "invalid", "CVV or ZIP code is invalid");
        }
        final int month = Integer.parseInt(form.optString("expiration_month", "0"));
        final int year = Integer.parseInt(form.optString("expiration_year", "0"));
        final Calendar now = Calendar.getInstance();
        if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            throw new ApiServer.ApiException(422, "expired", "Card has expired");
        }
        return addCard(call.user.id, number, month, year, form.optString("nickname"), form.optBoolean("save", true));
    }

    /**
     * Adds a card to the user; the first saved card becomes the default.
     *
     * @param save false for a card kept for one order only (not listed).
     * @return the card as the API gives it.
     */
    public synchronized JSONObject addCard(final long userId, final String number, final int month, final int year,
            final String nickname, final boolean save) throws JSONException {
        final String issuer = number.startsWith("4") ? "Visa" : number.matches("5[1-5].*|2[2-7].*") ? "MasterCard"
                : number.matches("3[47].*") ? "American Express" : number.matches("6011.*|65.*") ? "Discover" : "Card";
        final String last4 = number.substring(number.length() - 4);
        final JSONObject card = new JSONObject().put("id", nextCardId++).put("bin", number.substring(0, 6))
                .put("last_4", last4).put("issuer", issuer).put("debit", false)
                .put("description", issuer + " ending in " + last4).put("expiration_month", month)
                .put("expiration_year", year).put("nickname", nickname)
                .put("promoted", save && null == defaultCard(userId)).put("type", "credit_card");
        if (save) {
            cards.computeIfAbsent(userId, id -> new ArrayList<>()).add(card);
        }
        return card;
    }

    private synchronized ApiServer.Answer paymentMethod(final ApiServer.Call call) throws JSONException {
        cardsOf(call);
        final JSONObject card = defaultCard(call.user.id);
        if (null == card) {
            return new ApiServer.Answer(200, new JSONObject());
        }
        final String preference = preferences.getOrDefault(call.user.id, "instant_billing");
        final JSONObject method = new JSONObject().put("type", card.optBoolean("debit") ? "debit_card" : "credit_card")
                .put("description", card.getString("description")).put("payment_preference_type", preference)
                .put("metadata", new JSONObject().put("issuer", card.get("issuer")).put("last_4", card.get("last_4"))
                        .put("expiration_month", card.get("expiration_month"))
                        .put("expiration_year", card.get("expiration_year")));
        if ("preload".equals(preference)) {
            method.put("preload_value_amount", 2000).put("preload_reload_threshold_amount", 500);
        } else if ("monthly_billing".equals(preference)) {
            method.put("monthly_billing_day", 1).put("monthly_transaction_limit_amount", 50000);
        }
        return new ApiServer.Answer(200, new JSONObject().put("payment_method", method));
    }

    private static boolean luhn(final String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
