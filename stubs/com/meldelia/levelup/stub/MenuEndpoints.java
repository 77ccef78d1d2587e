package com.meldelia.levelup.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LevelUp API's order-ahead menu endpoints (part of {@link ApiServer}):
 * GET v15/menus/{id} answers a menu put with {@link #putMenu}; GET v15/locations/{id}/past_orders lists the
 * requesting user's orders at that location, each priced from its items on the location's menu;
 * GET v15/user_addresses/{id}/delivery_location answers the location that serves the requesting user's address
 * ({@link LocationEndpoints#serving}: the nearest that delivers, else the nearest).
 */
public final class MenuEndpoints {

    private final ApiServer server;

    private final Map<Long, JSONObject> menus = new HashMap<>();

    private final List<long[]> orders = new ArrayList<>();

    private MenuEndpoints(final ApiServer server) {
        this.server = server;
    }

    static MenuEndpoints register(final ApiServer server) {
        final MenuEndpoints endpoints = new MenuEndpoints(server);
        server.route("GET", "/v15/menus/(\\d+)", call -> endpoints.menu(Long.parseLong(call.pathParams[0])));
        server.route("GET", "/v15/locations/(\\d+)/past_orders",
                call -> endpoints.pastOrders(call, Long.parseLong(call.pathParams[0])));
        server.route("GET", "/v15/user_addresses/(\\d+)/delivery_location",
                call -> new ApiServer.Answer(200, new JSONObject().put("location",
                        endpoints.deliveryLocation(call, Long.parseLong(call.pathParams[0])))));
        return endpoints;
    }

    /**
     * Serves a menu and makes it the pickup menu of a location.
     *
     * @param location the location, as {@link LocationEndpoints#addLocation} gave it.
     * @param menuId the menu's id.
     * @param menu {"categories": [...], "category_groups": [...]} as the app reads it.
     * @return the menu's URL.
     */
    public synchronized String putMenu(final JSONObject location, final long menuId, final JSONObject menu)
            throws JSONException {
        menus.put(menuId, menu);
        final String url = "http://" + server.getAuthority() + "/v15/menus/" + menuId;
        location.put("pickup_menu_url", url).put("menu_id", menuId);
        return url;
    }

    /** Records an order of the menu items with these ids by a user at a location. */
    public synchronized void addOrder(final long userId, final long locationId, final long... itemIds) {
        final long[] order = new long[itemIds.length + 2];
        order[0] = userId;
        order[1] = locationId;
        System.arraycopy(itemIds, 0, order, 2, itemIds.length);
        orders.add(order);
    }

    /**
     * Makes a location deliver its menu (put with {@link #putMenu}) to orders of at least the minimum amount.
     */
    public synchronized void deliver(final JSONObject location, final long minimumAmount) throws JSONException {
        location.put("delivery_menu_url", location.getString("pickup_menu_url"))
                .put("delivery_minimum_amount", minimumAmount);
    }

    /** @return the item of the location's menu with the id, or null. */
    public synchronized JSONObject item(final long locationId, final long itemId) throws JSONException {
        final JSONObject location = server.locations.find(locationId);
        final JSONObject menu = null == location ? null : menus.get(location.optLong("menu_id"));
        return null == menu ? null : findItem(menu, itemId);
    }

    private synchronized ApiServer.Answer menu(final long menuId) throws JSONException {
        final JSONObject menu = menus.get(menuId);
        if (null == menu) {
            throw new ApiServer.ApiException(404, "not_found", "Menu not found");
        }
        return new ApiServer.Answer(200, new JSONObject().put("menu", menu));
    }

    private synchronized ApiServer.Answer pastOrders(final ApiServer.Call call, final long locationId)
            throws JSONException {
        if (null == call.user) {
            throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
        }
        final JSONObject location = server.locations.find(locationId);
        final JSONObject menu = null == location ? null : menus.get(location.optLong("menu_id"));
        final JSONArray answer = new JSONArray();
        for (final long[] order : orders) {
            if (order[0] != call.user.id || order[1] != locationId) {
                continue;
            }
            final StringBuilder description = new StringBuilder();
            final JSONArray items = new JSONArray();
            long total = 0;
            for (int i = 2; i < order.length; i++) {
                final JSONObject item = null == menu ? null : findItem(menu, order[i]);
                description.append(description.length() > 0 ? ", " : "").append(null == item ? "?" : item.getString("name"));
                total += null == item ? 0 : item.getLong("price_amount");
                items.put(new JSONObject().put("id", order[i])
                        .put("price_amount", null == item ? 0 : item.getLong("price_amount")));
            }
            answer.put(new JSONObject().put("suggested_order", new JSONObject()
                    .put("description", description.toString()).put("total_amount", total).put("items", items)));
        }
        return new ApiServer.Answer(200, answer);
    }

    /** @return the location that serves the address of the call's user with the id. */
    JSONObject deliveryLocation(final ApiServer.Call call, final long addressId) {
        if (null == call.user) {
            throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
        }
        for (final JSONObject address : server.userAddresses.of(call.user.id)) {
            if (address.optLong("id") == addressId) {
                final JSONObject location = server.locations.serving(address.optDouble("latitude"),
                        address.optDouble("longitude"));
                if (null != location) {
                    return location;
                }
            }
        }
        throw new ApiServer.ApiException(404, "not_found", "No location delivers there");
    }

    private static JSONObject findItem(final JSONObject menu, final long itemId) throws JSONException {
        final JSONArray categories = menu.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            final JSONArray items = categories.getJSONObject(i).optJSONArray("items");
            for (int j = 0; null != items && j < items.length(); j++) {
                if (items.getJSONObject(j).getLong("id") == itemId) {
                    return items.getJSONObject(j);
                }
            }
        }
        return null;
    }
}
