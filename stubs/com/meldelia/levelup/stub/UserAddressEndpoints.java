package com.meldelia.levelup.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the LevelUp API's user address endpoints (part of {@link ApiServer}), for the token's user:
 * GET v15/user_addresses lists them, POST creates one, PUT v15/user_addresses/{id} updates one and DELETE
 * removes it. Street address, locality, region and postal code must not be blank.
 */
public final class UserAddressEndpoints {
    private static final String[] REQUIRED = {"street_address", "locality", "region", "postal_code"};

    private static final String[] FIELDS = {"address_type", "nickname", "business_information",
            "delivery_instructions", "street_address", "extended_address", "locality", "region", "postal_code",
            "latitude", "longitude"};

    private final List<JSONObject> addresses = new ArrayList<>();

    private long nextId = 1;

    static UserAddressEndpoints register(final ApiServer server) {
        final UserAddressEndpoints endpoints = new UserAddressEndpoints();
        server.route("GET", "/v15/user_addresses", endpoints::list);
        server.route("POST", "/v15/user_addresses", call -> endpoints.save(call, null));
        server.route("PUT", "/v15/user_addresses/(\\d+)", call -> endpoints.save(call, call.pathParams[0]));
        server.route("DELETE", "/v15/user_addresses/(\\d+)", endpoints::delete);
        return endpoints;
    }

    /**
     * @return the addresses of the user, as the API gives them.
     */
    public synchronized List<JSONObject> of(final long userId) {
        final List<JSONObject> found = new ArrayList<>();
        for (final JSONObject address : addresses) {
            if (address.optLong("user_id") == userId) {
                found.add(address);
            }
        }
        return found;
    }

    private ApiServer.Answer list(final ApiServer.Call call) throws JSONException {
        final JSONArray answer = new JSONArray();
        for (final JSONObject address : of(user(call))) {
            answer.put(new JSONObject().put("user_address", address));
        }
        return new ApiServer.Answer(200, answer);
    }

    private synchronized ApiServer.Answer save(final ApiServer.Call call, final String id) throws JSONException {
        final long userId = user(call);
        final JSONObject given = call.body.getJSONObject("user_address");
        for (final String field : REQUIRED) {
            if (given.optString(field).trim().isEmpty()) {
                throw new ApiServer.ApiException(422, "blank", field.replace('_', ' ') + " can't be blank");
            }
        }
        JSONObject address = null == id ? null : find(userId, Long.parseLong(id));
        if (null == address) {
            if (null != id) {
                throw new ApiServer.ApiException(404, "not_found", "Address not found");
            }
            address = new JSONObject().put("id", nextId++).put("user_id", userId).put("address_type", "delivery");
            addresses.add(address);
        }
        for (final String field : FIELDS) {
            if (given.has(field)) {
                address.put(field, given.get(field));
            }
        }
        return new ApiServer.Answer(null == id ? 201 : 200, new JSONObject().put("user_address", address));
    }

    private synchronized ApiServer.Answer delete(final ApiServer.Call call) throws JSONException {
        final JSONObject address = find(user(call), Long.parseLong(call.pathParams[0]));
        if (null == address) {
            throw new ApiServer.ApiException(404, "not_found", "Address not found");
        }
        addresses.remove(address);
        return new ApiServer.Answer(200, new JSONObject().put("user_address", address));
    }

    private JSONObject find(final long userId, final long id) {
        for (final JSONObject address : of(userId)) {
            if (address.optLong("id") == id) {
                return address;
            }
        }
        return null;
    }

    private static long user(final ApiServer.Call call) {
        if (null == call.user) {
            throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
        }
        return call.user.id;
    }
}
