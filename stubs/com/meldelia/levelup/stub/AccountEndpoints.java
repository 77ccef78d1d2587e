package com.meldelia.levelup.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the LevelUp API's account and location endpoints (part of {@link ApiServer}):
 * POST v15/users signs a user up, POST v15/access_tokens logs in with e-mail and password,
 * GET v15/apps/{id}/locations lists the locations added for an app.
 */
public final class AccountEndpoints {
    private final List<JSONObject> locations = new ArrayList<>();

    static AccountEndpoints register(final ApiServer server) {
        final AccountEndpoints accounts = new AccountEndpoints();
        server.route("POST", "/v15/users", call -> {
            final JSONObject user = call.body.getJSONObject("user");
            for (final String field : new String[] {"email", "password", "first_name", "last_name"}) {
                if (user.optString(field).trim().isEmpty()) {
                    throw new ApiServer.ApiException(422, "blank", field + " can't be blank");
                }
            }
            final ApiServer.Store.User created = server.store.createUser(user.getString("email"),
                    user.getString("password"), user.getString("first_name"), user.getString("last_name"),
                    user.isNull("phone") ? null : user.optString("phone", null));
            return new ApiServer.Answer(201, new JSONObject().put("user", created.toJson()));
        });
        server.route("POST", "/v15/access_tokens", call -> {
            final JSONObject login = call.body.getJSONObject("access_token");
            final ApiServer.Store.User user = server.store.findUserByEmail(login.optString("username"));
            if (null == user || !user.password.equals(login.optString("password"))) {
                throw new ApiServer.ApiException(422, "invalid_credentials", "Incorrect email or password");
            }
            return new ApiServer.Answer(200, new JSONObject().put("access_token",
                    new JSONObject().put("token", server.store.issueToken(user)).put("user_id", user.id)));
        });
        server.route("GET", "/v15/apps/(\\d+)/locations", call -> accounts.list(Long.parseLong(call.pathParams[0])));
        return accounts;
    }

    /**
     * Adds a location of the app.
     */
    public synchronized void addLocation(final long appId, final long id, final String name) {
        try {
            locations.add(new JSONObject().put("app_id", appId).put("id", id).put("name", name));
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private synchronized ApiServer.Answer list(final long appId) throws JSONException {
        final JSONArray answer = new JSONArray();
        for (final JSONObject location : locations) {
            if (location.getLong("app_id") == appId) {
                answer.put(new JSONObject().put("location", location));
            }
        }
        return new ApiServer.Answer(200, answer);
    }
}
