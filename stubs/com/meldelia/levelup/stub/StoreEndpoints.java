package com.meldelia.levelup.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for the LevelUp API's rewards store (part of {@link ApiServer}), kept in memory: GET v15/store lists
 * the rewards for sale and the gift cards; POST v15/store/purchases buys a reward (the buyer gets it at its
 * merchant, see {@link RewardEndpoints}); POST v15/store/gift_cards/{id}/sends sends a gift card to an e-mail
 * address, kept in {@link #sent}.
 */
public final class StoreEndpoints {
    private final List<JSONObject> rewards = new ArrayList<>();
    private final List<JSONObject> giftCards = new ArrayList<>();

    /**
     * The gift cards sent: gift card id, sender id, recipient name and e-mail, message.
     */
    public final List<JSONObject> sent = new ArrayList<>();

    static StoreEndpoints register(final ApiServer server) {
        final StoreEndpoints store = new StoreEndpoints();
        server.route("GET", "/v15/store", call -> {
            synchronized (store) {
                return new ApiServer.Answer(200, new JSONObject().put("purchasable_rewards", new JSONArray(store.rewards))
                        .put("gift_cards", new JSONArray(store.giftCards)));
            }
        });
        server.route("POST", "/v15/store/purchases", call -> {
            final long userId = user(call);
            final JSONObject reward = store.find(store.rewards,
                    call.body.getJSONObject("purchase").optLong("purchasable_reward_id"));
            server.rewards.give(userId, reward.getLong("merchant_id"), reward.getString("title"), new Date());
            return new ApiServer.Answer(201, new JSONObject().put("purchase", new JSONObject()
                    .put("purchasable_reward_id", reward.getLong("id")).put("price_amount", reward.getLong("price_amount"))));
        });
        server.route("POST", "/v15/store/gift_cards/(\\d+)/sends", call -> {
            final long userId = user(call);
            final JSONObject giftCard = store.find(store.giftCards, Long.parseLong(call.pathParams[0]));
            final JSONObject send = call.body.getJSONObject("gift_card_send");
            if (!send.optString("recipient_email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiServer.ApiException(422, "invalid", "Recipient e-mail is not valid");
            }
            send.put("gift_card_id", giftCard.getLong("id")).put("sender_id", userId);
            synchronized (store) {
                store.sent.add(send);
            }
            return new ApiServer.Answer(201, new JSONObject().put("gift_card_send", send));
        });
        return store;
    }

    /**
     * Puts a reward for sale, received at the merchant when bought.
     */
    public synchronized void putReward(final long id, final long merchantId, final String title,
            final String description, final long priceAmount) {
        try {
            rewards.add(new JSONObject().put("id", id).put("merchant_id", merchantId).put("title", title)
                    .put("description", description).put("price_amount", priceAmount));
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Puts a gift card of the amount.
     */
    public synchronized void putGiftCard(final long id, final String title, final long amount) {
        try {
            giftCards.add(new JSONObject().put("id", id).put("title", title).put("amount", amount));
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static long user(final ApiServer.Call call) {
        if (null == call.user) {
            throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
        }
        return call.user.id;
    }

    private synchronized JSONObject find(final List<JSONObject> items, final long id) {
        for (final JSONObject item : items) {
            if (item.optLong("id") == id) {
                return item;
            }
        }
        throw new ApiServer.ApiException(404, "not_found", "Not in the store");
    }
}
