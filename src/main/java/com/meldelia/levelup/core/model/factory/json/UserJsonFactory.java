/*
 * Unwraps the user object of an answer into User and provides nullableString, the helper the other
 * JSON factories share for optional texts.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a user answer of the API: {@code {"user": {"id": 1, "email": ..., "first_name": ...,
 * "last_name": ..., "phone": ..., "connected_to_facebook": false, "debit_card_only": false,
 * "developer_mode_enabled": false, "merchants_visited_count": 0, "order_count": 0}}}.
 */
public final class UserJsonFactory {

    /**
     * @param json the answer.
     * @return the user.
     * @throws JSONException if the answer is not a user.
     */
    public User from(final JSONObject json) throws JSONException {
        final JSONObject user = json.getJSONObject("user");
        // id, the three booleans and both counts are required and throw JSONException when absent;
        // email, the two names and phone may be null.
        return new User(user.getLong("id"), nullableString(user, "email"),
                nullableString(user, "first_name"), nullableString(user, "last_name"),
                nullableString(user, "phone"), user.getBoolean("connected_to_facebook"),
                user.getBoolean("debit_card_only"), user.getBoolean("developer_mode_enabled"),
                user.getInt("merchants_visited_count"), user.getInt("order_count"));
    }

    /**
     * @return the string, or null when the member is absent or JSON null.
     */
    static String nullableString(final JSONObject json, final String name) throws JSONException {
        // isNull is true for an absent key as well as for JSON null, so {"email": null} and {}
        // both give null, while {"email": "a"} gives "a".
        return json.isNull(name) ? null : json.getString(name);
    }
}
