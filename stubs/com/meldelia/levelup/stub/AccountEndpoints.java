package com.meldelia.levelup.stub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the LevelUp API's account endpoints (part of {@link ApiServer}):
 * POST v15/users signs a user up, POST v15/access_tokens logs in with e-mail and password.
 */
public final class AccountEndpoints {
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
        return accounts;
    }
}
