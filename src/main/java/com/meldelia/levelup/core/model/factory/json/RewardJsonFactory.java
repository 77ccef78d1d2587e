/*
 * Parses reward JSON text and unwraps its reward object; id and created_at are required strings,
 * and the other fields are optional.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Reward;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the API's reward object ({@code {"reward": {...}}}).
 */
public final class RewardJsonFactory {

    /**
     * @param json the reward as JSON text.
     * @return the reward.
     * @throws JSONException when the text is not a reward.
     */
    public Reward from(final String json) throws JSONException {
        final JSONObject reward = new JSONObject(json).getJSONObject("reward");
        // An absent title or description becomes an empty string through optString, and an absent
        // flag becomes false.
        return new Reward(reward.getString("id"), reward.optString("title"), reward.optString("description"),
                reward.getString("created_at"), reward.optBoolean("pausable"), reward.optBoolean("paused"),
                reward.optBoolean("transferable"));
    }
}
