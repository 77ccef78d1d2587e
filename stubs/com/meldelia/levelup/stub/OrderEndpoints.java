package com.meldelia.levelup.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the LevelUp API's order-ahead order endpoints (part of {@link ApiServer}), in memory:
 * POST v15/order_ahead/locations/{id}/proposed_orders prices the items sent on the location's menu (item and
 * option prices times quantity), with the tip (a percent of the items or an amount), the location's fee and the
 * user's credit as discount (an order with a delivery address goes only to the location that serves the address,
 * from its delivery minimum, with its delivery fee on top); POST v15/order_ahead/proposed_orders/{uuid}/complete
 * places it, charged to the user's default card, and answers its URL; GET v15/order_ahead/orders/{uuid} answers the
 * order. Cents.
 */
public final class OrderEndpoints {
    private final ApiServer server;
    private final Map<String, JSONObject> proposed = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<Long, Long> fees = new HashMap<>();
    private final Map<Long, Long> deliveryFees = new HashMap<>();
    private final Map<Long, Long> credits = new HashMap<>();
    private int nextNumber = 1;

    private OrderEndpoints(final ApiServer server) {
        this.server = server;
    }

    static OrderEndpoints register(final ApiServer server) {
        final OrderEndpoints endpoints = new OrderEndpoints(server);
        server.route("POST", "/v15/order_ahead/locations/(\\d+)/proposed_orders",
                call -> endpoints.propose(call, Long.parseLong(call.pathParams[0])));
        server.route("POST", "/v15/order_ahead/proposed_orders/([^/]+)/complete",
                call -> endpoints.complete(call, call.pathParams[0]));
        server.route("GET", "/v15/order_ahead/orders/([^/]+)", call -> endpoints.order(call, call.pathParams[0]));
        return endpoints;
    }

    /** Sets the fee of the location's orders. */
    public synchronized void fee(final long locationId, final long amount) {
        fees.put(locationId, amount);
    }

    /** Sets the fee the location adds to its delivery orders. */
    public synchronized void deliveryFee(final long locationId, final long amount) {
        deliveryFees.put(locationId, amount);
    }

    /** Gives the user credit, spent as the discount of the next orders. */
    public synchronized void credit(final long userId, final long amount) {
        credits.put(userId, amount);
    }

    private synchronized ApiServer.Answer propose(final ApiServer.Call call, final long locationId)
            throws JSONException {
        final long userId = user(call);
        final JSONObject order = call.body.getJSONObject("proposed_order");
        final JSONArray items = order.getJSONArray("items");
        if (0 == items.length()) {
            throw new ApiServer.ApiException(422, "empty", "Your cart is empty");
        }
        final JSONArray lines = new JSONArray();
        final JSONArray itemIds = new JSONArray();
        long subtotal = 0;
        for (int i = 0; i < items.length(); i++) {
            final JSONObject sent = items.getJSONObject(i);
            final JSONObject item = server.menus.item(locationId, sent.getLong("menu_item_id"));
            if (null == item) {
                throw new ApiServer.ApiException(422, "unavailable", "An item of your order is not on the menu");
            }
            long unit = item.getLong("price_amount");
            final JSONArray optionIds = sent.optJSONArray("option_ids");
            for (int j = 0; null != optionIds && j < optionIds.length(); j++) {
                unit += optionPrice(item, optionIds.getLong(j));
            }
            final long amount = unit * sent.getInt("quantity");
            subtotal += amount;
            itemIds.put(item.getLong("id"));
            lines.put(new JSONObject().put("name", item.getString("name")).put("quantity", sent.getInt("quantity"))
                    .put("amount", amount));
        }
        final long tip = order.has("tip_amount") ? order.getLong("tip_amount")
                : Math.round(subtotal * order.optInt("tip_percent") / 100.0);
        long fee = fees.getOrDefault(locationId, 0L);
        if (order.has("delivery_address_id")) {
            final JSONObject location = server.menus.deliveryLocation(call, order.getLong("delivery_address_id"));
            if (location.getLong("id") != locationId || !location.has("delivery_menu_url")) {
                throw new ApiServer.ApiException(422, "not_delivered", "This location does not deliver to your address");
            }
            if (subtotal < location.optLong("delivery_minimum_amount")) {
                throw new ApiServer.ApiException(422, "below_minimum", "Your order is below the delivery minimum");
            }
            fee += deliveryFees.getOrDefault(locationId, 0L);
        }
        final long discount = Math.min(credits.getOrDefault(userId, 0L), subtotal);
        final JSONObject answer = new JSONObject().put("uuid", UUID.randomUUID().toString()).put("items", lines)
                .put("subtotal_amount", subtotal).put("tip_amount", tip).put("fee_amount", fee)
                .put("discount_amount", discount).put("total_amount", subtotal + tip + fee - discount);
        proposed.put(answer.getString("uuid"), new JSONObject(answer.toString()).put("user_id", userId)
                .put("location_id", locationId).put("item_ids", itemIds).put("ready_at", order.opt("ready_at"))
                .put("delivery_address_id", order.opt("delivery_address_id")));
        return new ApiServer.Answer(200, new JSONObject().put("proposed_order", answer));
    }

    private synchronized ApiServer.Answer complete(final ApiServer.Call call, final String uuid)
            throws JSONException {
        final long userId = user(call);
        final JSONObject order = proposed.get(uuid);
        if (null == order || order.getLong("user_id") != userId) {
            throw new ApiServer.ApiException(404, "not_found", "No such order");
        }
        final JSONObject card = server.payments.defaultCard(userId);
        if (null == card) {
            throw new ApiServer.ApiException(422, "no_payment_method", "Add a card to pay for your order");
        }
        proposed.remove(uuid);
        credits.put(userId, credits.getOrDefault(userId, 0L) - order.getLong("discount_amount"));
        final long locationId = order.getLong("location_id");
        final JSONArray itemIds = order.getJSONArray("item_ids");
        final long[] ids = new long[itemIds.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = itemIds.getLong(i);
        }
        server.menus.addOrder(userId, locationId, ids);
        final String url = "http://" + server.getAuthority() + "/v15/order_ahead/orders/" + uuid;
        orders.put(uuid, order.put("url", url).put("state", "completed").put("order_number", String.valueOf(nextNumber++))
                .put("card_description", card.getString("description")));
        return new ApiServer.Answer(200, new JSONObject().put("order", new JSONObject().put("url", url)));
    }

    private synchronized ApiServer.Answer order(final ApiServer.Call call, final String uuid) throws JSONException {
        final JSONObject order = orders.get(uuid);
        if (null == order || order.getLong("user_id") != user(call)) {
            throw new ApiServer.ApiException(404, "not_found", "No such order");
        }
        return new ApiServer.Answer(200, new JSONObject().put("order", order));
    }

    private static long optionPrice(final JSONObject item, final long optionId) throws JSONException {
        final JSONArray groups = item.optJSONArray("option_groups");
        for (int i = 0; null != groups && i < groups.length(); i++) {
            final JSONArray options = groups.getJSONObject(i).getJSONArray("options");
            for (int j = 0; j < options.length(); j++) {
                if (options.getJSONObject(j).getLong("id") == optionId) {
                    return options.getJSONObject(j).optLong("price_amount");
                }
            }
        }
        throw new ApiServer.ApiException(422, "unavailable", "An option of your order is not on the menu");
    }

    private static long user(final ApiServer.Call call) {
        if (null == call.user) {
            throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
        }
        return call.user.id;
    }
}
