/*
 * Fetches the user's rewards at one merchant, blocking until the API answers. The device
 * coordinates go as lat and lng query parameters, and a non-OK answer becomes an IOException. Each
 * array entry's nested "reward" object is mapped field by field to a Reward.
 */
package com.meldelia.levelup.data.source;

import android.content.Context;
import android.location.Location;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's rewards at a merchant, from the API (GET v15/merchants/{id}/rewards?lat=&lng=).
 */
public final class RewardDataSource {
    private final Context context;

    public RewardDataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Blocking.
     *
     * @throws IOException when the request does not succeed.
     * @throws JSONException when the answer cannot be read.
     */
    public List<Reward> getRewards(long merchantId, Location location) throws IOException, JSONException {
        final Map<String, String> query = new HashMap<>();
        // String.valueOf keeps the full double, so a latitude of 42.3601 is sent as "42.3601".
        query.put("lat", String.valueOf(location.getLatitude()));
        query.put("lng", String.valueOf(location.getLongitude()));
        final ApiError answer = LevelUpConnection.newInstance(context).send(new ApiRequest(context, HttpMethod.GET,
                "v15", "merchants/" + merchantId + "/rewards", query, null, new DefaultCacheRetriever()));
        if (ApiErrorType.OK != answer.type) {
            throw new IOException("Rewards request failed: " + answer.type + " " + answer.statusCode);
        }
        // The body is a JSON array; an empty one gives an empty list.
        final JSONArray array = new JSONArray(answer.data);
        final List<Reward> rewards = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // A missing "reward" object, id or created_at throws JSONException and fails the whole
            // list; the other fields use opt getters and fall back to defaults, false for the
            // flags, when absent.
            final JSONObject reward = array.getJSONObject(i).getJSONObject("reward");
            rewards.add(new Reward(reward.getString("id"), reward.optString("title"),
                    reward.optString("description"), reward.getString("created_at"), reward.optBoolean("pausable"),
                    reward.optBoolean("paused"), reward.optBoolean("transferable")));
        }
        return rewards;
    }
}
