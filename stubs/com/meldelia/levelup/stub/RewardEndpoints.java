package com.meldelia.levelup.stub;

import com.meldelia.levelup.core.util.IsoDateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for the LevelUp API's rewards endpoint (part of {@link ApiServer}): rewards given to users at
 * merchants, kept in memory, and GET v15/merchants/{id}/rewards, which answers the calling user's rewards at
 * that merchant.
 */
public final class RewardEndpoints {
    private final List<Given> given = new ArrayList<>();
    private int nextId = 1;

    static RewardEndpoints register(final ApiServer server) {
        final RewardEndpoints rewards = new RewardEndpoints();
        server.route("GET", "/v15/merchants/(\\d+)/rewards", call -> {
            if (null == call.user) {
                throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
            }
            return new ApiServer.Answer(200, rewards.list(call.user.id, Long.parseLong(call.pathParams[0])));
        });
        return rewards;
    }

    /**
     * Gives the user a reward at the merchant, created at the given time.
     */
    public synchronized void give(final long userId, final long merchantId, final String title, final Date createdAt) {
        given.add(new Given(userId, merchantId, String.valueOf(nextId++), title,
                IsoDateUtils.formatIsoDatetime(createdAt)));
    }

    private synchronized JSONArray list(final long userId, final long merchantId) throws JSONException {
        final JSONArray answer = new JSONArray();
        for (final Given reward : given) {
            if (reward.userId == userId && reward.merchantId == merchantId) {
                answer.put(new JSONObject().put("reward", new JSONObject().put("id", reward.id)
                        .put("title", reward.title).put("description", reward.title).put("created_at", reward.createdAt)
                        .put("pausable", false).put("paused", false).put("transferable", false)));
            }
        }
        return answer;
    }

    private static final class Given {
        final long userId;
        final long merchantId;
        final String id;
        final String title;
        final String createdAt;

        Given(final long userId, final long merchantId, final String id, final String title, final String createdAt) {
            this.userId = userId;
            this.merchantId = merchantId;
            this.id = id;
            this.title = title;
            this.createdAt = createdAt;
        }
    }
}
